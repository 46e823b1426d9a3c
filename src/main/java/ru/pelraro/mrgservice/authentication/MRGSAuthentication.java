package ru.pelraro.mrgservice.authentication;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;

public interface MRGSAuthentication {
    interface ExternalLogoutCallback {
        void onUserLogout(MRGSAuthenticationNetwork network);
    }

    interface UserCallback {
        void onSuccess(MRGSUser user);

        void onError(MRGSError error);
    }
}
