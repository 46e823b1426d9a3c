/*
 * Sends a game request through a web dialog and passes the chosen recipients to a MRGSSocial
 * callback. requestWithChromeTabs stores the callback in the static pending field, builds the
 * apprequests address and opens it with LoginController.open. RedirectActivity then calls
 * onRedirect, which answers either with an MRGSError or with the recipient ids taken from the
 * redirect's parameters.
 */
package ru.pelraro.mrgservice.facebook.mobile.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.facebook.MRGSFacebook;
import ru.pelraro.mrgservice.social.MRGSSocial;

/**
 * Opens Facebook's game request dialog in a browser custom tab; the recipients come back through
 * RedirectActivity.
 */
public class GameRequestController {
    /**
     * Only one request waits at a time: a second call made before the redirect arrives replaces
     * the first callback, and the first is then never answered.
     */
    private static MRGSSocial.GameRequestResultCallback pending;

    public static void requestWithChromeTabs(final Activity activity,
                                             final String title,
                                             final String message,
                                             final boolean isMultiRecipient,
                                             final List<String> ids,
                                             final MRGSSocial.GameRequestResultCallback callback) {
        final String appId = MRGSFacebook.getInstance().getAppSettings().getAppId();
        pending = callback;
        final Uri.Builder dialog = Uri.parse(RedirectActivity.DIALOG_URL + "apprequests").buildUpon()
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("title", title)
            .appendQueryParameter("message", message);
        // ids must not be null, because isEmpty is called on it; an empty list leaves out to, and
        // [2, 3] gives to=2,3.
        if(!ids.isEmpty()) {
            dialog.appendQueryParameter("to", TextUtils.join(",", ids));
        }
        if(!isMultiRecipient) {
            dialog.appendQueryParameter("max_recipients", "1");
        }
        dialog.appendQueryParameter("redirect_uri", "fb" + appId + "://apprequests");
        LoginController.open(activity, dialog.build());
    }

    /**
     * The redirect carries the recipients as to[0], to[1], ...
     */
    static void onRedirect(final Uri uri) {
        // The callback is taken and cleared before parsing, so a repeated redirect finds nothing
        // and returns at once.
        final MRGSSocial.GameRequestResultCallback callback = pending;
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
        final List<String> to = new ArrayList<>();
        // Indices are read from 0 up to the first missing one: to[0]=2 and to[1]=3 give [2, 3],
        // and a redirect with no to[0] gives an empty list.
        for(int i = 0; params.containsKey("to[" + i + "]"); i++) {
            to.add(params.get("to[" + i + "]"));
        }
        callback.onSuccess(to);
    }
}
