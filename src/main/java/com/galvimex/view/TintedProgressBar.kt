/*
 * Shows a progress bar whose progress drawable is webview_progress_bar_bg tinted with app_black,
 * keeping the default ProgressBar look if that drawable can't be loaded. All three constructors
 * funnel into the last, so XML and code creation get the same tint.
 */
package com.galvimex.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.galvimex.andlnr.R

class TintedProgressBar : ProgressBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ContextCompat.getDrawable(context, R.drawable.webview_progress_bar_bg)?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.app_black))
            progressDrawable = wrappedDrawable
        }

    }
}
