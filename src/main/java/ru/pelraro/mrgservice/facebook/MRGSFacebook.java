package ru.pelraro.mrgservice.facebook;

import ru.pelraro.mrgservice.facebook.cloud.FacebookCould;
import ru.pelraro.mrgservice.facebook.mobile.FacebookMobile;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;

/**
 * The Facebook start: the app calls init once, after MRGService, with its settings and whether it
 * runs in cloud gaming. The browser-tab controllers read the settings through getInstance.
 */
public class MRGSFacebook {
    private static Facebook instance;

    public static synchronized Facebook init(final AppSettings appSettings, final boolean isCloudGaming) {
        instance = isCloudGaming ? new FacebookCould(appSettings) : new FacebookMobile(appSettings);
        return instance;
    }

    public static Facebook getInstance() {
        return instance;
    }
}
