package ru.pelraro.mrgservice.facebook.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;

/**
 * A user's picture, large by default or of the given size.
 */
public class AvatarRequest extends GraphRequest {
    private final String url;

    public AvatarRequest(final String userId, final boolean isGameLogin) {
        url = url(isGameLogin, "/" + userId + "/picture", "type", "large");
    }

    public AvatarRequest(final String userId, final int width, final int height, final boolean isGameLogin) {
        url = url(isGameLogin, "/" + userId + "/picture", "width", String.valueOf(width), "height", String.valueOf(height));
    }

    public void execute(final MRGSAvatarCallback callback) {
        call("GET", url, new Response() {
            @Override
            void onStream(final InputStream stream) {
                final Bitmap avatar = BitmapFactory.decodeStream(stream);
                if(avatar != null) {
                    callback.onSuccess(avatar);
                } else {
                    callback.onError(new MRGSError(53, "Bad picture"));
                }
            }

            @Override
            void onError(final MRGSError error) {
                callback.onError(error);
            }
        });
    }
}
