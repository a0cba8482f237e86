package com.meetone.meetlib.model;

/**
 * Stand-in for the MeetOne SDK's description of the asking app. Only the app id is kept: the
 * stand-in wallet reads nothing else (name, icon, website, description and version are taken
 * and dropped).
 */
public class MeetAppInfo {
    private String appId;

    public void setName(String name) {
    }

    public void setIcon(String icon) {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWebsite(String website) {
    }

    public void setDescription(String description) {
    }

    public void setVersion(String version) {
    }
}
