/*
 * Implements the social-network login and social API on top of one stored access token. The
 * constructor loads that token from encrypted storage and, if it is still valid, re-reads its
 * granted permissions and then asks for a refreshed token. Login runs in a browser custom tab,
 * then re-reads the granted permissions, then fetches the current user, and only after all three
 * steps does the caller receive credentials. Each data method first checks that a valid token is
 * present, runs an API request and posts its result to the UI thread. The methods share the token,
 * the current user and a user-id cache; logout clears the token and the current user, and an
 * external-logout notice is held until a listener is registered.
 */
package ru.pelraro.mrgservice.facebook.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.Facebook;
import ru.pelraro.mrgservice.facebook.api.AvatarRequest;
import ru.pelraro.mrgservice.facebook.api.DeleteGameRequest;
import ru.pelraro.mrgservice.facebook.api.FriendsRequest;
import ru.pelraro.mrgservice.facebook.api.GameRequests;
import ru.pelraro.mrgservice.facebook.api.TokenRequest;
import ru.pelraro.mrgservice.facebook.api.UpdatePermissions;
import ru.pelraro.mrgservice.facebook.api.UserRequest;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.facebook.mobile.data.FacebookLogin;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;
import ru.pelraro.mrgservice.facebook.mobile.data.TokenStorage;
import ru.pelraro.mrgservice.facebook.mobile.ui.GameRequestController;
import ru.pelraro.mrgservice.facebook.mobile.ui.LoginController;
import ru.pelraro.mrgservice.internal.Utility;
import ru.pelraro.mrgservice.utils.optional.Optional;

public class FacebookMobile implements Facebook {
    private final AppSettings appSettings;
    /**
     * Users keyed by user id, filled by single-user lookups and friends fetches; logout does not
     * clear it.
     */
    private final HashMap<String, MRGSUser> cachedUsers = new HashMap<>();
    /**
     * Empty when no token is stored; a present token can still be invalid, which is why isLoggedIn
     * checks both presence and validity.
     */
    private Optional<Token> token;
    /**
     * Holds the result of getCurrentUser; it is emptied on logout and on every login outcome, so
     * the next call after a login fetches the user again.
     */
    private Optional<MRGSUser> currentUser = Optional.empty();
    private Optional<MRGSAuthentication.ExternalLogoutCallback> externalLogoutCallback = Optional.empty();
    /**
     * Set when an external logout happens while no listener is registered, so the next listener to
     * register is told once.
     */
    private boolean pendingExternalLogout;

    public FacebookMobile(final AppSettings appSettings) {
        this.appSettings = appSettings;
        // The load must run before the check, because checkTokenAndRefresh returns at once unless
        // a valid token is already in the field.
        token = loadToken();
        checkTokenAndRefresh();
    }

    private void sendInvitedCountToMRGS(final int size) {
        MRGSSocial.onInvite("facebook", size);
    }

    private void sendUserFriendsToMRGS(final int count) {
        // Only the friend count is reported; the bundle is sent empty.
        final Bundle bundle = new Bundle();
        MRGSSocial.setFriends("facebook", count, bundle);
    }

    /**
     * A user whose id is already cached is overwritten by the newer entry.
     */
    private void addUsersToCache(final List<MRGSUser> users) {
        for(MRGSUser user : users) {
            cachedUsers.put(user.userId(), user);
        }
    }

    /**
     * Keeps the order of userIds and skips any id not in the cache, so the result can be shorter
     * than the input; a repeated id gives a repeated entry.
     */
    private List<MRGSUser> getCachedFriends(final List<String> userIds) {
        final List<MRGSUser> list = new ArrayList<>(userIds.size());

        for(String id : userIds) {
            final MRGSUser user = cachedUsers.get(id);
            if(user != null) {
                list.add(user);
            }
        }

        return list;
    }

    /**
     * Calls token.get() without checking, so a token must be present; callers reach this only
     * after a login check or right after setToken in the login chain.
     */
    private void sendUserInfoToMRGS(final MRGSUser user) {
        final Bundle bundle = user.toBundle("facebook");

        final MRGSAuthInfo authInfo = getAuthInfoFromToken(token.get());
        bundle.putAll(authInfo.toBundle());

        MRGSSocial.setUserInfo(bundle);
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook;
    }

    @Override
    public boolean isLoggedIn() {
        // Being logged in means a token is present and its own validity check passes; every API
        // method below is gated on this.
        return token.isPresent() && token.get().isValid();
    }

    @Override
    public void login(final MRGSLoginCallback callback) {
        loginWithScopes(Collections.emptyList(), callback);
    }

    @Override
    public void loginWithScopes(final List<String> permissions, final MRGSLoginCallback callback) {
        // A null callback makes the call a silent no-op, since every result would be reported
        // through it.
        if(callback == null) {
            return;
        }

        final Activity activity = MRGService.instance().getCurrentActivity();
        if(activity == null) {
            callback.onError(new MRGSError(56, "No activity attached"));
            return;
        }

        MRGSLog.vp("Facebook, permissions requested: " + permissions);

        // The requested permissions reach the login only through appSettings; the login call below
        // receives just the activity and a callback.
        appSettings.addPermissions(permissions);

        if(Utility.isCustomTabSupported(activity)) {
            LoginController.loginInChromeTabs(
                activity,
                new MRGSLoginCallbackInterceptor(this, callback));
        } else {
            // The missing-browser error is posted to the UI thread, the same way results arrive on
            // the other paths.
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MRGSError(-110, "Browser not found."));
                }
            });
        }
    }

    @Override
    public AppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        // Only presence is checked, so an expired token still yields auth info; null is returned
        // only when no token is stored.
        if(token.isPresent()) {
            return getAuthInfoFromToken(token.get());
        } else {
            return null;
        }
    }

    @Override
    public void logout() {
        // Clears the token both in memory and in storage; the user-id cache is kept.
        resetToken();
        currentUser = Optional.empty();
    }

    @Override
    public void setOnExternalLogoutCallback(final MRGSAuthentication.ExternalLogoutCallback callback) {
        // Replaces any earlier listener; a logout recorded while none was set is delivered at once
        // on the calling thread, and the flag is then cleared.
        externalLogoutCallback = Optional.of(callback);
        if(pendingExternalLogout) {
            callback.onUserLogout(getNetwork());
            pendingExternalLogout = false;
        }
    }

    @Override
    public void getUsersWithId(final List<String> userIds, final ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "Not logged in"));
            return;
        }

        // The cache answers only when it holds every requested id; otherwise the friends are fetched.
        if(cachedUsers.keySet().containsAll(userIds)) {
            // A cache hit calls back at once on the caller's thread, while fetched results come
            // through getFriends on the UI thread.
            callback.onSuccess(getCachedFriends(userIds));
            return;
        }

        // For example, ids [a, b] with only a cached trigger a friends fetch; if b is not among
        // the friends, the result holds just a.
        getFriends(new ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback() {
            @Override
            public void onError(MRGSError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(List<MRGSUser> users) {
                // Friends are cached before the lookup, so an id that is neither cached nor a
                // friend is dropped from the result instead of failing the call.
                addUsersToCache(users);
                callback.onSuccess(getCachedFriends(userIds));
            }
        });
    }

    @Override
    public void getUserWithId(final String userId, final MRGSAuthentication.UserCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "Not logged in"));
            return;
        }

        // A cached user answers synchronously without a request.
        final MRGSUser user = cachedUsers.get(userId);
        if(user != null) {
            callback.onSuccess(user);
            return;
        }

        // The two-argument request fetches the given user; the result is cached before it is
        // posted to the UI thread.
        new UserRequest(token.get(), userId).execute(new UserRequest.UserRequestCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final MRGSUser userInfo) {
                cachedUsers.put(userInfo.userId(), userInfo);
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(userInfo);
                    }
                });
            }
        });
    }

    @Override
    public void getCurrentUser(final MRGSAuthentication.UserCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // The stored current user answers synchronously; it is fetched again only after logout or
        // a login has emptied it.
        if(currentUser.isPresent()) {
            callback.onSuccess(currentUser.get());
            return;
        }

        // The one-argument request fetches the token's own user.
        new UserRequest(token.get()).execute(new UserRequest.UserRequestCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final MRGSUser userInfo) {
                // The user is stored and reported to MRGSSocial before the caller is notified on
                // the UI thread.
                currentUser = Optional.of(userInfo);

                sendUserInfoToMRGS(userInfo);
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(userInfo);
                    }
                });
            }
        });
    }

    @Override
    public void getFriends(final ru.pelraro.mrgservice.social.MRGSSocial.FriendsCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // One handler serves both the direct fetch and the fetch after a new login, so the friend
        // count is reported and the result posted the same way on both.
        final FriendsRequest.FriendsRequestCallback handler = new FriendsRequest.FriendsRequestCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final List<MRGSUser> friends) {
                sendUserFriendsToMRGS(friends.size());

                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(friends);
                    }
                });
            }
        };

        // Without the user_friends scope, the scope is added to appSettings and a new browser
        // login runs first; its token replaces the current one and the fetch uses it.
        if(token.get().hasScope("user_friends")) {
            new FriendsRequest(token.get()).execute(handler);
        } else {
            appSettings.addPermissions(Collections.singletonList("user_friends"));

            final Activity activity = MRGService.instance().getCurrentActivity();
            if (activity == null) {
                callback.onError(new MRGSError(56, "No activity attached"));
            } else {
                final FacebookLogin loginCallback = new FacebookLogin() {
                    @Override
                    public void onError(MRGSError error) {
                        MRGSThreadUtil.invokeInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Token newToken) {
                        // setToken keeps and saves a valid token, or resets the login state when
                        // the token is invalid.
                        setToken(newToken);
                        new FriendsRequest(newToken).execute(handler);
                    }
                };

                if(Utility.isCustomTabSupported(activity)) {
                    LoginController.loginInChromeTabs(activity, loginCallback);
                } else {
                    callback.onError(new MRGSError(-110, "Browser not found."));
                }
            }
        }
    }

    @Override
    public void sendGameRequest(final String title, final String message, final boolean isMultiRecipient, final List<String> ids, final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback callback) {
        // A null callback makes the call a silent no-op.
        if(callback == null) {
            return;
        }

        final Activity activity = MRGService.instance().getCurrentActivity();
        if(activity == null) {
            callback.onError(new MRGSError(56, "No activity attached"));
            return;
        }

        // Wraps the caller's callback so the recipient count is reported before the result is
        // posted to the UI thread.
        final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback resultCallback = new ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final List<String> to) {
                // The count is the number of recipient ids returned; for example, three ids report
                // 3 invites.
                sendInvitedCountToMRGS(to.size());
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(to);
                    }
                });
            }
        };

        if(Utility.isCustomTabSupported(activity)) {
            GameRequestController.requestWithChromeTabs(
                activity,
                title, message, isMultiRecipient, ids,
                resultCallback);
        } else {
            callback.onError(new MRGSError(-110, "Browser not found."));
        }
    }

    @Override
    public void sendGameRequest(final String title, final String message, final boolean isMultiRecipient, final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestResultCallback callback) {
        // Same as the five-argument form with an empty id list.
        sendGameRequest(title, message, isMultiRecipient, Collections.emptyList(), callback);
    }

    @Override
    public void getGameRequests(final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        new GameRequests(token.get()).execute(new ru.pelraro.mrgservice.social.MRGSSocial.GameRequestCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final MRGSList array) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(array);
                    }
                });
            }
        });
    }

    @Override
    public void deleteGameRequest(final String requestId, final ru.pelraro.mrgservice.social.MRGSSocial.GameRequestDeleteCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        new DeleteGameRequest(token.get(), requestId).execute(new ru.pelraro.mrgservice.social.MRGSSocial.GameRequestDeleteCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess() {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void getUserAvatar(final MRGSUser mrgsUser, final MRGSAvatarCallback callback) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // The request is built from the user id and from whether the token came from a game login;
        // this form passes no size.
        getUserAvatar(new AvatarRequest(mrgsUser.userId(), token.get().isGameLogin()), callback);
    }

    @Override
    public void getUserAvatar(final MRGSUser mrgsUser, final MRGSAvatarCallback callback, final int width, final int height) {
        if(!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        // Same as the form above, except the requested width and height go into the request.
        getUserAvatar(new AvatarRequest(mrgsUser.userId(), width, height, token.get().isGameLogin()), callback);
    }

    /**
     * Shared by both public avatar methods; it only posts the request's result to the UI thread.
     */
    private void getUserAvatar(final AvatarRequest request, final MRGSAvatarCallback callback) {
        request.execute(new MRGSAvatarCallback() {
            @Override
            public void onError(final MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onSuccess(final Bitmap avatar) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(avatar);
                    }
                });
            }
        });
    }

    /**
     * The second auth-info field is always an empty string; the granted scopes are copied from the
     * token.
     */
    private MRGSAuthInfo getAuthInfoFromToken(final Token token) {
        final MRGSAuthInfo authInfo = new MRGSAuthInfo(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook,
            token.getAccessToken(),
            "",
            token.getExpireDate());
        authInfo.setGrantedScopes(token.getGrantedScope());
        return authInfo;
    }

    /**
     * A null or invalid token clears memory and storage instead of being kept.
     */
    private void setToken(final Token token) {
        if(token == null || !token.isValid()) {
            resetToken();
        } else {
            this.token = Optional.of(token);
            saveToken(token);
        }
    }

    private Optional<Token> loadToken() {
        // Load, save and clear each build a TokenStorage from the same encrypt string in
        // appSettings.
        return new TokenStorage(appSettings.getEncryptString()).load();
    }

    private void saveToken(final Token value) {
        new TokenStorage(appSettings.getEncryptString()).save(value);
    }

    private void resetToken() {
        token = Optional.empty();
        new TokenStorage(appSettings.getEncryptString()).clear();
    }

    /**
     * Runs once from the constructor: a valid token has its permissions re-read, and on success
     * its scopes are updated and a refresh is requested.
     */
    private void checkTokenAndRefresh() {
        if(!isLoggedIn()) {
            return;
        }

        new UpdatePermissions(token.get())
            .execute(new UpdatePermissions.PermissionsCallback() {
                @Override
                public void onError(MRGSError error) {
                    // Any error other than code 57 logs the user out and tells the external-logout
                    // listener, or records the notice if none is set; code 57 leaves the token in
                    // place.
                    if(error.getErrorCode() != 57) {
                        logout();
                        notifyExternalLogout();
                    }
                }

                @Override
                public void onSuccess(List<String> granted) {
                    // Checked again because a logout may have emptied the token while the request
                    // was running.
                    if(token.isPresent()) {
                        token.get().updateGrantedPermissions(granted);
                        refreshToken();
                    }
                }
            });
    }

    private void refreshToken() {
        if (!isLoggedIn()) {
            return;
        }

        new TokenRequest(appSettings.getAppId(), token.get())
            .execute(new FacebookLogin() {
                @Override
                public void onError(MRGSError error) {
                    // if error - use old token
                }

                @Override
                public void onSuccess(Token refreshed) {
                    // The refreshed token replaces the current one in memory.
                    token = Optional.of(refreshed);
                }
            });
    }

    private void notifyExternalLogout() {
        // With no listener yet, the notice is kept in pendingExternalLogout and delivered when
        // setOnExternalLogoutCallback is called.
        if(externalLogoutCallback.isPresent()) {
            externalLogoutCallback.get().onUserLogout(getNetwork());
        } else {
            pendingExternalLogout = true;
        }
    }

    /**
     * Last login step: wraps the current-user lookup so the caller receives credentials built from
     * this login's auth info and the fetched user.
     */
    private class MRGSUserInfoCallbackInterceptor implements MRGSAuthentication.UserCallback {

        private final MRGSLoginCallback callback;
        private final MRGSAuthInfo authInfo;

        MRGSUserInfoCallbackInterceptor(final MRGSLoginCallback callback, final MRGSAuthInfo authInfo) {
            this.callback = callback;
            this.authInfo = authInfo;
        }

        @Override
        public void onError(MRGSError error) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }

        @Override
        public void onSuccess(final MRGSUser mrgsUser) {
            final MRGSCredentials credentials = new MRGSCredentials(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook);
            credentials.setAuthInfo(authInfo);
            credentials.setUserId(mrgsUser.userId());
            credentials.setUser(mrgsUser);
            // The user info is reported to MRGSSocial before the caller gets the credentials on
            // the UI thread.
            sendUserInfoToMRGS(mrgsUser);

            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(credentials);
                }
            });
        }
    }

    /**
     * First login step after the browser: empties the cached current user on both outcomes, so the
     * later getCurrentUser call fetches the new user instead of returning an old one.
     */
    private class MRGSLoginCallbackInterceptor implements FacebookLogin {
        private final MRGSLoginCallback callback;
        private final FacebookMobile facebook;

        MRGSLoginCallbackInterceptor(final FacebookMobile facebook, final MRGSLoginCallback callback) {
            this.facebook = facebook;
            this.callback = callback;
        }

        @Override
        public void onError(final MRGSError error) {
            currentUser = Optional.empty();
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }

        @Override
        public void onSuccess(final Token token) {
            currentUser = Optional.empty();
            // The login event is reported as soon as a token arrives, before the permission and
            // user steps, so it is sent even if those steps fail.
            MRGSSocial.onLogin("facebook");
            new UpdatePermissions(token)
                .execute(new MRGSLoginPermissions(facebook, token, callback));
        }
    }

    /**
     * Second login step: with the granted scopes, it stores the token and then fetches the current
     * user.
     */
    private class MRGSLoginPermissions implements UpdatePermissions.PermissionsCallback {
        private final FacebookMobile facebook;
        private final Token token;
        private final MRGSLoginCallback callback;

        MRGSLoginPermissions(
            final FacebookMobile facebook,
            final Token token,
            final MRGSLoginCallback callback) {

            this.facebook = facebook;
            this.token = token;
            this.callback = callback;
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

        @Override
        public void onSuccess(List<String> grantedScopes) {
            // The scopes must be updated before setToken so the saved token carries them; setToken
            // must run before getCurrentUser, which checks isLoggedIn against the token field.
            token.updateGrantedPermissions(grantedScopes);
            setToken(token);

            // The auth info comes from this login's token, because the credentials are built from
            // it after the user lookup.
            final MRGSAuthInfo authInfo = getAuthInfoFromToken(token);
            facebook.getCurrentUser(new MRGSUserInfoCallbackInterceptor(callback, authInfo));
        }
    }
}
