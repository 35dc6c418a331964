/*
 * Small helpers: an Intent builder that applies extras inline, and an unsynchronized lazy.
 */
package com.galvimex.extentions

import android.content.Intent
import kotlin.LazyThreadSafetyMode

fun Intent.withArguments(init: Intent.() -> Unit) = apply(init)

// Lazy without synchronization
fun <T> lazyFast(operation: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, operation)
