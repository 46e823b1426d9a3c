package ru.pelraro.mrgservice.authentication;

import ru.pelraro.mrgservice.MRGSUser;

/**
 * A login's result: the network, its auth info, the user and the user's id.
 */
public class MRGSCredentials {
    private final MRGSAuthenticationNetwork network;
    private MRGSAuthInfo authInfo;
    private String userId;
    private MRGSUser user;

    public MRGSCredentials(final MRGSAuthenticationNetwork network) {
        this.network = network;
    }

    public MRGSAuthenticationNetwork getNetwork() {
        return network;
    }

    public MRGSAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(final MRGSAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public MRGSUser getUser() {
        return user;
    }

    public void setUser(final MRGSUser user) {
        this.user = user;
    }
}
