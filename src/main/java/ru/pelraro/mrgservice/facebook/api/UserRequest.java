package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

/**
 * The token's own user, or a user by id.
 */
public class UserRequest extends GraphRequest {
    private final Token token;
    private final String userId;

    public UserRequest(final Token token) {
        this(token, "me");
    }

    public UserRequest(final Token token, final String userId) {
        this.token = token;
        this.userId = userId;
    }

    public void execute(final UserRequestCallback callback) {
        call("GET", url(token, "/" + userId, "fields", USER_FIELDS), new Response() {
            @Override
            void onSuccess(final JSONObject body) {
                callback.onSuccess(new MRGSUser(body));
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }

    public interface UserRequestCallback {
        void onSuccess(MRGSUser user);

        void onError(MRGSError error);
    }
}
