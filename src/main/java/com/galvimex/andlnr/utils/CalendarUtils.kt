/*
 * Wraps OneSignal's callback-based tag fetch in an RxJava Single that emits the tag keys once the
 * callback returns.
 */
package com.galvimex.andlnr.utils

import com.onesignal.OneSignal

import io.reactivex.Single

import org.json.JSONObject

fun getAlertTagsAndClubs(): Single<List<String>> = Single.create<List<String>> { emitter ->
    OneSignal.getTags {
        emitter.onSuccess(parse(it))
    }
}

/**
 * Only the keys are collected and their values are ignored; a null object yields an empty list.
 */
fun parse(jsonObject: JSONObject?): List<String> {
    val list = ArrayList<String>()
    if (jsonObject != null) {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            list.add(key)
        }
    }
    return list
}
