/*
 * Saves an install referrer string in the app's default SharedPreferences and reads it back. When
 * nothing non-empty is stored, it falls back to the referrer held by AppsFlyerProperties, if that
 * one is non-empty.
 */
package org.pelrirel.onlineartillery;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerProperties;

public class ReferrerUtil {

    private static final String REFERRER_NAME = "referrer_data_uri";

    /**
     * A null referrer is ignored, so a value saved earlier is kept. apply() writes in the
     * background.
     */
    public static void saveReferrer(Context ctx, String referrer) {
        if (referrer != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(REFERRER_NAME, referrer);
            editor.apply();
        }
    }

    public static String getReferrer(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String referrer = sharedPreferences.getString(REFERRER_NAME, "");
        // A missing key and an empty stored value are treated the same way, and both trigger the
        // AppsFlyer fallback.
        if (TextUtils.isEmpty(referrer)) {
            AppsFlyerProperties afprops = AppsFlyerProperties.getInstance();
            if (afprops != null) {
                String afReferrer = afprops.getReferrer(ctx);
                if (!TextUtils.isEmpty(afReferrer)) {
                    return afReferrer;
                }
            }
        }
        // Returns the stored value, or an empty string when neither source has a non-empty
        // referrer.
        return referrer;
    }
}
