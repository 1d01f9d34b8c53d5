// Stand-in for the Unity Ads SDK: an ad service that never has an ad ready here.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

/**
 * No ad network is reachable here, so no placement ever becomes ready and no ad event is ever
 * sent; listeners are accepted but nothing calls them.
 */
public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final String TAG = "UnityAds";

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        Log.d(TAG, "initialize game " + gameId + (testMode ? " (test mode)" : "") + ": no ad service here");
    }

    public static void addListener(IUnityAdsListener listener) {
        Log.d(TAG, "listener added; no ad events happen here");
    }

    /** No ad is ever ready here. */
    public static boolean isReady(String placementId) {
        return false;
    }

    /** Shows nothing when the placement isn't ready (always, here). */
    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            Log.d(TAG, "placement " + placementId + " is not ready; nothing shown");
        }
    }
}
