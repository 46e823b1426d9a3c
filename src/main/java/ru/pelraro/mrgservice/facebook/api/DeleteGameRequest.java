package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;
import ru.pelraro.mrgservice.social.MRGSSocial;

public class DeleteGameRequest extends GraphRequest {
    private final Token token;
    private final String requestId;

    public DeleteGameRequest(final Token token, final String requestId) {
        this.token = token;
        this.requestId = requestId;
    }

    public void execute(final MRGSSocial.GameRequestDeleteCallback callback) {
        call("DELETE", url(token, "/" + requestId), new Response() {
            @Override
            void onSuccess(final JSONObject body) {
                callback.onSuccess();
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }
}
