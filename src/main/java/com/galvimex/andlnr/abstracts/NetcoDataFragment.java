package com.galvimex.andlnr.abstracts;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvimex.andlnr.helpers.AppHelper;

/**
 * Base of the app's data fragments: view lookup, the host screen's theme and its toast.
 */
public abstract class NetcoDataFragment extends Fragment implements ToastInterface {

    /**
     * The activity the fragment is attached to, or null while detached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Null before the view is created.
     */
    public View findViewById(int id) {
        final View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * The theme of the host drawer screen, or -1 when the host has none.
     */
    public int getActivityTheme() {
        final FragmentActivity activity = getActivity();
        return activity instanceof NetcoDrawerActivity ? ((NetcoDrawerActivity) activity).getActivityTheme() : -1;
    }

    /**
     * Goes through the host's toast when it tracks one, so a new toast replaces the last.
     */
    @Override
    public void makeToast(Context context, int resId) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ToastInterface) {
            ((ToastInterface) activity).makeToast(context, resId);
        } else {
            AppHelper.makeToast(context, resId);
        }
    }

    @Override
    public void cancelToast(Context context) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ToastInterface) {
            ((ToastInterface) activity).cancelToast(context);
        }
    }
}
