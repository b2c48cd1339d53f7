/*
 * Fetches the device's Google advertising ID and its limit-ad-tracking flag on a background task,
 * and exposes them through polling getters. getAdId clears the done flag and starts the task. The
 * background step queries AdvertisingIdClient and packs the results into an AdvertisingInfo, which
 * onPostExecute copies into static fields before setting the flag. Callers poll idfaReturned until
 * it is true, then read returnIDFA and isLimitAdTrackingEnabled. The state is static, so every
 * instance shares the last result.
 */
package com.melvelor.codaidfaplugin;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class CodaIDFAClass extends AppCompatActivity  {
    private Context context;
    /**
     * Null until a lookup completes; afterwards it holds the ID, or an empty string when none was
     * obtained.
     */
    private static String _idfa;
    private static boolean _idfaPostExecuteReturned = false;
    private static boolean _isLimitAdTrackingEnabled;

    public CodaIDFAClass(Context c){
        Log.d("Coda_IDFA_Class", "CodaIDFAJavaClass constuctor");
        context = c;
    }

    public void getAdId() {
        Log.d("Coda_IDFA_Class", "getAdId method called");
        _idfaPostExecuteReturned = false;
        new AsyncTask<Void, Void, AdvertisingInfo>() {

            @Override
            protected AdvertisingInfo doInBackground(Void... params)
            {
                AdvertisingIdClient.Info adInfo = null;
                String advertId = null;

                // Any of the three Play Services errors is printed and swallowed, leaving adInfo
                // null and the static flag at its previous value.
                try{adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    _isLimitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
                }
                catch (GooglePlayServicesNotAvailableException e){ e.printStackTrace();}
                catch (GooglePlayServicesRepairableException e){ e.printStackTrace(); }
                catch (IOException e){ e.printStackTrace();}

                try
                {
                    // When adInfo is null this throws NullPointerException, which is caught below,
                    // so advertId stays null and the task still returns an info object.
                    advertId = adInfo.getId();
                    Log.d("Coda_IDFA_Class", "advertId:" + advertId);
                }
                catch (NullPointerException e) {
                    Log.d("Coda_IDFA_Class", "catch:" + e);
                    e.printStackTrace();
                }

                AdvertisingInfo info = new AdvertisingInfo();
                info.IDFA = advertId;
                info.IsLimitAdTrackingEnabled = _isLimitAdTrackingEnabled;

                return info;
            }

            @Override
            protected void onPostExecute(AdvertisingInfo info){
                // A missing ID is stored as an empty string, so returnIDFA gives a non-null value
                // once the flag is true.
                if (info.IDFA == null){ _idfa = "";}
                else{
                    _idfa = info.IDFA;
                    _isLimitAdTrackingEnabled = info.IsLimitAdTrackingEnabled;
                }
                // This is set after _idfa so that a caller seeing true reads the final value.
                // getAdId clears it when a new lookup starts.
                _idfaPostExecuteReturned = true;
                Log.d("Coda_IDFA_Class", "onPostExecute idfa:" + info.IDFA);
            }
        }.execute();
    }

    /**
     * Meant for polling: it returns false from each getAdId call until that task's onPostExecute
     * runs on the main thread.
     */
    public boolean idfaReturned(){
        Log.d("Coda_IDFA_Class", "idfaReturned:" + _idfaPostExecuteReturned);
        return _idfaPostExecuteReturned;
    }

    public String returnIDFA(){
        Log.d("Coda_IDFA_Class", "returnIDFA:" + _idfa);
        return _idfa;
    }

    public boolean isLimitAdTrackingEnabled(){
        Log.d("Coda_IDFA_Class", "isLimitAdTrackingEnabled:" + _isLimitAdTrackingEnabled);
        return _isLimitAdTrackingEnabled;
    }

    /**
     * Carries both results from the background thread to onPostExecute; as a non-static inner
     * class, each instance holds a reference to its enclosing CodaIDFAClass.
     */
    public class AdvertisingInfo{
        public String IDFA;
        public boolean IsLimitAdTrackingEnabled;
    }

}
