package com.braderel.coreplayer;

/**
 * Build-wide settings of the core player.
 */
public class ConfigApp {

    /**
     * Version name reported to the player. Null means the "sdk-" name built from the
     * vogo_version_name resource (see ToolKit.GetVersionName).
     */
    public static String sVersionName = null;

    private ConfigApp() {
    }
}
