/*
 * Wraps a campaign's MRGSMap and accepts only maps that carry an id.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * One campaign of the roller ads, kept as the MRGSMap it came in.
 */
public class Campaign {
    private static final String J_ID = "id";

    private final MRGSMap data;

    private Campaign(MRGSMap data) {
        this.data = data;
    }

    /**
     * Returns null when the data has no id.
     */
    public static Campaign fromMRGSMap(MRGSMap data) {
        // A null map or a null id value gives null instead of a Campaign, so callers must check
        // the result.
        if (data == null || data.get(J_ID) == null) {
            return null;
        }
        return new Campaign(data);
    }

    public String getId() {
        // The id is turned into text, so a numeric 7 is returned as "7".
        return String.valueOf(data.get(J_ID));
    }

    public MRGSMap toMRGSMap() {
        // Returns the wrapped map itself, so any change to it also changes this campaign.
        return data;
    }
}
