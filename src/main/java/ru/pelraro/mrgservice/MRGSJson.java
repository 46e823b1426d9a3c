package ru.pelraro.mrgservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class MRGSJson {
    /**
     * Parses a JSON object; null when the string is not one.
     */
    public static MRGSMap mapWithString(final String json) {
        try {
            return (MRGSMap) convert(new JSONObject(json));
        } catch (JSONException e) {
            MRGSLog.d("MRGSJson cannot parse: " + e);
            return null;
        }
    }

    static Object convert(final Object value) throws JSONException {
        if(value instanceof JSONObject) {
            final JSONObject object = (JSONObject) value;
            final MRGSMap map = new MRGSMap();
            for(Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if(value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final MRGSList list = new MRGSList(array.length());
            for(int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
