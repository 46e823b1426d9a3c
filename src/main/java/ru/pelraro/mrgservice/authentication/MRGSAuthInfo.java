package ru.pelraro.mrgservice.authentication;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MRGSAuthInfo {
    private final MRGSAuthenticationNetwork network;
    private final String accessToken;
    private final String secret;
    private final long expirationDate;
    private List<String> grantedScopes = new ArrayList<>();

    public MRGSAuthInfo(final MRGSAuthenticationNetwork network, final String accessToken, final String secret, final long expirationDate) {
        this.network = network;
        this.accessToken = accessToken;
        this.secret = secret;
        this.expirationDate = expirationDate;
    }

    public void setGrantedScopes(final List<String> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("network", network.name());
        bundle.putString("accessToken", accessToken);
        bundle.putString("secret", secret);
        bundle.putLong("expirationDate", expirationDate);
        bundle.putStringArrayList("grantedScopes", new ArrayList<>(grantedScopes));
        return bundle;
    }
}
