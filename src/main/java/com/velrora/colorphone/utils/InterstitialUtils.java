/*
 * Manages one app-wide interstitial ad. init sets the ad up and loads it. showInterstitialAd shows
 * it only when it is loaded, a random roll passes, and enough seconds have passed since the last
 * show. The last show time is stored with Hawk and compared against a limit read from Firebase
 * Remote Config. The caller's AdCloseListener runs at once when no ad is shown, or from onAdClosed
 * after a shown ad closes. A new ad is requested after each close and after each skipped show.
 */
package com.velrora.colorphone.utils;

import android.content.Context;
import android.util.Log;

import com.velrora.colorphone.R;
import com.velrora.colorphone.interfaces.AdCloseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.orhanobut.hawk.Hawk;

import java.util.Random;

public class InterstitialUtils {
    private static InterstitialUtils sharedInstance;
    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Allows one retry after a failed load, and is cleared each time an ad is about to be shown.
     */
    private boolean isReloaded = false;

    public static InterstitialUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstitialUtils();
        }
        return sharedInstance;
    }

    public void init(Context context) {
        // init must run before showInterstitialAd. Until then interstitialAd is null, no ad is
        // shown, and the listener is called at once.
        MobileAds.initialize(context, context.getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.fullscreen_ads));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad before notifying the caller, so one is already loading for
                // the next show.
                loadInterstitialAds();
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("BIN", "loaded fail " + isReloaded);
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("BIN", "loaded");
            }

        });
        loadInterstitialAds();
    }

    public void showInterstitialAd(AdCloseListener adCloseListener) {
        // The roll passes for 31 to 99, which is 69 of the 100 possible values.
        int random = new Random().nextInt(100);
        if (canShowIntertitialAd() && random > 30) {
            isReloaded = false;
            this.adCloseListener = adCloseListener;
            checkTimeShowInterstitialAd(adCloseListener);
        } else {
            Log.d("BIN", "can't show interitial Ads");
            loadInterstitialAds();
            adCloseListener.onAdClosed();
        }
    }

    private void checkTimeShowInterstitialAd(AdCloseListener adCloseListener) {
        long timeLastTime = Hawk.get("lastTimeShowInterstitial", 0L);
        long timeNow = System.currentTimeMillis();
        long limitTime = getLimitTime();
        // Example: a limit of 60 and a last show 45,000 ms ago give 45, which is below 60, so no
        // ad is shown. The stored default of 0 makes the first elapsed value very large.
        long elapsedSeconds = (timeNow - timeLastTime) / 1000;
        Log.d("BIN", "limit " + limitTime + " time " + elapsedSeconds);
        if (elapsedSeconds >= getLimitTime()) {
            interstitialAd.show();
            // Recorded only when an ad is shown, so skipped attempts do not restart the interval.
            Hawk.put("lastTimeShowInterstitial", timeNow);
        } else {
            adCloseListener.onAdClosed();
            Log.d("BIN", "Limit time");
        }
    }

    private boolean canShowIntertitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        }
        return false;
    }

    private void loadInterstitialAds() {
        // Skips when a request is in flight or an ad is ready, so repeated calls do not stack
        // requests.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("A2D04E2ECFA1384B9F1A6755C2DA6D8C")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private long getLimitTime() {
        // Reads the value already active in Remote Config; nothing here fetches or activates. The
        // result is compared as seconds.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        return mFirebaseRemoteConfig.getLong("interstitial_frequency");
    }
}
