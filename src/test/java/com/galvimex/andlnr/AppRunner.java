package com.galvimex.andlnr;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/**
 * The README's start command: starts the stub server and the app from its launcher (phone, or
 * tablet with run.tablet=true), then performs the taps of run.taps (separated by '|'; a visible
 * text, a view id name, or "back"), and after each step prints the front screen and its texts and
 * saves a screenshot in target/run/. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws IOException {
        final boolean tablet = Boolean.getBoolean("run.tablet");
        final String taps = System.getProperty("run.taps", "");
        AppHost.server();
        AppHost.screen(tablet);
        final AppHost host = new AppHost();
        host.start(SplashActivity.class);
        AppHost.settle(1500);
        host.follow();
        report(host, 0, tablet ? "start (tablet)" : "start (phone)");
        int step = 0;
        for (String tap : taps.split("\\|")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            step++;
            final boolean done = host.tap(tap.trim());
            AppHost.settle(1500);
            host.follow();
            report(host, step, (done ? "tap " : "nothing to tap for ") + "\"" + tap.trim() + "\"");
        }
    }

    private static void report(AppHost host, int step, String what) throws IOException {
        final Activity front = host.front();
        final Dialog dialog = AppHost.dialog();
        final File shot = new File("target/run/step-" + step + ".png");
        host.screenshot(shot);
        System.out.println();
        System.out.println("== step " + step + ": " + what);
        System.out.println("screen: " + (front == null ? "none" : front.getClass().getName())
                + (dialog != null ? " (dialog in front)" : ""));
        System.out.println("texts: " + String.join(" | ", host.texts()));
        System.out.println("screenshot: " + shot.getPath());
    }
}
