package com.braderel.playerlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide UI and network settings of the player, read and written by the activity, the
 * service and the Wi-Fi manager.
 */
public class ConfigAppUi {

    /**
     * Default primary color until the launch extras or the configuration give one.
     */
    public static final int VOGO_BLUE = 0xFF0096D6;

    /**
     * Built-in preferred SSIDs, an entry may be "ssid//password".
     */
    public static String[] m_szPreferedSSIDs = { "VOGO" };

    /**
     * Address the player listens on for the event configuration; "" lets the player choose.
     */
    public static String m_ipaddrConfig = "";
    public static int m_vogoEventsProject = 0;

    /**
     * 1 while the statistics overlay is shown, else 0.
     */
    public static int m_bDisplayStatistics = 0;

    /**
     * Arguments of Player.getDebugInfos: sections (bit mask), detail level, unique antenna id,
     * multiple antenna id.
     */
    public static int[] m_displayStatisticsOptions = { 0xFF, 1, 0, 0 };

    public static boolean m_hasShownBackgroundNotification = false;

    /**
     * The offer to join a preferred Wi-Fi is shown once, then this turns false.
     */
    public static boolean mAskAutoconnect = true;

    // Roaming between access points of the same SSID (values restored by VOGOWifiManager.stop)
    public static boolean withSoftwareRoaming = false;
    public static int roamingThreshold = 10;
    public static int roamingMinLevel = -70;
    public static int currentRSSI = 0;

    private static final String PREFERENCES = "VogoTSharedPref";
    private static final String PREF_IP_ADDR_CONFIG = "ipaddrConfig";
    private static final String PREF_VOGO_EVENTS_PROJECT = "vogoEventsProject";

    private static boolean sPreferencesLoaded = false;

    private ConfigAppUi() {
    }

    /**
     * The first call loads the listening address and the events project saved earlier; every call
     * then saves the current values.
     */
    public static void SyncPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!sPreferencesLoaded) {
            sPreferencesLoaded = true;
            m_ipaddrConfig = prefs.getString(PREF_IP_ADDR_CONFIG, m_ipaddrConfig);
            m_vogoEventsProject = prefs.getInt(PREF_VOGO_EVENTS_PROJECT, m_vogoEventsProject);
        }
        prefs.edit()
                .putString(PREF_IP_ADDR_CONFIG, m_ipaddrConfig)
                .putInt(PREF_VOGO_EVENTS_PROJECT, m_vogoEventsProject)
                .apply();
    }
}
