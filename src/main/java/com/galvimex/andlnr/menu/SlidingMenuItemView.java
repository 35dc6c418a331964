/*
 * A LinearLayout for menu rows that carries three flags, checked, expanded and even, and exposes
 * each as a custom drawable state so state-list drawables can style the row. Each setter stores
 * its flag and calls refreshDrawableState only when the value really changes. That call makes
 * Android rebuild the state set through onCreateDrawableState.
 */
package com.galvimex.andlnr.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvimex.andlnr.R;

public class SlidingMenuItemView extends LinearLayout {

	public static final int[] STATE_CHECKED  = new int[] { R.attr.ribbon_state_checked };
	
	public static final int[] STATE_EXPANDED = new int[] { R.attr.ribbon_state_expanded };
	
	public static final int[] STATE_EVEN   = new int[] { R.attr.ribbon_state_even };
	
	public SlidingMenuItemView(Context context) {
		super(context);
	}

	public SlidingMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlidingMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts false, so a new row reports none of the custom states until a setter turns one on.
	 */
	private boolean isChecked = false;
	
	public void setChecked(boolean checked) {
		if (isChecked != checked) {
			isChecked = checked;
			refreshDrawableState();
		}
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	private boolean isExpanded = false;
	
	public void setExpanded(boolean expanded) {
		if (isExpanded != expanded) {
			isExpanded = expanded;
			refreshDrawableState();
		}
	}
	
	private boolean isEven = false;
	
	public void setEven(boolean even) {
		if (isEven != even) {
			isEven = even;
			refreshDrawableState();
		}
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves 32 spare slots beyond what the caller asked for, because mergeDrawableStates
		// writes into free slots of this array and the three custom states merged below need room.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 32);

        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        
        if (isEven) {
        	mergeDrawableStates(drawableState, STATE_EVEN);
        }
        
        if (isExpanded) {
        	mergeDrawableStates(drawableState, STATE_EXPANDED);
        }

        return drawableState;
	}

}
