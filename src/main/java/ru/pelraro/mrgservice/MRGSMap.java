package ru.pelraro.mrgservice;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A JSON object: its values are strings, numbers, booleans, MRGSMap or MRGSList.
 */
public class MRGSMap extends HashMap<String, Object> {
    public String asJsonString() {
        return new JSONObject(this).toString();
    }
}
