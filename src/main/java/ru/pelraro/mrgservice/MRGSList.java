package ru.pelraro.mrgservice;

import java.util.ArrayList;

/**
 * A JSON array: its items are strings, numbers, booleans, MRGSMap or MRGSList.
 */
public class MRGSList extends ArrayList<Object> {
    public MRGSList() {
    }

    public MRGSList(final int capacity) {
        super(capacity);
    }
}
