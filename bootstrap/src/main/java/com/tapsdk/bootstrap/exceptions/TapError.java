/*
 * Carries an error code and message to callers and writes them as one JSON object under the keys
 * code and message.
 */
package com.tapsdk.bootstrap.exceptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TapError {
    private final int code;
    private final String message;

    public TapError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJSON() {
        Map<String, Object> json = new HashMap<>();
        json.put("code", code);
        json.put("message", message);
        return new JSONObject(json).toString();
    }
}
