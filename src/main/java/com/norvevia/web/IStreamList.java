package com.norvevia.web;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Each call passes a JSON request to native code as a string and parses the reply into a JSON
 * object.
 */
public interface IStreamList {
    void setDebugOn(boolean isDebugOn);
    /**
     * Port is passed as a String, not a number, and goes to native code unchanged.
     */
    void init(@NonNull String appName, @NonNull String host, @NonNull String port);

    /**
     * Get the event list
     *
     * @param param    A json object with the request parameters
     * @return         A json object with the response
     */
    @NonNull
    JSONObject getEventList(@NonNull JSONObject param);

    /**
     * Get event information of recorded video
     *
     * @param param    A json object with the request parameters
     * @return         A json object with the response
     */
    @NonNull
    JSONObject getEventListVideo(@NonNull JSONObject param);
    /**
     * Get the usage information of video
     *
     * @param param    A json object with the request parameters
     * @return         A json object with the response
     */
    @NonNull
    JSONObject getUsageInfo(@NonNull JSONObject param);

    /**
     * Delete a session
     *
     * @param param    A json object with the request parameters
     * @return         A json object with the response
     */
    @NonNull
    JSONObject deleteSession(@NonNull JSONObject param);
}
