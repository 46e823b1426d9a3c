package ru.pelraro.mrgservice;

public class MRGSError {
    private final int errorCode;
    private final String errorText;

    public MRGSError(final int errorCode, final String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    @Override
    public String toString() {
        return "MRGSError(" + errorCode + ", " + errorText + ")";
    }
}
