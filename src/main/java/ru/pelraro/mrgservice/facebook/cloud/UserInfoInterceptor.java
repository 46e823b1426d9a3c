/*
 * Adapts a user lookup into a login result. It holds the login callback and the auth info captured
 * when login began. Success becomes Facebook credentials and errors pass through unchanged. Both
 * outcomes reach the login callback on the UI thread.
 */
package ru.pelraro.mrgservice.facebook.cloud;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;

public class UserInfoInterceptor implements MRGSAuthentication.UserCallback {
    private final MRGSLoginCallback callback;
    private final MRGSAuthInfo authInfo;

    UserInfoInterceptor(final MRGSLoginCallback callback, final MRGSAuthInfo authInfo) {
        this.callback = callback;
        this.authInfo = authInfo;
    }

    @Override
    public void onError(final MRGSError error) {
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfoInterceptor.this.callback.onError(error);
            }
        });
    }

    @Override
    public void onSuccess(final MRGSUser user) {
        // The credentials combine the auth info captured at construction with the fetched user's
        // id and object. If the token changed during the user lookup, the credentials still hold
        // the old auth info.
        final MRGSCredentials credentials = new MRGSCredentials(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook);
        credentials.setAuthInfo(this.authInfo);
        credentials.setUserId(user.userId());
        credentials.setUser(user);
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfoInterceptor.this.callback.onSuccess(credentials);
            }
        });
    }
}
