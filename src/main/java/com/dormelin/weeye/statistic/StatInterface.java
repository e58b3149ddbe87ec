/*
 * Collects usage events in memory and posts them as one batch. addData stamps each event with its
 * id and the time while collection is on. initLogConfig sets collection from the stored config and
 * empties the queue when collection is off. reportData posts the queue as a JSON array. Every
 * method is synchronized on the one instance, so adds and sends never interleave.
 */
package com.dormelin.weeye.statistic;

import android.text.TextUtils;

import com.dormelin.weeye.util.PreferenceUtils;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage events ("buried points"): collected while the log config allows it and sent to the log
 * server by reportData.
 */
public class StatInterface {
    private static final StatInterface instance = new StatInterface();

    private final List<JSONObject> events = new ArrayList<>();
    private boolean enable = true;

    public static StatInterface getInstance() {
        return instance;
    }

    public synchronized void addData(Map<String, String> map, String eventId) {
        if (!enable) return;
        // A null map gives an event with only eventId and time; map keys with those names are
        // overwritten.
        JSONObject event = new JSONObject(map == null ? new HashMap<>() : map);
        try {
            event.put("eventId", eventId);
            event.put("time", System.currentTimeMillis());
        } catch (JSONException ignore) {
        }
        events.add(event);
    }

    /** Reads the config the server gave ({"enable":0|1}); without one, events are kept. */
    public synchronized void initLogConfig() {
        String config = PreferenceUtils.getInstance().getBuriedPointConfig();
        try {
            // An empty config, or one without enable, keeps collection on, as does text that is
            // not JSON.
            enable = TextUtils.isEmpty(config) || new JSONObject(config).optInt("enable", 1) == 1;
        } catch (JSONException e) {
            enable = true;
        }
        if (!enable) events.clear();
    }

    /** Sends what was collected, once. */
    public synchronized void reportData() {
        if (events.isEmpty() || !FenrofenUser.getInstance().isLogin()) return;
        String sent = new JSONArray(events).toString();
        // Cleared before the post, and the callbacks are empty, so a batch is sent once whatever
        // the server answers.
        events.clear();
        FenrofenUser.getInstance().postStatistics(sent, new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }
}
