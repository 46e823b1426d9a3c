/*
 * Test helper that records a callback's answer in an AtomicReference. It implements many callback
 * interfaces so one object can be passed to any of them, and await then waits for the value while
 * idling the Robolectric main looper. Each answer is stored as one plain object: the value itself,
 * an MRGSError, or a marker for answers that carry no value.
 */
package ru.pelraro.mrgservice;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.api.UserRequest;
import ru.pelraro.mrgservice.showcase.internal.data.FileLoader;
import ru.pelraro.mrgservice.social.MRGSSocial;

/**
 * Catches what one call answers (a value or an MRGSError) and waits for it, running the main
 * looper meanwhile.
 */
public class Result implements MRGSLoginCallback, MRGSAuthentication.UserCallback, UserRequest.UserRequestCallback,
    MRGSSocial.FriendsCallback, MRGSSocial.GameRequestCallback, MRGSSocial.GameRequestDeleteCallback, MRGSAvatarCallback,
    MRGSAuthentication.ExternalLogoutCallback, FileLoader.FileLoadingDelegate {

    /**
     * null means no answer yet, so every callback must store something that is not null.
     */
    private final AtomicReference<Object> value = new AtomicReference<>();

    public Object await() throws InterruptedException {
        // The deadline is 30 s; after it, await returns null.
        final long end = System.currentTimeMillis() + 30000;
        while(value.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs work posted to the main thread, which the answer may
            // depend on; the 5 ms sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return value.get();
    }

    public int errorCode() throws InterruptedException {
        // Throws ClassCastException if the answer was a success, and NullPointerException if no
        // answer came before the deadline.
        return ((MRGSError) await()).getErrorCode();
    }

    /**
     * A separate object is needed here: onSuccess(List<String>) and FriendsCallback's
     * onSuccess(List<MRGSUser>) have the same erased signature, so one class cannot implement
     * both.
     */
    public MRGSSocial.GameRequestResultCallback recipients() {
        return new MRGSSocial.GameRequestResultCallback() {
            @Override
            public void onSuccess(final List<String> to) {
                value.set(to);
            }

            @Override
            public void onError(final MRGSError error) {
                value.set(error);
            }
        };
    }

    @Override
    public void onSuccess(final MRGSCredentials credentials) {
        value.set(credentials);
    }

    @Override
    public void onSuccess(final MRGSUser user) {
        value.set(user);
    }

    @Override
    public void onSuccess(final List<MRGSUser> users) {
        value.set(users);
    }

    @Override
    public void onSuccess(final MRGSList requests) {
        value.set(requests);
    }

    @Override
    public void onSuccess() {
        // The text deleted stands for a success that has no value, because null would look like no
        // answer.
        value.set("deleted");
    }

    @Override
    public void onSuccess(final Bitmap avatar) {
        value.set(avatar);
    }

    @Override
    public void onError(final MRGSError error) {
        value.set(error);
    }

    @Override
    public void onUserLogout(final ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork network) {
        value.set(network);
    }

    @Override
    public void onContentLoaded(final String campaignId) {
        // Success is stored as LoadingStatus.OK, so both outcomes of a file load compare as the
        // same type.
        value.set(FileLoader.LoadingStatus.OK);
    }

    @Override
    public void onContentLoadingFailed(final String campaignId, final FileLoader.LoadingStatus status) {
        value.set(status);
    }
}
