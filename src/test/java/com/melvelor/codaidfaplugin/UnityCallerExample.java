/*
 * Runs the plugin as a Unity caller would, on a Robolectric activity, taking the ID and flag from
 * the advertising_id and limit_ad_tracking system properties and printing them rather than
 * asserting.
 */
package com.melvelor.codaidfaplugin;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityCallerExample {

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no advertising_id property the stored ID is null, so the printed ID is empty.
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", System.getProperty("advertising_id"));
        // Stored as a string and parsed by the stub's getInt: only "1" enables limiting, and an
        // unset or non-numeric value falls back to 0.
        Settings.Secure.putString(activity.getContentResolver(), "limit_ad_tracking", System.getProperty("limit_ad_tracking"));
        CodaIDFAClass plugin = new CodaIDFAClass(activity);
        plugin.getAdId();
        while (!plugin.idfaReturned()){ shadowOf(Looper.getMainLooper()).idle();}
        System.out.println("idfa: \"" + plugin.returnIDFA() + "\" limitAdTracking: " + plugin.isLimitAdTrackingEnabled());
    }
}
