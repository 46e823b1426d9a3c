package ru.pelraro.mrgservice;

import android.os.Bundle;

/**
 * Social events for the library's server, which is not part of this code: each is written to
 * MRGSLog only.
 */
public class MRGSSocial {
    public static void onLogin(final String network) {
        MRGSLog.d("MRGSSocial onLogin: " + network);
    }

    public static void onInvite(final String network, final int count) {
        MRGSLog.d("MRGSSocial onInvite: " + network + ", " + count);
    }

    public static void setFriends(final String network, final int count, final Bundle friends) {
        MRGSLog.d("MRGSSocial setFriends: " + network + ", " + count + ", " + friends);
    }

    public static void setUserInfo(final Bundle userInfo) {
        MRGSLog.d("MRGSSocial setUserInfo: " + userInfo);
    }
}
