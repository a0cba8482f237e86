/*
 * Holds the offered version's number, name, description and package link, with private fields and
 * getters only, so the values can only be set by reflection-based deserialization.
 */
package com.vellatra.sq.data.models;

/**
 * The newest app version the server offers.
 */
public class AppUpdate {
    private int version_code;
    private String version_name;
    private String description;
    private String apk_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDescription() {
        return description;
    }

    public String getApk_url() {
        return apk_url;
    }
}
