package ru.pelraro.mrgservice.facebook.mobile.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Keeps the token in a private SharedPreferences file, AES-encrypted with a key derived from the
 * given string.
 */
public class TokenStorage {
    private static final String PREF_NAME = "mrgs.facebook.token";
    private static final String TOKEN_KEY = "token";
    private static final int IV_LENGTH = 12;

    private final String key;

    public TokenStorage(final String key) {
        this.key = key;
    }

    private SharedPreferences getPrefs() {
        return MRGService.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Cipher cipher(final int mode, final byte[] iv) throws GeneralSecurityException {
        final byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    public Optional<Token> load() {
        final String stored = getPrefs().getString(TOKEN_KEY, null);
        if(stored == null) {
            return Optional.empty();
        }
        try {
            final byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            final byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            final JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            final List<String> scopes = new ArrayList<>();
            final JSONArray array = json.getJSONArray("scopes");
            for(int i = 0; i < array.length(); i++) {
                scopes.add(array.getString(i));
            }
            return Optional.of(new Token(json.getString("token"), json.getLong("expires"), scopes, json.getBoolean("gameLogin")));
        } catch(Exception e) {
            MRGSLog.d("TokenStorage cannot read the stored token: " + e);
            return Optional.empty();
        }
    }

    public void save(final Token token) {
        try {
            final JSONObject json = new JSONObject()
                .put("token", token.getAccessToken())
                .put("expires", token.getExpireDate())
                .put("scopes", new JSONArray(token.getGrantedScope()))
                .put("gameLogin", token.isGameLogin());
            final byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            final byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            final byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            getPrefs().edit().putString(TOKEN_KEY, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch(Exception e) {
            MRGSLog.d("TokenStorage cannot save the token: " + e);
        }
    }

    public void clear() {
        getPrefs().edit().remove(TOKEN_KEY).apply();
    }
}
