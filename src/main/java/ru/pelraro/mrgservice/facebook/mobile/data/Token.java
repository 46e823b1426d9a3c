package ru.pelraro.mrgservice.facebook.mobile.data;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

/**
 * A Facebook access token: its expiry in ms since the epoch, its granted scopes, and whether it
 * came from a game login (graph domain gaming).
 */
public class Token {
    private final String accessToken;
    private final long expireDate;
    private final boolean gameLogin;
    private List<String> grantedScope;

    public Token(final String accessToken, final long expireDate, final List<String> grantedScope, final boolean gameLogin) {
        this.accessToken = accessToken;
        this.expireDate = expireDate;
        this.grantedScope = new ArrayList<>(grantedScope);
        this.gameLogin = gameLogin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public List<String> getGrantedScope() {
        return new ArrayList<>(grantedScope);
    }

    public boolean hasScope(final String scope) {
        return grantedScope.contains(scope);
    }

    public void updateGrantedPermissions(final List<String> granted) {
        grantedScope = new ArrayList<>(granted);
    }

    public boolean isGameLogin() {
        return gameLogin;
    }

    public boolean isValid() {
        return MRGSStringUtils.isNotEmpty(accessToken) && expireDate > System.currentTimeMillis();
    }
}
