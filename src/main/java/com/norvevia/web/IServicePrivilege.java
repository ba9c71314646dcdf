package com.norvevia.web;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Interface of Privilege Service
 *
 */
public interface IServicePrivilege {
    /**
     * Initialize Service Privilege
     *
     * @param appName   The app's name.
     * @param appCode   The app's code.
     * @param serviceURL   The service URL.
     */
    void init(@NonNull final String appName, @NonNull final String appCode, @NonNull final String serviceURL);

    /**
     * Set debug mode
     * @param enable Enable or disable debug mode
     */
    void setDebugOn(boolean enable);

    /**
     * Get Owner Device Group Privilege Plans.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>requestBody (JSONObject with arrays)</li>
     * <ul>
     * <li>deviceGroups (JSONObject)</li>
     * <ul>
     * <li>groupIDs (Array of String)</li>
     * <li>clientIDs (Array of String)</li>
     * </ul>
     * </ul>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>dg1(resource ID) : Array of String</li>
     * <li>dg2(resource ID) : Array of String</li>
     * <li>dg3(resource ID) : Array of String</li>
     * <li>cl1(resource ID) : Array of String</li>
     * <li>cl2(resource ID) : Array of String</li>
     * </ul>
     */
    @NonNull
    JSONObject getOwnerDeviceGroupPrivilegePlans(final @NonNull JSONObject request);
}
