package ru.pelraro.mrgservice.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud-gaming daemon that the Facebook SDK talks to by broadcasts. It answers on
 * its own thread: isEnvReady (or an error when told so), getAccessToken with a gaming token that
 * the Graph stand-in issues for the run's user, and openGameRequestsDialog, which makes app
 * requests in the Graph stand-in from that user to the ids in "to" (refused when filters come too).
 */
public class CloudDaemonStub extends BroadcastReceiver {
    private final Context context;
    private final GraphStub graph;
    private final String appId;
    private final String userId;
    private final HandlerThread thread = new HandlerThread("cloud-daemon");
    private volatile boolean envReady = true;

    public CloudDaemonStub(final Context context, final GraphStub graph, final String appId, final String userId) {
        this.context = context;
        this.graph = graph;
        this.appId = appId;
        this.userId = userId;
        thread.start();
        context.registerReceiver(this, new IntentFilter("com.facebook.gamingservices.DAEMON_REQUEST"), null,
            new Handler(thread.getLooper()), Context.RECEIVER_EXPORTED);
    }

    public void setEnvReady(final boolean envReady) {
        this.envReady = envReady;
    }

    public void stop() {
        context.unregisterReceiver(this);
        thread.quitSafely();
    }

    @Override
    public void onReceive(final Context receiverContext, final Intent intent) {
        try {
            final String type = intent.getStringExtra("type");
            final JSONObject payload = new JSONObject().put("requestID", intent.getStringExtra("requestID"));
            if("isEnvReady".equals(type) && !envReady) {
                payload.put("error", new JSONObject().put("code", 1).put("type", "ENV_NOT_READY").put("message", "Daemon not ready"));
            } else if(intent.hasExtra("options") && new JSONArray(intent.getStringExtra("to")).length() > 0) {
                payload.put("error", new JSONObject().put("code", 2).put("type", "INVALID_PARAMS").put("message", "to and filters are mutually exclusive"));
            } else {
                payload.put("success", success(type, intent));
            }
            context.sendBroadcast(new Intent("com.facebook.gamingservices.DAEMON_RESPONSE").putExtra("returnPayload", payload.toString()));
        } catch(JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject success(final String type, final Intent intent) throws JSONException {
        final JSONObject success = new JSONObject();
        if("getAccessToken".equals(type)) {
            final String token = graph.issueToken(userId, true, 3600, "user_friends");
            success.put("accessToken", token).put("appID", appId).put("userID", userId)
                .put("daemonPackageName", context.getPackageName())
                .put("permissions", new JSONArray().put("user_friends").put("public_profile").toString())
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("graphDomain", "gaming");
        } else if("openGameRequestsDialog".equals(type)) {
            final JSONArray to = new JSONArray(intent.getStringExtra("to"));
            String requestId = null;
            for(int i = 0; i < to.length(); i++) {
                requestId = graph.addRequest(userId, to.getString(i), intent.getStringExtra("message"));
            }
            success.put("request_id", requestId).put("to", to);
        }
        return success;
    }
}
