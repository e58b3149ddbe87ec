/*
 * JSONObject variant whose getString, getLong and getInt return the opt defaults instead of
 * throwing, and whose long put never throws.
 */
package com.fenrofen.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose getters and put do not throw: a missing or wrong value reads as empty or 0.
 */
public class BaseJSONObject extends JSONObject {
    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * Returns a new object parsed from the nested object's text, so changes to it do not reach
     * this object; returns null when the key is missing or holds something other than an object,
     * such as an array.
     */
    public BaseJSONObject optBaseJSONObject(String name) {
        Object value = opt(name);
        if (!(value instanceof JSONObject)) return null;
        try {
            return new BaseJSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getString(String name) {
        return optString(name);
    }

    @Override
    public long getLong(String name) {
        return optLong(name);
    }

    @Override
    public int getInt(String name) {
        return optInt(name);
    }

    @Override
    public JSONObject put(String name, long value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            return this;
        }
    }
}
