package com.galvimex.twitternetcolibkitv3.view;

import android.content.Context;

/**
 * The line between two tweets of a list.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
