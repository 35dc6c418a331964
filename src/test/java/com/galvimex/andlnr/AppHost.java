package com.galvimex.andlnr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** The app's services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private int mStartId;

    /** The permission request last answered by the user (see {@link #answerPermissions}). */
    private ShadowActivity.PermissionsRequest mAnswered;

    /** The device's calendar provider comes with the host. */
    public AppHost() {
        DeviceCalendarProvider.install();
    }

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

    /** Lets the main thread's clock move on, so animations and delayed posts run. */
    private static void tick() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main thread until the condition holds, while background requests answer. */
    public static void waitUntil(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (true) {
            tick();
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
            tick();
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
            if (runServices()) {
                continue;
            }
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
                    deliverResult(front, mStack.peek().get());
                    mStack.peek().resume();
                }
                continue;
            }
            return front;
        }
        return front();
    }

    /**
     * As the system would: creates each service the app started on its first start and hands it
     * the command; one that stopped itself is destroyed. Returns whether a command was handed on.
     */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean ran = false;
        for (Intent intent; (intent = Shadows.shadowOf(app()).getNextStartedService()) != null; ran = true) {
            final String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                mServices.put(name, service);
            }
            service.get().onStartCommand(intent, 0, ++mStartId);
            if (Shadows.shadowOf(service.get()).isStoppedBySelf()) {
                mServices.remove(name).destroy();
            }
        }
        return ran;
    }

    /** Hands a finished activity's result to the one below when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity below) {
        final ShadowActivity.IntentForResult asked = Shadows.shadowOf(below).peekNextStartedActivityForResult();
        if (asked != null && asked.intent.filterEquals(finished.getIntent())) {
            Shadows.shadowOf(below).getNextStartedActivityForResult();
            Shadows.shadowOf(below).receiveResult(asked.intent, Shadows.shadowOf(finished).getResultCode(),
                    Shadows.shadowOf(finished).getResultIntent());
        }
    }

    /** The dialog in front, if one is showing (the last shown of those still showing). */
    public static Dialog dialog() {
        final List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view hierarchy in front: the showing dialog, the open drawer, else the front activity. */
    public View root() {
        final Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        final DrawerLayout drawer = front().findViewById(R.id.drawer_layout);
        if (drawer != null) {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                final View child = drawer.getChildAt(i);
                if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0 && drawer.isDrawerOpen(child)) {
                    return child;
                }
            }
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
     * back; "drawer" (or "menu") opens the screen's drawer, as its toolbar menu button does. While the drawer
     * is open, the last row with the text is tapped: the rows of the opened group come after the
     * top-level rows of the same name. A row of a list is tapped through its list. "edtLogin=text"
     * types the text into the field with that id name. Returns false when nothing matches.
     */
    public boolean tap(String target) {
        if ("back".equals(target)) {
            back();
            return true;
        }
        if (PERMISSION_ANSWERS.contains(target) && pendingPermissions() != null) {
            answerPermissions(PERMISSION_ANSWERS.get(0).equals(target));
            return true;
        }
        final int typed = target.indexOf('=');
        final int field = typed > 0 ? app().getResources().getIdentifier(target.substring(0, typed), "id", app().getPackageName()) : 0;
        final View input = field != 0 ? root().findViewById(field) : null;
        if (input instanceof EditText) {
            ((EditText) input).setText(target.substring(typed + 1));
            return true;
        }
        final DrawerLayout drawer = dialog() == null ? front().findViewById(R.id.drawer_layout) : null;
        if (("drawer".equals(target) || "menu".equals(target)) && drawer != null
                && drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            return true;
        }
        View view = drawer != null && root() != front().getWindow().getDecorView()
                ? findLastByText(root(), target) : findByText(root(), target);
        if (view == null) {
            final int id = app().getResources().getIdentifier(target, "id", app().getPackageName());
            view = id == 0 ? null : root().findViewById(id);
        }
        if (view == null) {
            view = scrollTo(root(), target);
        }
        if (view == null) {
            return false;
        }
        click(view);
        finishDrawerMove();
        follow();
        return true;
    }

    /** Plays the drawer's slide to its end, as the frames a screen draws would. */
    private void finishDrawerMove() {
        final DrawerLayout drawer = front().findViewById(R.id.drawer_layout);
        for (int i = 0; drawer != null && i < 100; i++) {
            drawer.computeScroll();
            tick();
        }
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

    /** The last shown view, depth first, whose text or content description is the given text. */
    private static View findLastByText(View view, String text) {
        View found = null;
        if (view.isShown() && view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View last = findLastByText(group.getChildAt(i), text);
                found = last != null ? last : found;
            }
        }
        return found != null ? found : findByText(view, text) == view ? view : null;
    }

    /** Scrolls the lists shown, row by row as the user would, until one shows the text; returns that view or null. */
    private static View scrollTo(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        final int rows = view instanceof AbsListView && ((AbsListView) view).getAdapter() != null
                ? ((AbsListView) view).getAdapter().getCount()
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
        for (int i = 0; i < rows; i++) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).setSelection(i);
            } else {
                ((RecyclerView) view).scrollToPosition(i);
            }
            tick();
            final View found = findByText(view, text);
            if (found != null) {
                return found;
            }
        }
        if (view instanceof ViewGroup) {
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

    /** The first shown view, depth first, whose text or content description is the given text. */
    public static View findByText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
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

    /** The texts shown in front, in view order, then the system's permission dialog if it shows. */
    public List<String> texts() {
        final List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        if (pendingPermissions() != null) {
            texts.addAll(Arrays.asList(pendingPermissions().requestedPermissions));
            texts.addAll(PERMISSION_ANSWERS);
        }
        return texts;
    }

    /** The buttons of the system's permission dialog: grant, refuse. */
    private static final List<String> PERMISSION_ANSWERS = Arrays.asList("Autoriser", "Ne pas autoriser");

    /** The front screen's permission request the user has not answered yet, or null. */
    public ShadowActivity.PermissionsRequest pendingPermissions() {
        final ShadowActivity.PermissionsRequest request =
                front() == null ? null : Shadows.shadowOf(front()).getLastRequestedPermission();
        return request == mAnswered ? null : request;
    }

    /** The user grants or refuses the permissions the front screen asked for, as the system's dialog would. */
    public void answerPermissions(boolean grant) {
        final ShadowActivity.PermissionsRequest request = pendingPermissions();
        mAnswered = request;
        final int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            Shadows.shadowOf(app()).denyPermissions(request.requestedPermissions);
        }
        front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        follow();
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
