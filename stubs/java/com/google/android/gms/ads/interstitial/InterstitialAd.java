// Stand-in for Google Mobile Ads, which is not served here: it lets the app's ad code run and serves no ads.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Loads at once, on the main thread; showing it opens a plain dialog titled "Ad". */
public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Ad");
        dialog.show();
    }
}
