/*
 * Runs a browser login through Facebook's oauth dialog and turns the answer into a Token.
 * loginInChromeTabs stores the callback in the static pending field and opens the dialog address
 * with open. RedirectActivity then calls onRedirect, which reads the token, its lifetime, the
 * granted scopes and the graph domain from the redirect's parameters. open is also the launcher
 * that GameRequestController uses.
 */
package ru.pelraro.mrgservice.facebook.mobile.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.facebook.MRGSFacebook;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.facebook.mobile.data.FacebookLogin;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

/**
 * Opens Facebook's login dialog in a browser custom tab and keeps the callback until the browser
 * comes back through RedirectActivity.
 */
public class LoginController {
    /**
     * Only one login waits at a time; a newer call replaces an unanswered callback, and onRedirect
     * clears it before it answers.
     */
    private static FacebookLogin pending;

    public static void loginInChromeTabs(final Activity activity, final FacebookLogin callback) {
        final AppSettings settings = MRGSFacebook.getInstance().getAppSettings();
        pending = callback;
        open(activity, Uri.parse(RedirectActivity.DIALOG_URL + "oauth").buildUpon()
            .appendQueryParameter("client_id", settings.getAppId())
            .appendQueryParameter("redirect_uri", "fb" + settings.getAppId() + "://authorize")
            .appendQueryParameter("scope", TextUtils.join(",", settings.getPermissions()))
            .appendQueryParameter("response_type", "token,granted_scopes,graph_domain")
            .appendQueryParameter("return_scopes", "true")
            .build());
    }

    static void open(final Activity activity, final Uri uri) {
        // Launches a custom tab with default settings; nothing here checks whether custom tabs are
        // supported.
        new CustomTabsIntent.Builder().build().launchUrl(activity, uri);
    }

    /**
     * A login redirect becomes a Token; expires_in of 0 means it never expires.
     */
    static void onRedirect(final Uri uri) {
        // The callback is cleared before any parsing, so a second redirect for the same login is
        // ignored.
        final FacebookLogin callback = pending;
        pending = null;
        if(callback == null) {
            return;
        }
        final Map<String, String> params = RedirectActivity.params(uri);
        final MRGSError error = RedirectActivity.error(params);
        if(error != null) {
            callback.onError(error);
            return;
        }
        final String expiresIn = params.get("expires_in");
        // A missing or empty expires_in counts as 0. A value that is not a number makes
        // Long.parseLong throw before the callback is reached.
        final long seconds = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
        final String scopes = params.get("granted_scopes");
        // granted_scopes=user_friends,public_profile gives [user_friends, public_profile]; an
        // absent value gives an empty list.
        final List<String> granted = TextUtils.isEmpty(scopes) ? Collections.<String>emptyList() : Arrays.asList(scopes.split(","));
        callback.onSuccess(new Token(params.get("access_token"),
            seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000,
            granted,
            "gaming".equals(params.get("graph_domain"))));
    }
}
