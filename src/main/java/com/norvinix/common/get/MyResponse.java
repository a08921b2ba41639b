package com.norvinix.common.get;

import org.json.JSONObject;

/**
 * Callback for HsGets; runs on the main thread with the parsed reply.
 */
public interface MyResponse {
    void response(JSONObject json);
}
