/*
 * Implements the Facebook contract for a cloud-game session. Login first makes sure the cloud
 * login handler is initialised. After that, every call reads the SDK's current access token. Most
 * operations check isLoggedIn, convert the token with TokenUtils, run one of the api request
 * classes and repost the result to the UI thread through MRGSThreadUtil. A successful login
 * fetches the current user, caches it in currentUser, pushes its fields to MRGSSocial and hands
 * the outcome to UserInfoInterceptor, which turns it into credentials. Logout and the
 * external-logout callback are not supported and only log.
 */
package ru.pelraro.mrgservice.facebook.cloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.Facebook;
import ru.pelraro.mrgservice.facebook.api.AvatarRequest;
import ru.pelraro.mrgservice.facebook.api.DeleteGameRequest;
import ru.pelraro.mrgservice.facebook.api.FriendsRequest;
import ru.pelraro.mrgservice.facebook.api.GameRequests;
import ru.pelraro.mrgservice.facebook.api.UserRequest;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;

public class FacebookCould implements Facebook {

    private static final String TAG = "FacebookCould";
    /**
     * Base timeout in seconds for CloudGameLoginHandler.init. Attempt n, counting from 0, waits
     * (n+1) times this value, so the three attempts wait 60, 120 and 180 seconds.
     */
    private static final int DEFAULT_TIMEOUT_IN_SEC = 60;
    /**
     * Number of thrown init attempts allowed before login gives up with error 54.
     */
    private static final int MAX_TRY = 3;
    private final AppSettings appSettings;
    /**
     * Count of init attempts that threw. It lives on the instance, so it carries across
     * loginWithScopes calls until the third failure resets it to 0.
     */
    private int currentTry = 0;

    /**
     * Filled by the first successful getCurrentUser request. Once set, getCurrentUser answers from
     * it without a network call.
     */
    private MRGSUser currentUser = null;

    public FacebookCould(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        MRGSLog.d(TAG + " setOnExternalLogoutCallback not supported.");
    }

    @Override
    public boolean isLoggedIn() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out even though the SDK still returns it as the
        // current token.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public void login(final MRGSLoginCallback callback) {
        MRGSLog.function();

        // Delegates with an empty scope list.
        loginWithScopes(Collections.emptyList(), callback);
    }

    @Override
    public void loginWithScopes(final List<String> scopes, final MRGSLoginCallback callback) {
        MRGSLog.function();

        // The loop stops as soon as the handler reports a cloud session. An init call that throws
        // increments currentTry, and the next pass retries with a longer timeout.
        while (!CloudGameLoginHandler.isRunningInCloud() && currentTry < MAX_TRY) {
            try {
                final Context context = MRGService.getAppContext();
                // each retry waits one timeout step longer
                CloudGameLoginHandler.init(context, DEFAULT_TIMEOUT_IN_SEC + currentTry * DEFAULT_TIMEOUT_IN_SEC);
            } catch (final FacebookException e) {
                // Trace: the first failure sets 1 and retries with 120 s. The second sets 2 and
                // retries with 180 s. The third reaches 3 and ends the login with error 54.
                ++this.currentTry;
                if (this.currentTry < MAX_TRY) {
                    MRGSLog.d(TAG + " login failed, step: " + this.currentTry);
                    MRGSLog.d(TAG + " login failed: " + e);
                } else {
                    MRGSLog.d(TAG + " login failed: " + e);
                    // Reset before reporting, so the next login call starts again from the
                    // 60-second timeout.
                    this.currentTry = 0;
                    MRGSError mrgsError = new MRGSError(54, e.getMessage());
                    if (callback != null) {
                        callback.onError(mrgsError);
                    }
                    return;
                }
            }
        }

        // The auth info is captured here, before the user request, and becomes part of the
        // credentials the interceptor builds. getCurrentUser still fails with code 52 if the token
        // is missing or expired.
        getCurrentUser(new UserInfoInterceptor(callback, getAuthInfo()));
    }

    @Override
    public void logout() {
        MRGSLog.d(TAG + " logout not supported.");
    }

    @Override
    public void getCurrentUser(final MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        // Every path reports through the callback, so it must not be null.
        if (!isLoggedIn()) {
            MRGSLog.d(TAG + " getCurrentUser failed: User not logged in");
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // A cache hit calls back synchronously on the caller's thread, while the request path
        // below posts to the UI thread.
        if (this.currentUser != null) {
            callback.onSuccess(this.currentUser);
            return;
        }

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Token token = TokenUtils.from(accessToken);
        // Uses the token owner's own id, so the response describes the logged-in user.
        new UserRequest(token, accessToken.getUserId()).execute(new UserRequest.UserRequestCallback() {
            @Override
            public void onSuccess(final MRGSUser userInfo) {
                MRGSLog.d(TAG + " getCurrentUser success: " + userInfo);
                // Caching and the push to MRGSSocial run on the request's callback thread, before
                // the UI-thread callback fires.
                currentUser = userInfo;
                sendUserInfoToMRGS(userInfo);
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(userInfo);
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSLog.d(TAG + " getCurrentUser failed: " + error);
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Sends the user's fields, merged with the token details, to MRGSSocial.setUserInfo. Does
     * nothing when there is no current token.
     */
    private void sendUserInfoToMRGS(final MRGSUser userInfo) {
        MRGSLog.function();
        final MRGSAuthInfo authInfo = getAuthInfo();
        if (authInfo == null) {
            return;
        }

        final Bundle fields = userInfo.toBundle("facebook");
        // Bundle.putAll overwrites, so a key present in both bundles keeps the auth info's value.
        fields.putAll(authInfo.toBundle());

        MRGSSocial.setUserInfo(fields);
        MRGSLog.d(TAG + "sendUserInfoToMRGS completed");
    }

    @Override
    public void getUserWithId(final String userId, final MRGSAuthentication.UserCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "Not logged in"));
            return;
        }

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final Token token = TokenUtils.from(accessToken);
        new UserRequest(token, userId).execute(new UserRequest.UserRequestCallback() {
            @Override
            public void onSuccess(final MRGSUser userInfo) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(userInfo);
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    @Override
    public void getUsersWithId(final List<String> userIds, final ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "Not logged in"));
            return;
        }
        // Fetches the whole friend list and filters it locally instead of requesting each id.
        this.getFriends(new ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback() {
            @Override
            public void onSuccess(final List<MRGSUser> friends) {
                final List<MRGSUser> result = new ArrayList<>(userIds.size());
                // Keeps only friends whose id appears in userIds, in friend-list order, and
                // silently drops ids that are not friends. Example: userIds [a, c] with friends
                // [a, b] gives [a]. Repeated ids in userIds add no duplicates because the loop
                // walks the friends.
                for (MRGSUser friend : friends) {
                    if (userIds.contains(friend.userId())) {
                        result.add(friend);
                    }
                }
                // getFriends already posts its result to the UI thread, so it is forwarded
                // directly.
                callback.onSuccess(result);
            }

            @Override
            public void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void getUserAvatar(final MRGSUser forUser, final MRGSAvatarCallback callback) {
        if (!isLoggedIn()) {
            MRGSLog.d(TAG + " getCurrentUser failed: User not logged in");
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }
        Token token = TokenUtils.from(AccessToken.getCurrentAccessToken());
        // The token's game-login flag is passed to AvatarRequest along with the user's id. The
        // overload below also passes the requested width and height.
        getUserAvatar(new AvatarRequest(forUser.userId(), token.isGameLogin()), callback);
    }

    @Override
    public void getUserAvatar(final MRGSUser forUser, final MRGSAvatarCallback callback, final int width, final int height) {
        if (!isLoggedIn()) {
            MRGSLog.d(TAG + " getCurrentUser failed: User not logged in");
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }
        Token token = TokenUtils.from(AccessToken.getCurrentAccessToken());
        getUserAvatar(new AvatarRequest(forUser.userId(), width, height, token.isGameLogin()), callback);
    }

    /**
     * Shared by both public overloads. It runs the request and posts success or error to the UI
     * thread.
     */
    private void getUserAvatar(final AvatarRequest request, final MRGSAvatarCallback callback) {
        request.execute(new MRGSAvatarCallback() {
            @Override
            public void onSuccess(final Bitmap result) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Unlike isLoggedIn, this does not check expiry, so an expired token still yields auth info.
     * It returns null only when there is no token at all.
     */
    @Override
    public MRGSAuthInfo getAuthInfo() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return null;
        }

        final String accessTokenString = accessToken.getToken();
        // Expiry in milliseconds since the epoch, taken from Date.getTime.
        final long expires = accessToken.getExpires().getTime();
        final MRGSAuthInfo authInfo = new MRGSAuthInfo(getNetwork(), accessTokenString, "", expires);
        // Copies the granted permission set into a list for setGrantedScopes.
        final List<String> permissions = new ArrayList<>(accessToken.getPermissions());
        authInfo.setGrantedScopes(permissions);

        return authInfo;
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook;
    }

    @Override
    public AppSettings getAppSettings() {
        return this.appSettings;
    }

    @Override
    public void getFriends(final ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // Wraps the caller's callback so that both outcomes reach it on the UI thread.
        final FriendsRequest.FriendsRequestCallback friendsCallback = new FriendsRequest.FriendsRequestCallback() {
            @Override
            public void onSuccess(final List<MRGSUser> users) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(users);
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        };
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Token token = TokenUtils.from(accessToken);
        new FriendsRequest(token).execute(friendsCallback);
    }

    @Override
    public void sendGameRequest(final String title,
                                final String message,
                                final boolean nonAppUsersOnly,
                                final List<String> userIds,
                                final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback callback) {
        // The dialog needs a foreground activity; without one the method reports code 56 and
        // returns. No login check is made here, unlike the other requests.
        final Activity activity = MRGService.instance().getCurrentActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onError(new MRGSError(56, "No activity attached"));
            }
            return;
        }

        final GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        // A fresh CallbackManager is created and registered for each dialog. The listener calls
        // the caller's callback directly, without the UI-thread repost used elsewhere, and every
        // branch tolerates a null callback.
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(final GameRequestDialog.Result result) {
                if (callback != null) {
                    // Success reports the recipient ids that the dialog returns.
                    callback.onSuccess(result.getRequestRecipients());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // A cancelled dialog is reported as error 51 rather than as an empty success.
                    callback.onError(new MRGSError(51, "User cancel"));
                }
            }

            @Override
            public void onError(final FacebookException e) {
                MRGSLog.d("FriendFinderDialog error: " + e);
                if (callback != null) {
                    callback.onError(new MRGSError(56, e.getMessage()));
                }
            }
        });

        // Recipients and filters exclude each other. A non-empty userIds list becomes the
        // recipients and leaves filters null. An empty list sets no recipients and picks
        // APP_NON_USERS when nonAppUsersOnly is true, otherwise APP_USERS. Example: an empty list
        // with nonAppUsersOnly false gives no recipients and the APP_USERS filter. userIds must
        // not be null, since isEmpty is called on it.
        final GameRequestContent content =
                new GameRequestContent.Builder()
                        .setTitle(title)
                        .setMessage(message)
                        .setActionType(GameRequestContent.ActionType.INVITE)
                        .setRecipients(userIds.isEmpty() ? null : userIds)
                        .setFilters(!userIds.isEmpty() ? null : nonAppUsersOnly ? GameRequestContent.Filters.APP_NON_USERS : GameRequestContent.Filters.APP_USERS)
                        .build();
        gameRequestDialog.show(content);
    }

    @Override
    public void sendGameRequest(final String title,
                                final String message,
                                final boolean nonAppUsersOnly,
                                final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback callback) {
        // Passes an empty list, so this overload always relies on the filter chosen from
        // nonAppUsersOnly.
        sendGameRequest(title, message, nonAppUsersOnly, Collections.emptyList(), callback);
    }

    @Override
    public void getGameRequests(final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Token token = TokenUtils.from(accessToken);

        // Same pattern as the other requests: check login, convert the token, run the request,
        // then repost either outcome to the UI thread.
        new GameRequests(token).execute(new ru.pelraro.mrgservice.social.MRGSSocial.GameRequestCallback() {
            @Override
            public void onSuccess(final MRGSList result) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    @Override
    public void deleteGameRequest(final String requestId,
                                  final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestDeleteCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Token token = TokenUtils.from(accessToken);

        // The request id goes to DeleteGameRequest unchanged. Success carries no data, and both
        // outcomes are reposted to the UI thread.
        new DeleteGameRequest(token, requestId).execute(new ru.pelraro.mrgservice.social.MRGSSocial.GameRequestDeleteCallback() {
            @Override
            public void onSuccess() {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }
}
