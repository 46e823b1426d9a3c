/*
 * Groups the result callbacks for social calls; each has a success method and an onError that
 * takes an MRGSError.
 */
package ru.pelraro.mrgservice.social;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSUser;

public class MRGSSocial {
    public interface FriendsCallback {
        void onSuccess(List<MRGSUser> users);

        void onError(MRGSError error);
    }

    public interface GameRequestResultCallback {
        /**
         * Receives the recipient ids that GameRequestController reads from the redirect's to[i]
         * parameters.
         */
        void onSuccess(List<String> to);

        void onError(MRGSError error);
    }

    public interface GameRequestCallback {
        void onSuccess(MRGSList requests);

        void onError(MRGSError error);
    }

    public interface GameRequestDeleteCallback {
        /**
         * Takes no value; Result records it as the text deleted.
         */
        void onSuccess();

        void onError(MRGSError error);
    }
}
