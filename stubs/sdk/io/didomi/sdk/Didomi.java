/*
 * Stand-in for the Didomi consent SDK (not served): a small local consent manager.
 * - initialize(...) marks the SDK ready and runs the pending onReady callbacks on the main thread.
 * - Consent lives in SharedPreferences "didomi_stand_in": "answered" plus one boolean per vendor.
 *   Until the user has answered once, shouldConsentBeCollected() is true and
 *   getUserConsentStatusForVendor() returns null.
 * - forceShowNotice shows an AlertDialog with "Accepter" / "Refuser" (all vendors on / off);
 *   showPreferences shows one CheckBox per vendor (text = vendor name, tag = vendor id) and an
 *   "Enregistrer" button. Answering stores the consent and fires consentChanged on every listener.
 * The vendors are the two the app asks about (GDPRManager.kt).
 */
package io.didomi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;

/**
 * Keeps consent locally in SharedPreferences for two fixed vendors and shows hard-coded French
 * dialogs, whereas the real Didomi SDK loads its vendors and its notice from its configuration.
 */
public class Didomi {

    private static final String TAG = "Didomi";
    private static final String PREFS = "didomi_stand_in";
    private static final String KEY_ANSWERED = "answered";
    private static final String[] VENDOR_IDS = {"c:firebasec-EMZwQjJA", "c:firebasea-NeU4MdKK"};
    private static final String[] VENDOR_NAMES = {"Firebase Crashlytics", "Firebase Analytics"};

    private static Didomi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DidomiCallable> pending = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private SharedPreferences prefs;
    private boolean ready;
    private AlertDialog noticeDialog;

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * All arguments except the application are ignored here, whereas the real SDK needs the API
     * key to load its configuration.
     */
    public void initialize(Application application, String apiKey, String localConfigPath,
                           String remoteConfigUrl, String providerId, boolean disableRemoteConfig) {
        List<DidomiCallable> toRun;
        synchronized (this) {
            // A new application process starts with no notice shown and no listener.
            noticeDialog = null;
            listeners.clear();
            prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            ready = true;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (DidomiCallable callable : toRun) {
            post(callable);
        }
    }

    public void onReady(DidomiCallable callable) {
        synchronized (this) {
            if (!ready) {
                pending.add(callable);
                return;
            }
        }
        post(callable);
    }

    public synchronized boolean shouldConsentBeCollected() {
        return prefs == null || !prefs.getBoolean(KEY_ANSWERED, false);
    }

    public synchronized Boolean getUserConsentStatusForVendor(String vendorId) {
        if (shouldConsentBeCollected()) {
            return null;
        }
        return prefs.getBoolean(vendorId, false) ? Boolean.TRUE : Boolean.FALSE;
    }

    public synchronized void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setupUI(AppCompatActivity activity) {
        onReady(() -> {
            if (shouldConsentBeCollected() && !activity.isFinishing()) {
                forceShowNotice(activity);
            }
        });
    }

    public void forceShowNotice(AppCompatActivity activity) {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        noticeDialog = new AlertDialog.Builder(activity)
                .setTitle("Vos données personnelles")
                .setMessage("Nous et nos partenaires (Firebase Crashlytics, Firebase Analytics) "
                        + "utilisons des données de navigation pour mesurer l'audience et "
                        + "corriger les erreurs de l'application.")
                .setCancelable(false)
                .setPositiveButton("Accepter", (dialog, which) -> saveAll(true))
                .setNegativeButton("Refuser", (dialog, which) -> saveAll(false))
                .show();
    }

    /**
     * Only one checkbox per vendor is offered here, whereas the real SDK's preferences screen also
     * lists purposes.
     */
    public void showPreferences(AppCompatActivity activity) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, 0);
        CheckBox[] boxes = new CheckBox[VENDOR_IDS.length];
        for (int i = 0; i < VENDOR_IDS.length; i++) {
            boxes[i] = new CheckBox(activity);
            boxes[i].setText(VENDOR_NAMES[i]);
            boxes[i].setTag(VENDOR_IDS[i]);
            boxes[i].setChecked(Boolean.TRUE.equals(getUserConsentStatusForVendor(VENDOR_IDS[i])));
            list.addView(boxes[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Paramètres de confidentialité")
                .setView(list)
                .setPositiveButton("Enregistrer", (dialog, which) -> {
                    boolean[] consents = new boolean[boxes.length];
                    for (int i = 0; i < boxes.length; i++) {
                        consents[i] = boxes[i].isChecked();
                    }
                    save(consents);
                })
                .show();
    }

    private void saveAll(boolean consent) {
        boolean[] consents = new boolean[VENDOR_IDS.length];
        Arrays.fill(consents, consent);
        save(consents);
    }

    private void save(boolean[] consents) {
        List<EventListener> copy;
        synchronized (this) {
            SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_ANSWERED, true);
            for (int i = 0; i < VENDOR_IDS.length; i++) {
                editor.putBoolean(VENDOR_IDS[i], consents[i]);
            }
            editor.commit();
            copy = new ArrayList<>(listeners);
        }
        for (EventListener listener : copy) {
            listener.consentChanged(new ConsentChangedEvent());
        }
    }

    private void post(DidomiCallable callable) {
        mainHandler.post(() -> {
            try {
                callable.call();
            } catch (Exception e) {
                Log.e(TAG, "onReady callback failed", e);
            }
        });
    }
}
