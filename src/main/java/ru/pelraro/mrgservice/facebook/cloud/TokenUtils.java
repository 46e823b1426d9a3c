package ru.pelraro.mrgservice.facebook.cloud;

import com.facebook.AccessToken;

import java.util.ArrayList;

import ru.pelraro.mrgservice.facebook.mobile.data.Token;

public class TokenUtils {
    /**
     * The Token of an SDK AccessToken; a graph domain of gaming makes it a game login.
     */
    public static Token from(final AccessToken accessToken) {
        return new Token(accessToken.getToken(),
            accessToken.getExpires().getTime(),
            new ArrayList<>(accessToken.getPermissions()),
            "gaming".equals(accessToken.getGraphDomain()));
    }
}
