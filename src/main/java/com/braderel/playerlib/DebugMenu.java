/*
 * Builds the debug context menu from the current ConfigAppUi values and applies the picked item to
 * those shared statics. onCreateContextMenu has to run before onContextItemSelected, because it
 * stores the activity and player that the listening IP and log items use; without them those items
 * return false. The toggle items only change values, and the labels show the new state the next
 * time the menu is built.
 */
package com.braderel.playerlib;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * Context menu of the VOGO logo, available while the statistics overlay is shown: statistics
 * detail, software roaming, the address the player listens on, and a log file.
 */
class DebugMenu {

    /**
     * Ids given to menu.add and matched in onContextItemSelected, so each must be distinct.
     */
    private static final int ITEM_STATS_DETAIL = 1;
    private static final int ITEM_STATS_NETWORK = 2;
    private static final int ITEM_ROAMING = 3;
    private static final int ITEM_LISTENING_IP = 4;
    private static final int ITEM_LOG_TO_FILE = 5;

    /**
     * Set when the menu is built and used when an item is picked.
     */
    private static Activity sActivity;
    private static RichPlayer sPlayer;

    private DebugMenu() {
    }

    static void onCreateContextMenu(Activity activity, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, RichPlayer player) {
        sActivity = activity;
        sPlayer = player;
        menu.setHeaderTitle("Debug");
        menu.add(0, ITEM_STATS_DETAIL, 0, "Statistics detail: " + ConfigAppUi.m_displayStatisticsOptions[1]);
        // Bit 0x02 of the sections mask; ITEM_STATS_NETWORK flips it with XOR, so the default 0xFF
        // becomes 0xFD and then 0xFF again.
        menu.add(0, ITEM_STATS_NETWORK, 0, "Network statistics: " + (((ConfigAppUi.m_displayStatisticsOptions[0] & 0x02) != 0) ? "on" : "off"));
        menu.add(0, ITEM_ROAMING, 0, "Software roaming: " + (ConfigAppUi.withSoftwareRoaming ? "on" : "off"));
        menu.add(0, ITEM_LISTENING_IP, 0, "Listening IP: " + ConfigAppUi.m_ipaddrConfig);
        menu.add(0, ITEM_LOG_TO_FILE, 0, "Log to file");
    }

    static boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The formula also brings any other value into 1..3: 0 gives 1, and 5 gives 3.
            case ITEM_STATS_DETAIL:
                // Cycles the detail level 1, 2, 3, 1...
                ConfigAppUi.m_displayStatisticsOptions[1] = ConfigAppUi.m_displayStatisticsOptions[1] % 3 + 1;
                return true;
            case ITEM_STATS_NETWORK:
                ConfigAppUi.m_displayStatisticsOptions[0] ^= 0x02;
                return true;
            case ITEM_ROAMING:
                ConfigAppUi.withSoftwareRoaming = !ConfigAppUi.withSoftwareRoaming;
                return true;
            case ITEM_LISTENING_IP:
                if (sActivity == null) {
                    return false;
                }
                // The callback reads sActivity and sPlayer when it runs, so it uses whatever the
                // latest menu build stored. It saves the address in ConfigAppUi, passes it to the
                // player if there is one, and persists it through SyncPreferences.
                ToolKitExtended.PromptString(sActivity, new ToolKitExtended.StringSetter() {
                    @Override
                    public void setString(String ip) {
                        ConfigAppUi.m_ipaddrConfig = ip;
                        if (sPlayer != null) {
                            sPlayer.core().setListeningIP(ip);
                        }
                        if (sActivity != null) {
                            ConfigAppUi.SyncPreferences(sActivity);
                        }
                    }
                }, "Listening IP", ConfigAppUi.m_ipaddrConfig);
                return true;
            case ITEM_LOG_TO_FILE:
                if (sActivity == null) {
                    return false;
                }
                // The logcat filter "*:I" keeps every tag at Info level and above.
                ToolKitExtended.StartLogcatToFile(sActivity, "*:I");
                return true;
            // Returning false lets the activity's own handling take ids this menu does not own.
            default:
                return false;
        }
    }
}
