package ru.pelraro.mrgservice.facebook.mobile.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Facebook settings: its app id, the key that the stored token is encrypted with, and
 * the permissions asked at login.
 */
public class AppSettings {
    private final String appId;
    private final String encryptString;
    private final List<String> permissions = new ArrayList<>();

    public AppSettings(final String appId, final String encryptString) {
        this.appId = appId;
        this.encryptString = encryptString;
    }

    public String getAppId() {
        return appId;
    }

    public String getEncryptString() {
        return encryptString;
    }

    public List<String> getPermissions() {
        return new ArrayList<>(permissions);
    }

    /**
     * Adds the permissions that are not asked yet.
     */
    public void addPermissions(final List<String> added) {
        for(String permission : added) {
            if(!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }
}
