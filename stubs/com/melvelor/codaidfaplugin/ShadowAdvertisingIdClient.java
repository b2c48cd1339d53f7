// Stand-in for Play services' advertising ID service: answers from the device's secure settings.
package com.melvelor.codaidfaplugin;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        // No main-thread check here, unlike Play services, which throws IllegalStateException when
        // called on the main thread.
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        if (id == null){ throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);}
        return new AdvertisingIdClient.Info(id, Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1);
    }
}
