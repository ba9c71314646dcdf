package com.norvevia.web;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Interface of OverTheAir.
 */
public interface IOverTheAir {

    /**
     * Set debug mode
     * @param enable Enable or disable debug mode
     */
    void setDebugOn(boolean enable);

    /**
     * Initialize over-the-air Service.
     *
     * @param key     The key.
     * @param version The "custom supplied" version
     */
    void init(final @NonNull String key, final @NonNull String version);

    /**
     * Get the version information.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>model (String)</li>
     * <li>version (String)</li>
     * <li>account (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject getVersionInfo(final @NonNull JSONObject request);

    /**
     * Generate firmware file URI.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>domain (String)</li>
     * <li>account (String)</li>
     * <li>model (String)</li>
     * <li>version (String)</li>
     * </ul>
     * @return The firmware file URI.
     */
    @NonNull
    String generateBinFileURI(final @NonNull JSONObject request);

    /**
     * Field of the get over-the-air version result
     */
    interface Field {
        /**
         * Keys for reading the version result; interface fields are implicitly public static
         * final. DOMAIN, ACCOUNT, MODEL and VERSION match the request keys documented above.
         */
        String DOMAIN = "domain";
        String ACCOUNT = "account";
        String MODEL = "model";
        String PUSH = "push";
        String VERSION = "version";
        String RELEASE_DATE = "release_date";
        String SIZE = "size";
        String POLICY = "policy";
        /**
         * The key is "description", not the constant's name.
         */
        String DESCRIPTION_FIRMWARE = "description";
        /**
         * The key is spelled "md5file" as written here.
         */
        String MD5_FILE = "md5file";
        /**
         * Capitalized unlike the others. JSONObject lookups are case-sensitive, so "state" would
         * not match.
         */
        String STATE = "State";
    }
}
