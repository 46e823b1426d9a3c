package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.facebook.mobile.data.FacebookLogin;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

/**
 * Exchanges the token for a refreshed one with the same scopes.
 */
public class TokenRequest extends GraphRequest {
    private final String appId;
    private final Token token;

    public TokenRequest(final String appId, final Token token) {
        this.appId = appId;
        this.token = token;
    }

    public void execute(final FacebookLogin callback) {
        call("GET", url(token, "/oauth/access_token", "grant_type", "fb_extend_sso_token", "client_id", appId), new Response() {
            @Override
            void onSuccess(final JSONObject body) throws JSONException {
                callback.onSuccess(new Token(body.getString("access_token"), body.getLong("expires_at") * 1000, token.getGrantedScope(), token.isGameLogin()));
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }
}
