/*
 * A TextView implementing Checkable whose checked flag is merged into its drawable state as
 * utils_state_checked, so a colour selector can react to it. setChecked refreshes the drawable
 * state only when the value changes, and toggle goes through setChecked.
 */
package com.galvimex.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView with a checked state, exposed as the drawable state utils_state_checked so that
 * colour selectors can style it.
 */
open class CheckableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), Checkable {

    private var checked = false

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        // An unchanged value skips refreshDrawableState.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        // Assigning isChecked calls setChecked, so the drawable state refreshes too.
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for the checked state.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(state, STATE_CHECKED)
        }
        return state
    }

    companion object {
        private val STATE_CHECKED = intArrayOf(R.attr.utils_state_checked)
    }
}
