/*
 * Logging helper whose only output is a short toast over the main activity. Every overload funnels
 * into log(text, toast), and only a true toast flag shows anything. start and printBuildInfo send
 * a banner and the Build fields through the one-argument form, which passes false.
 */
package com.solrivex.accessoryshop;

import android.os.Build;
import android.widget.Toast;

public class Debug {
    public static void log(String text) {
        log(text, false);
    }

    public static void log(int number) {
        log(number + "", false);
    }

    /**
     * obj must be non-null, because toString is called on it before forwarding.
     */
    public static void log(Object obj) {
        log(obj.toString(), false);
    }

    /**
     * With toast false the call does nothing, so the one-argument overloads, start and
     * printBuildInfo produce no visible output.
     */
    public static void log(String text, boolean toast) {
        if (toast) {
            try {
                // Any failure, such as a missing activity, is swallowed.
                Toast.makeText(MainActivity.getInstance(), text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    public static void start() {
        log(" ");
        log(" ");
        log(" ");
        log("==============================================");
        log("============ NEW APPLICATION RUN =============");
        log("==============================================");
    }

    public static void printBuildInfo() {
        log("BOARD:         " + Build.BOARD);
        log("BOOTLOADER:    " + Build.BOOTLOADER);
        log("BRAND:         " + Build.BRAND);
        log("CPU_ABI:       " + Build.CPU_ABI);
        log("CPU_ABI2:      " + Build.CPU_ABI2);
        log("DEVICE:        " + Build.DEVICE);
        log("DISPLAY:       " + Build.DISPLAY);
        log("FINGERPRINT:   " + Build.FINGERPRINT);
        log("HARDWARE:      " + Build.HARDWARE);
        log("HOST:          " + Build.HOST);
        log("ID:            " + Build.ID);
        log("MANUFACTURER:  " + Build.MANUFACTURER);
        log("MODEL:         " + Build.MODEL);
        log("PRODUCT:       " + Build.PRODUCT);
        log("SERIAL:        " + Build.SERIAL);
        log("TAGS:          " + Build.TAGS);
        log("TIME:          " + Build.TIME);
        log("TYPE:          " + Build.TYPE);
        log("USER:          " + Build.USER);
    }
}
