package ru.pelraro.mrgservice.facebook.api;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;
import ru.pelraro.mrgservice.utils.MRGSStreamUtils;

/**
 * The Graph calls' common part: each request runs off the UI thread and answers on its worker
 * thread. No answer at all is error 57, an error answer from Graph is error 53 with its message.
 */
public abstract class GraphRequest {
    static final String USER_FIELDS = "id,name,first_name,last_name";
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static String facebookHost = "https://graph.facebook.com";
    private static String gamingHost = "https://graph.fb.gg";

    /**
     * Sets the base addresses of Facebook's Graph and of the gaming Graph, which game-login tokens
     * use.
     */
    public static void setHosts(final String facebook, final String gaming) {
        facebookHost = facebook;
        gamingHost = gaming;
    }

    /**
     * The address of a Graph path; query holds names and values in turn.
     */
    static String url(final boolean isGameLogin, final String path, final String... query) {
        final StringBuilder url = new StringBuilder(isGameLogin ? gamingHost : facebookHost).append(path);
        for(int i = 0; i < query.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(Uri.encode(query[i + 1]));
        }
        return url.toString();
    }

    static String url(final Token token, final String path, final String... query) {
        return url(token.isGameLogin(), path, query) + (query.length == 0 ? '?' : '&') + "access_token=" + Uri.encode(token.getAccessToken());
    }

    static List<MRGSUser> users(final JSONArray data) throws JSONException {
        final List<MRGSUser> users = new ArrayList<>(data.length());
        for(int i = 0; i < data.length(); i++) {
            users.add(new MRGSUser(data.getJSONObject(i)));
        }
        return users;
    }

    static void call(final String method, final String url, final Response response) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if(connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                        try(InputStream stream = connection.getInputStream()) {
                            response.onStream(stream);
                        }
                        return;
                    }
                    final InputStream error = connection.getErrorStream();
                    final JSONObject body = error == null ? null : new JSONObject(read(error)).optJSONObject("error");
                    response.onError(new MRGSError(53, body != null ? body.optString("message") : connection.getResponseMessage()));
                } catch(IOException e) {
                    response.onError(new MRGSError(57, "No connection: " + e));
                } catch(JSONException e) {
                    response.onError(new MRGSError(53, "Bad answer: " + e.getMessage()));
                }
            }
        });
    }

    private static String read(final InputStream stream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MRGSStreamUtils.copy(stream, bytes);
        return bytes.toString("UTF-8");
    }

    abstract static class Response {
        void onStream(final InputStream stream) throws IOException, JSONException {
            onSuccess(new JSONObject(read(stream)));
        }

        void onSuccess(final JSONObject body) throws JSONException {
        }

        abstract void onError(MRGSError error);
    }
}
