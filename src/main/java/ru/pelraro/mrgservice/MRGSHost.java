package ru.pelraro.mrgservice;

/**
 * The base address of the library's own server, as the app gave it to MRGService.
 */
public class MRGSHost {
    private final String mrgsHost;

    MRGSHost(final String mrgsHost) {
        this.mrgsHost = mrgsHost;
    }

    public String getMRGSHost() {
        return mrgsHost;
    }
}
