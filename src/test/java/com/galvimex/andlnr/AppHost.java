package com.galvimex.andlnr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host around the app, for the tests and the runner: the stub server, and the activities the
 * app starts, run one after the other as Android would, with taps by visible text or view id.
 */
public final class AppHost {

    public static final String PHONE = "w411dp-h891dp-port";
    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    private static StubServer sServer;

    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    /** The stub server on this machine, started once for the whole run. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            sServer = new StubServer();
            sServer.start();
        }
        return sServer;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Phone or tablet screen, before the first activity starts. */
    public static void screen(boolean tablet) {
        RuntimeEnvironment.setQualifiers(tablet ? TABLET : PHONE);
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background requests answer. */
    public static void waitUntil(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            sleep(20);
        }
    }

    /** Runs the main thread for a while, so that requests in flight answer and are shown. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        do {
            idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity as the first screen. */
    public <T extends Activity> T start(Class<T> activity) {
        return start(new Intent(app(), activity));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        final Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        if (!mStack.isEmpty()) {
            mStack.peek().pause();
        }
        mStack.push(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** The screen in front. */
    public Activity front() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /**
     * Starts the activities the app asked for and drops the finished ones, until the front screen
     * stays; returns it.
     */
    public Activity follow() {
        for (int i = 0; i < 20; i++) {
            idle();
            final Activity front = front();
            final Intent next = front == null ? null : Shadows.shadowOf(front).getNextStartedActivity();
            final Intent fromApp = Shadows.shadowOf(app()).getNextStartedActivity();
            final Intent intent = next != null ? next : fromApp;
            if (intent != null && intent.getComponent() != null) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!mStack.isEmpty()) {
                        mStack.pop().pause().stop().destroy();
                    }
                }
                start(intent);
                continue;
            }
            if (front != null && front.isFinishing()) {
                mStack.pop().pause().stop().destroy();
                if (!mStack.isEmpty()) {
                    mStack.peek().resume();
                }
                continue;
            }
            return front;
        }
        return front();
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view hierarchy in front: the showing dialog, else the front activity. */
    public View root() {
        final Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return front().getWindow().getDecorView();
    }

    /** Back: closes the dialog in front, else presses back on the front screen. */
    public void back() {
        final Dialog dialog = dialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            front().onBackPressed();
        }
        follow();
    }

    /**
     * Taps the view whose text is the given text, else the view with that id name; "back" presses
     * back; "menu" opens the front screen's drawer. A row of a list is tapped through its list, which
     * is scrolled to it when it is not shown yet. Returns false when nothing matches.
     */
    public boolean tap(String target) {
        if ("back".equals(target)) {
            back();
            return true;
        }
        if ("menu".equals(target)) {
            final DrawerLayout drawer = front().findViewById(R.id.drawer_layout);
            if (drawer == null) {
                return false;
            }
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            return true;
        }
        // an open drawer covers the screen: its rows are the ones a tap reaches
        final DrawerLayout drawer = dialog() == null ? front().findViewById(R.id.drawer_layout) : null;
        final View scope = drawer != null && drawer.isDrawerOpen(GravityCompat.START)
                ? drawer.findViewById(R.id.left_drawer) : root();
        View view = findByText(scope, target);
        if (view == null) {
            final int id = app().getResources().getIdentifier(target, "id", app().getPackageName());
            view = id == 0 ? null : scope.findViewById(id);
        }
        if (view == null) {
            view = scrollTo(scope, target);
        }
        if (view == null) {
            return false;
        }
        click(view);
        follow();
        return true;
    }

    private static void click(View view) {
        View child = view;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof ExpandableListView) {
                final ExpandableListView list = (ExpandableListView) parent;
                final int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof AdapterView && !child.hasOnClickListeners() && !view.hasOnClickListeners()) {
                final AdapterView<?> list = (AdapterView<?>) parent;
                final int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            child = (View) parent;
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Scrolls the shown lists down, a row at a time, until a row with the given text shows. */
    private static View scrollTo(View view, String text) {
        if (view instanceof AbsListView && view.isShown()) {
            final AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                idle();
                final View found = findByText(list, text);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup && view.isShown()) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = scrollTo(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view, depth first, whose text is the given text. */
    public static View findByText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in front, in view order. */
    public List<String> texts() {
        final List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the front window into a PNG file. */
    public void screenshot(File file) throws IOException {
        final View root = root();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
