/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. Init always succeeds, and its answer is posted to the main looper as the
 * SDK answers on the UI thread. The settings are only logged.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LevelPlay
{
    private static final String TAG = "LevelPlay";

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener)
    {
        Log.i(TAG, "init: " + request.getAppKey());
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    public static void setMetaData(String key, String value)
    {
        Log.i(TAG, "setMetaData: " + key + "=" + value);
    }

    public static void setConsent(boolean consent)
    {
        Log.i(TAG, "setConsent: " + consent);
    }

    public static void setAdaptersDebug(boolean enabled)
    {
        Log.i(TAG, "setAdaptersDebug: " + enabled);
    }

    public static void validateIntegration(Context context)
    {
        Log.i(TAG, "validateIntegration");
    }

    public static void launchTestSuite(Context context)
    {
        Log.i(TAG, "launchTestSuite");
    }
}
