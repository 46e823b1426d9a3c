package ru.pelraro.mrgservice.facebook.mobile.data;

import ru.pelraro.mrgservice.MRGSError;

public interface FacebookLogin {
    void onSuccess(Token token);

    void onError(MRGSError error);
}
