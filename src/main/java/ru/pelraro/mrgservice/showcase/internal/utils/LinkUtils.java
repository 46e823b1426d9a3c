/*
 * Checks that a link is an absolute web address before it is used.
 */
package ru.pelraro.mrgservice.showcase.internal.utils;

import android.net.Uri;
import android.text.TextUtils;

public class LinkUtils {
    /**
     * True for an absolute http or https address.
     */
    public static boolean validateLink(String link) {
        if (link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
    }
}
