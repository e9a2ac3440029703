/*
 * Robolectric checks of the ad helpers. InterstitialUtils must be set up with the fullscreen_ads
 * unit id and, with nothing loaded, call the close callback once before showInterstitialAd
 * returns. The banner and native views that AdmobUtils loads must be hidden by their listener on a
 * failed load and shown on a successful one. showAdsFull before any load must start no activity,
 * and setUp builds a fresh activity after Host.app() for each test.
 */
package com.velrora.colorphone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;

    @Before
    public void setUp() {
        Host.app();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withNoLoadedAdTheCloseListenerIsCalledOnceAtOnce() throws Exception {
        InterstitialUtils ads = InterstitialUtils.getSharedInstance();
        ads.init(activity);
        // The interstitial is read from its private field by reflection to check which unit id
        // init gave it.
        Field field = InterstitialUtils.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(ads);
        assertEquals(activity.getString(R.string.fullscreen_ads), interstitial.getAdUnitId());

        AtomicInteger closed = new AtomicInteger();
        // The count is read straight after the call, so with no ad loaded the callback must run
        // synchronously, and exactly once.
        ads.showInterstitialAd(closed::incrementAndGet);
        assertEquals(1, closed.get());
    }

    @Test
    public void bannersAndNativeAdsShowOnlyWhenLoaded() {
        AdView banner = new AdView(activity);
        // loadAdsBanner(activity) gets only the activity, so this banner is given R.id.adView and
        // made the content view for that call to reach it.
        banner.setId(R.id.adView);
        activity.setContentView(banner);
        AdView other = new AdView(activity);
        NativeExpressAdView nativeAd = new NativeExpressAdView(activity);
        for (AdView view : new AdView[]{banner, other}) {
            view.setAdSize(AdSize.BANNER);
            view.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        }
        nativeAd.setAdSize(AdSize.BANNER);
        nativeAd.setAdUnitId("ca-app-pub-3940256099942544/6300978111");

        AdmobUtils.loadAdsBanner(activity);
        AdmobUtils.loadAdsBanner(other);
        AdmobUtils.loadAdsNative(activity, nativeAd);
        showsOnlyWhenLoaded(banner, banner.getAdListener());
        showsOnlyWhenLoaded(other, other.getAdListener());
        showsOnlyWhenLoaded(nativeAd, nativeAd.getAdListener());
    }

    /** Calls the listener that the code set, as the SDK would. */
    private static void showsOnlyWhenLoaded(View view, AdListener listener) {
        // A failure must hide the view with GONE, and a load that comes after it must make the
        // view VISIBLE again.
        listener.onAdFailedToLoad(3);
        assertEquals(View.GONE, view.getVisibility());
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aFullScreenAdIsNotShownBeforeItHasLoaded() {
        AdmobUtils.loadAdsFull(activity);
        // Called straight after loadAdsFull, before any ad can have arrived, and it must return
        // without throwing.
        AdmobUtils.showAdsFull();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
