/*
 * Persists roller ads as JSON strings in a private SharedPreferences file under two separate keys:
 * the current ads, saved together with a timestamp, and the ads already shown. Reads parse the
 * JSON back through RollerAds.fromMRGSMap and return null when nothing is stored. Every write uses
 * apply, so the change is visible to later reads at once and reaches disk asynchronously.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSMap;

//This storage allows to get ads content without downloading it from server
public class ShowcaseStorage {

    private static final String PREF_NAME = "mrgs.showcase.ads";

    private static final String ROLLER_ADS_KEY = "roller_ads";

    private static final String ROLLER_ADS_SHOWN_KEY = "roller_ads_shown";

    private static final String TIMESTAMP_KEY = "timestamp";

    private final Context context;

    public ShowcaseStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes only the current ads and their timestamp; the shown ads are kept.
     */
    public void clearRollerAds() {
        getPrefs().edit().remove(ROLLER_ADS_KEY).remove(TIMESTAMP_KEY).apply();
    }

    @Nullable
    public RollerAds readRollerAds() {
        String data = getPrefs().getString(ROLLER_ADS_KEY, null);
        return (data != null) ? RollerAds.fromMRGSMap(MRGSJson.mapWithString(data)) : null;
    }

    @Nullable
    public RollerAds readShownRollerAds() {
        String data = getPrefs().getString(ROLLER_ADS_SHOWN_KEY, null);
        return (data != null) ? RollerAds.fromMRGSMap(MRGSJson.mapWithString(data)) : null;
    }

    /**
     * Returns 0 when no ads have been saved or after a clear or reset.
     */
    public long readTimestamp() {
        return getPrefs().getLong(TIMESTAMP_KEY, 0);
    }

    /**
     * Removes every key in this preferences file, including the shown ads.
     */
    public void reset() {
        getPrefs().edit().clear().apply();
    }

    public void saveRollerAds(RollerAds ads) {
        MRGSMap data = ads.toMRGSMap();
        // The timestamp is wall-clock milliseconds at the moment of saving and is written in the
        // same edit as the ads.
        getPrefs().edit().putString(ROLLER_ADS_KEY, data.asJsonString()).putLong(TIMESTAMP_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * A null argument is ignored, and no timestamp is recorded for shown ads.
     */
    public void saveShownRollerAds(RollerAds ads) {
        if (ads != null) {
            MRGSMap data = ads.toMRGSMap();
            getPrefs().edit().putString(ROLLER_ADS_SHOWN_KEY, data.asJsonString()).apply();
        }
    }

}
