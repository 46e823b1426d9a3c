package ru.pelraro.mrgservice.facebook.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

/**
 * The names of the permissions granted to the token.
 */
public class UpdatePermissions extends GraphRequest {
    private final Token token;

    public UpdatePermissions(final Token token) {
        this.token = token;
    }

    public void execute(final PermissionsCallback callback) {
        call("GET", url(token, "/me/permissions"), new Response() {
            @Override
            void onSuccess(final JSONObject body) throws JSONException {
                final JSONArray data = body.getJSONArray("data");
                final List<String> granted = new ArrayList<>();
                for(int i = 0; i < data.length(); i++) {
                    final JSONObject permission = data.getJSONObject(i);
                    if("granted".equals(permission.getString("status"))) {
                        granted.add(permission.getString("permission"));
                    }
                }
                callback.onSuccess(granted);
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }

    public interface PermissionsCallback {
        void onSuccess(List<String> granted);

        void onError(MRGSError error);
    }
}
