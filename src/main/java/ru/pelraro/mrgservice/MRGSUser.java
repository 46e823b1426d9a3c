package ru.pelraro.mrgservice;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * A user of a social network, made from a Graph user (id, name, first_name, last_name).
 */
public class MRGSUser {
    private final JSONObject data;

    public MRGSUser(final JSONObject data) {
        this.data = data;
    }

    public String userId() {
        return data.optString("id");
    }

    public Bundle toBundle(final String network) {
        final Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("userId", userId());
        bundle.putString("name", data.optString("name"));
        bundle.putString("firstName", data.optString("first_name"));
        bundle.putString("lastName", data.optString("last_name"));
        return bundle;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
