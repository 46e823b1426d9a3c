package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

/**
 * The token's user's friends, every page of them.
 */
public class FriendsRequest extends GraphRequest {
    private final Token token;

    public FriendsRequest(final Token token) {
        this.token = token;
    }

    public void execute(final FriendsRequestCallback callback) {
        final List<MRGSUser> friends = new ArrayList<>();
        call("GET", url(token, "/me/friends", "fields", USER_FIELDS), new Response() {
            @Override
            void onSuccess(final JSONObject body) throws JSONException {
                friends.addAll(users(body.getJSONArray("data")));
                final JSONObject paging = body.optJSONObject("paging");
                final String next = paging == null ? null : paging.optString("next", null);
                if(next != null) {
                    call("GET", next, this);
                } else {
                    callback.onSuccess(friends);
                }
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }

    public interface FriendsRequestCallback {
        void onSuccess(List<MRGSUser> friends);

        void onError(MRGSError error);
    }
}
