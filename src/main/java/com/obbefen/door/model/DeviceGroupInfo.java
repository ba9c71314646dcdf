package com.obbefen.door.model;

/**
 * One device group of the cloud account.
 */
public class DeviceGroupInfo {

    private final String name;
    private final String id;

    public DeviceGroupInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
