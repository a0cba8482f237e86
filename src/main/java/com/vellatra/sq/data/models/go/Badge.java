package com.vellatra.sq.data.models.go;

/**
 * A badge a user holds.
 */
public class Badge {
    private String image;

    public String getImage() {
        return image;
    }
}
