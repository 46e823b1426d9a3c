/*
 * Copies one stream into another until the end of the input.
 */
package ru.pelraro.mrgservice.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MRGSStreamUtils {
    public static void copy(final InputStream input, final OutputStream output) throws IOException {
        final byte[] buffer = new byte[8192];
        int read;
        // Reads up to 8192 bytes at a time until read returns -1; neither stream is flushed or
        // closed here.
        while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
