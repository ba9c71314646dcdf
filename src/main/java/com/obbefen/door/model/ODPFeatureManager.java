/*
 * Keeps one app-wide ODPFeature, created with the class; every caller of getODPFeature gets and
 * modifies that same object.
 */
package com.obbefen.door.model;

import com.obbefen.door.bean.ODPFeature;

/**
 * Holds the settings last reported by a door.
 */
public class ODPFeatureManager {

    private static final ODPFeatureManager mInstance = new ODPFeatureManager();
    private final ODPFeature feature = new ODPFeature();

    public static ODPFeatureManager getInstance() {
        return mInstance;
    }

    public ODPFeature getODPFeature() {
        return feature;
    }
}
