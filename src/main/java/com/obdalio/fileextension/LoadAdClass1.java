package com.obdalio.fileextension;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

import obdalio.extra.PLog;

/**
 * Wraps the Mobile Ads SDK for three jobs: starting it, loading a banner into a given view, and
 * keeping one interstitial ready to show. LoadIAd must run once to fill the slot. showIAd then
 * shows the ad and at once requests a replacement. Loads finish asynchronously, so a showIAd call
 * made before a load completes does nothing.
 */
public class LoadAdClass1 {

    /**
     * Holds at most one interstitial. It is null until a load succeeds and reset to null when a
     * load fails or it is shown; showing it loads the next.
     */
    static InterstitialAd mInterstitialAds;

    public static void init(Context c)
    {
        MobileAds.initialize(c, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs one line per mediation adapter with its description and latency in
                // milliseconds.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    PLog.print(String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
    }

    public static void LoadBanner(AdView adview)
    {
        AdRequest adRequest=new AdRequest.Builder().build();
        adview.loadAd(adRequest);
    }


    public static void LoadIAd(Context c)
    {

        AdRequest adRequest=new AdRequest.Builder().build();

        // The ad unit id comes from the google_inter string resource.
        InterstitialAd.load(c,c.getResources().getString(R.string.google_inter),adRequest , new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAds reference will be null until
                // an ad is loaded.
                mInterstitialAds = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAds = null;
            }
        });

    }

    public static void showIAd(Context c)
    {
        if (mInterstitialAds != null) {
            // The context must be an Activity, or the cast fails.
            mInterstitialAds.show((Activity) c);
            // Cleared before reloading so a second call cannot show the same ad again while the
            // next load is pending.
            mInterstitialAds = null;
            LoadIAd(c);
        }
    }


}
