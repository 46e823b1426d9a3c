package ru.pelraro.mrgservice.facebook;

import java.util.List;

import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.social.MRGSSocial;

/**
 * Facebook login and Graph calls: FacebookMobile on a phone, FacebookCould in cloud gaming.
 */
public interface Facebook {
    MRGSAuthenticationNetwork getNetwork();

    AppSettings getAppSettings();

    boolean isLoggedIn();

    MRGSAuthInfo getAuthInfo();

    void login(MRGSLoginCallback callback);

    void loginWithScopes(List<String> scopes, MRGSLoginCallback callback);

    void logout();

    void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback);

    void getCurrentUser(MRGSAuthentication.UserCallback callback);

    void getUserWithId(String userId, MRGSAuthentication.UserCallback callback);

    void getUsersWithId(List<String> userIds, MRGSSocial.FriendsCallback callback);

    void getFriends(MRGSSocial.FriendsCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height);

    void sendGameRequest(String title, String message, boolean flag, List<String> userIds, MRGSSocial.GameRequestResultCallback callback);

    void sendGameRequest(String title, String message, boolean flag, MRGSSocial.GameRequestResultCallback callback);

    void getGameRequests(MRGSSocial.GameRequestCallback callback);

    void deleteGameRequest(String requestId, MRGSSocial.GameRequestDeleteCallback callback);
}
