/*
 * An image button whose alpha is AlphaButton.PRESSED_ALPHA while pressed and 1 otherwise.
 */
package com.galvimex.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * An ImageButton drawn half transparent while pressed.
 */
open class AlphaImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Unlike AlphaButton, a disabled image button keeps full alpha.
        alpha = if (isPressed) AlphaButton.PRESSED_ALPHA else 1f
    }
}
