// Stand-in for the maker's outside library AppSelfLib (not served here), written from its callers:
// the banner-ad gate and the rate screen shown in place of exiting.
package com.banana.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AppSelfLib {

    static final String RATE_SHOWN_KEY = "AppSelfLibRateShown";

    /**
     * Counts its calls under key; true once the time is past dtStart (ISO-8601, UTC) and the count
     * is above showAfterCount.
     */
    public static boolean isEnableBannerAds(Context context, String key, String dtStart, int showAfterCount) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int count = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, count).commit();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return System.currentTimeMillis() > format.parse(dtStart).getTime() && count > showAfterCount;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Opens the store page of the activity's package while it has been shown fewer than times
     * times, and says whether it did.
     */
    public static boolean showRateActivityNewStyleHighScore(Activity activity, int times, String email, String appName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int shown = preferences.getInt(RATE_SHOWN_KEY, 0);
        if (shown >= times) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        preferences.edit().putInt(RATE_SHOWN_KEY, shown + 1).commit();
        return true;
    }
}
