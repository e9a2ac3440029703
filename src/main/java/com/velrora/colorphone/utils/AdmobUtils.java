/*
 * Requests Google Mobile Ads interstitial, banner and native express ads through static helpers.
 * loadAdsFull builds an interstitial, keeps it in the shared static field and loads it. When that
 * load finishes, the callback calls showAdsFull, so the ad is shown as soon as it arrives. The
 * banner and native helpers load into a view the caller supplies. They then set that view's
 * visibility from the load result: GONE on failure and VISIBLE on success.
 */
package com.velrora.colorphone.utils;

import android.app.Activity;
import android.view.View;

import com.velrora.colorphone.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobUtils {
    /**
     * Holds the last interstitial built by loadAdsFull. showAdsFull acts only on this one, and
     * each loadAdsFull call replaces it.
     */
    private static InterstitialAd interstitialAd;

    public static InterstitialAd newInterstitialAd(Activity context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.fullscreen_ads));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad in the static field. That is this ad only when it was built through
                // loadAdsFull and no later call has replaced it.
                showAdsFull();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {

            }
        });

        return interstitialAd;
    }

    public static void loadAdsFull(Activity context) {
        // Stored before the load starts, so the onAdLoaded callback finds this ad in the field.
        interstitialAd = newInterstitialAd(context);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1B836852859B9E73EBD345D395557530")
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    public static void showAdsFull() {
        // Does nothing before the first loadAdsFull call, or while the ad is still loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadAdsBanner(Activity activity) {
        // The activity's current layout must contain a view with id adView. Its visibility stays
        // as it is until a load result arrives.
        final AdView adView = activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1B836852859B9E73EBD345D395557530")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void loadAdsBanner(final AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3C9D77AB4A968AF71D7C22F1D5A53F7")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void loadAdsNative(Activity context, final NativeExpressAdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
