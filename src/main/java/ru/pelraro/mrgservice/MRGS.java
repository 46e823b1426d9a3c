package ru.pelraro.mrgservice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MRGS {
    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String md5File(final String path) {
        try(InputStream stream = new DigestInputStream(new FileInputStream(path), MessageDigest.getInstance("MD5"))) {
            final byte[] buffer = new byte[8192];
            while(stream.read(buffer) != -1) {
                // the digest stream hashes what is read
            }
            final StringBuilder hex = new StringBuilder();
            for(byte b : ((DigestInputStream) stream).getMessageDigest().digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch(IOException | NoSuchAlgorithmException e) {
            MRGSLog.d("MRGS md5File failed: " + e);
            return null;
        }
    }

    public static boolean isMd5Hash(final String value) {
        return value != null && value.matches("[0-9a-fA-F]{32}");
    }
}
