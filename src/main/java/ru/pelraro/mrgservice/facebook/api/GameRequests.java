package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;
import ru.pelraro.mrgservice.social.MRGSSocial;

/**
 * The app requests that the token's user received, each as an MRGSMap.
 */
public class GameRequests extends GraphRequest {
    private final Token token;

    public GameRequests(final Token token) {
        this.token = token;
    }

    public void execute(final MRGSSocial.GameRequestCallback callback) {
        call("GET", url(token, "/me/apprequests"), new Response() {
            @Override
            void onSuccess(final JSONObject body) {
                callback.onSuccess((MRGSList) MRGSJson.mapWithString(body.toString()).get("data"));
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }
}
