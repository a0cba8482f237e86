package com.meetone.meetlib.model;

/** Stand-in for the MeetOne SDK's description of the asking app. */
public class MeetAppInfo {
    private String name;
    private String icon;
    private String appId;
    private String website;
    private String description;
    private String version;

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
