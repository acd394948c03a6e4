package com.dalnenia.anniversaryphotoframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.dalnenia.anniversaryphotoframe.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Utility {
    /**
     * The album folder under external storage, with its own leading slash.
     */
    public static final String DIRECTORY_PATH = "/PhotoFrame";
    /**
     * The album's tapped photo, read by the share screen.
     */
    public static File shareFile;
    /**
     * The picked photo for the crop screen, and the cut-out for the editing screen.
     */
    public static Bitmap gallery_bitmap, easer_bitmap;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void bannerAds(Context context, RelativeLayout layout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
