/*
 * Callback contract for handing an activity result's request code, result code and data intent to
 * a listener.
 */
package com.galvimex.andlnr.abstracts;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
