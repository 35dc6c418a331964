/*
 * Stand-in for DataDroid's Util helper (a private extension of DataDroid, not served): drives the
 * loading / no-results / content states of a screen through its ViewSwitcher.
 * The screen's ViewSwitcher is the first one found depth-first from the given root. Child 0 is the
 * loading frame, holding a ProgressBar and a TextView (the "no results" message); child 1 is the
 * content. The Fragment overloads use fragment.getView(), the Activity overloads
 * activity.findViewById(android.R.id.content). A root without a ViewSwitcher is left alone.
 */
package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

public final class Util {

    private static final String DEFAULT_NO_RESULTS = "Aucun résultat";

    private Util() {
    }

    /** Shows the content (child 1). */
    public static void switchViewSwitcher(View root) {
        switchViewSwitcher(root, 1);
    }

    public static void switchViewSwitcher(Fragment fragment) {
        switchViewSwitcher(fragment.getView(), 1);
    }

    /** Shows child index. */
    public static void switchViewSwitcher(View root, int index) {
        final ViewSwitcher switcher = findViewSwitcher(root);
        if (switcher != null && switcher.getDisplayedChild() != index) {
            switcher.setDisplayedChild(index);
        }
    }

    public static void switchViewSwitcher(Activity activity, int index) {
        switchViewSwitcher(contentOf(activity), index);
    }

    /** Shows the ProgressBar and hides the message in the loading frame. */
    public static void setLoadingViewSwitcher(View root) {
        final ViewSwitcher switcher = findViewSwitcher(root);
        if (switcher == null) {
            return;
        }
        final View loading = switcher.getChildAt(0);
        setVisibility(find(loading, ProgressBar.class), View.VISIBLE);
        setVisibility(find(loading, TextView.class), View.GONE);
    }

    public static void setLoadingViewSwitcher(Fragment fragment) {
        setLoadingViewSwitcher(fragment.getView());
    }

    public static void setLoadingViewSwitcher(Activity activity) {
        setLoadingViewSwitcher(contentOf(activity));
    }

    /** Shows the loading frame with the default message and no ProgressBar. */
    public static void setNoResults(View root) {
        setNoResults(root, DEFAULT_NO_RESULTS);
    }

    public static void setNoResults(Fragment fragment) {
        setNoResults(fragment.getView(), DEFAULT_NO_RESULTS);
    }

    public static void setNoResults(View root, int textResId) {
        final TextView message = showNoResults(root);
        if (message != null) {
            message.setText(textResId);
        }
    }

    public static void setNoResults(View root, String text) {
        final TextView message = showNoResults(root);
        if (message != null) {
            message.setText(text);
        }
    }

    public static void setNoResults(Activity activity, int textResId) {
        setNoResults(contentOf(activity), textResId);
    }

    /** Shows child 0, hides its ProgressBar and shows its TextView, which is returned (or null). */
    private static TextView showNoResults(View root) {
        final ViewSwitcher switcher = findViewSwitcher(root);
        if (switcher == null) {
            return null;
        }
        if (switcher.getDisplayedChild() != 0) {
            switcher.setDisplayedChild(0);
        }
        final View loading = switcher.getChildAt(0);
        setVisibility(find(loading, ProgressBar.class), View.GONE);
        final TextView message = find(loading, TextView.class);
        setVisibility(message, View.VISIBLE);
        return message;
    }

    private static View contentOf(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    private static ViewSwitcher findViewSwitcher(View root) {
        return find(root, ViewSwitcher.class);
    }

    /** First view of the given type, depth-first from root (root included). */
    private static <V extends View> V find(View root, Class<V> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                final V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
