/*
 * Receives the browser's redirect, hands it to LoginController or GameRequestController by host,
 * and closes itself. Both controllers also use its two static helpers: params collects the
 * redirect's parameters into a map, and error turns error parameters into an MRGSError.
 */
package ru.pelraro.mrgservice.facebook.mobile.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSError;

/**
 * The way back from the browser tab: Facebook redirects to fb{app id}://authorize after a login
 * and to fb{app id}://apprequests after a game request. The address goes to the waiting
 * controller.
 */
public class RedirectActivity extends Activity {
    /**
     * Both controllers append the dialog name to this base: oauth for login and apprequests for
     * game requests.
     */
    static final String DIALOG_URL = "https://m.facebook.com/v16.0/dialog/";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        // Without data nothing is forwarded, and the waiting callback stays pending.
        if(uri != null) {
            if("authorize".equals(uri.getHost())) {
                LoginController.onRedirect(uri);
            } else {
                GameRequestController.onRedirect(uri);
            }
        }
        // Runs on every path, so the activity never stays on screen.
        finish();
    }

    /**
     * The parameters of the redirect's query and fragment.
     */
    static Map<String, String> params(final Uri uri) {
        final Map<String, String> params = new HashMap<>();
        // A null query or fragment joins in as the text null, which has no '=' and is skipped. A
        // fragment key overwrites a query key with the same name, because the later put wins.
        for(String part : (uri.getEncodedQuery() + "&" + uri.getEncodedFragment()).split("&")) {
            final int equals = part.indexOf('=');
            // Parts with no '=' or with an empty name are dropped.
            if(equals > 0) {
                // '+' becomes a space before decoding, so Join+me reads as Join me while %2B still
                // decodes to '+'.
                params.put(Uri.decode(part.substring(0, equals)), Uri.decode(part.substring(equals + 1).replace('+', ' ')));
            }
        }
        return params;
    }

    /**
     * Error 51 for a cancel, 56 with the description for another error, null for none.
     */
    static MRGSError error(final Map<String, String> params) {
        // The cancel check comes first, so access_denied counts as a cancel even when other error
        // fields are present.
        if("access_denied".equals(params.get("error")) || "4201".equals(params.get("error_code"))) {
            return new MRGSError(51, "User cancel");
        }
        if(params.containsKey("error") || params.containsKey("error_code")) {
            final String description = params.get("error_description");
            // When only error_code is present, the message is null.
            return new MRGSError(56, description != null ? description : params.get("error"));
        }
        return null;
    }
}
