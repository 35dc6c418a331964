/*
 * Stand-in for DataDroid's DataDialogFragment (a private extension of DataDroid, not served): an
 * androidx DialogFragment whose subclasses receive request results through the two callbacks
 * below.
 */
package com.foxykeep.datadroid.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public abstract class DataDialogFragment extends DialogFragment {

    /** The host activity, or null while the fragment is not attached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public abstract void onRequestFinishedSuccess(int workerType, Bundle payload);

    public abstract void onRequestFinishedError(int workerType, Bundle payload);
}
