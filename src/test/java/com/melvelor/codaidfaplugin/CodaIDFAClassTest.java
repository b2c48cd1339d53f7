/*
 * Tests CodaIDFAClass under Robolectric by writing the advertising ID and limit flag into secure
 * settings under the keys ShadowAdvertisingIdClient reads. Each test then starts a lookup and
 * drains the main looper until the plugin reports a result. Results are read through returnIDFA
 * and isLimitAdTrackingEnabled only after lookUp returns.
 */
package com.melvelor.codaidfaplugin;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodaIDFAClassTest {
    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
    private final CodaIDFAClass plugin = new CodaIDFAClass(RuntimeEnvironment.getApplication());

    private void lookUp(String id, int limit) {
        Settings.Secure.putString(settings, "advertising_id", id);
        Settings.Secure.putInt(settings, "limit_ad_tracking", limit);
        plugin.getAdId();
        // The result arrives through main-looper tasks, so the looper is idled until idfaReturned
        // turns true.
        while (!plugin.idfaReturned()){ shadowOf(Looper.getMainLooper()).idle();}
    }

    @Test
    public void returnsDeviceIdAndLimitAdTracking() {
        lookUp("id-1", 1);
        assertEquals("id-1", plugin.returnIDFA());
        assertTrue(plugin.isLimitAdTrackingEnabled());
    }

    @Test
    public void givesEmptyIdWithoutPlayServices() {
        // A null ID makes the stub throw GooglePlayServicesNotAvailableException, which the plugin
        // turns into an empty ID.
        lookUp(null, 0);
        assertEquals("", plugin.returnIDFA());
    }

    @Test
    public void secondLookupWaitsForNewValues() {
        lookUp("id-1", 1);
        // If idfaReturned stayed true from the first lookup, this loop would not idle and id-1
        // could still be read, so this test checks that the flag resets.
        lookUp("id-2", 0);
        assertEquals("id-2", plugin.returnIDFA());
        assertFalse(plugin.isLimitAdTrackingEnabled());
    }
}
