/*
 * A button whose alpha drops to PRESSED_ALPHA, 0.5, while pressed or disabled and returns to 1
 * otherwise; AlphaImageButton reuses the constant.
 */
package com.galvimex.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A Button drawn half transparent while pressed or disabled.
 */
open class AlphaButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // drawableStateChanged also runs when enabled changes, so setEnabled(false) dims the
        // button without any press.
        alpha = if (isPressed || !isEnabled) PRESSED_ALPHA else 1f
    }

    companion object {
        const val PRESSED_ALPHA = 0.5f
    }
}
