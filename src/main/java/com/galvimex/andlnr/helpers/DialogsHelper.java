/*
 * Shows an alert dialog from the given Context with the no-comments message and an OK button that
 * only dismisses it.
 */
package com.galvimex.andlnr.helpers;

import android.app.AlertDialog;
import android.content.Context;

import com.galvimex.andlnr.R;

public class DialogsHelper {

    public static void showNoCommnetsDialog(Context context) {
        new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.dialog_no_comments_message)
                .show();
    }
}
