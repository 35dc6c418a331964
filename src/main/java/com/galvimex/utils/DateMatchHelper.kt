/*
 * Holds top-level date and time formatting helpers. The String overloads lazily create
 * SimpleDateFormat instances in the mutable top-level vars and pass them to getDateString in the
 * helpers package's AppHelper. The Long overloads format epoch milliseconds through Android's
 * DateFormat.
 */
package com.galvimex.utils

import android.content.Context
import android.text.format.DateFormat
import com.galvimex.andlnr.R
import java.text.SimpleDateFormat
import java.util.Date

const val INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ"
const val DATE_FORMATE = "dd-MM-yyyy"
const val CALENDAR_DATE_FORMATE = "dd/MM/yy"
const val CALENDAR_HOUR_FORMATE = "HH':'mm"

/**
 * These stay null until the first String-based call creates them, then every later call shares
 * them.
 */
var date_input_format: SimpleDateFormat? = null
var date_output_format: SimpleDateFormat? = null
var hour_output_format: SimpleDateFormat? = null

fun getDateString(dayAndTime: String?): String? {
    if (date_output_format == null) {
        date_output_format = SimpleDateFormat(CALENDAR_DATE_FORMATE)
    }
    if (date_input_format == null) {
        date_input_format = SimpleDateFormat(INPUT_DATE)
    }
    return com.galvimex.andlnr.helpers.AppHelper.getDateString(dayAndTime, date_input_format, date_output_format)
}

fun getHourString(dayAndTime: String?): String? {
    if (hour_output_format == null) {
        hour_output_format = SimpleDateFormat(CALENDAR_HOUR_FORMATE)
    }
    if (date_input_format == null) {
        date_input_format = SimpleDateFormat(INPUT_DATE)
    }
    return com.galvimex.andlnr.helpers.AppHelper.getDateString(dayAndTime, date_input_format, hour_output_format)
}

/**
 * date must be non-null, because a null value throws NullPointerException at the !! before any
 * formatting, as it does in the two Long overloads below.
 */
fun getTimeString(context: Context, date: Long?): String {
    return DateFormat.format(context.getString(R.string.calendar_hour_format_24), Date(date!!)).toString()
}

fun getDateString(date: Long?): String = DateFormat.format(DATE_FORMATE, Date(date!!)).toString()

fun getHourString(date: Long?): String = DateFormat.format(CALENDAR_HOUR_FORMATE, Date(date!!)).toString()
