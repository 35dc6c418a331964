/*
 * Contract for showing a toast from a string resource id and cancelling it.
 */
package com.galvimex.andlnr.abstracts;

import android.content.Context;

public interface ToastInterface {

    void makeToast(final Context context, final int resId);

    void cancelToast(final Context context);
}
