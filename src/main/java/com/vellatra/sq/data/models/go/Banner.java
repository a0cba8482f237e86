package com.vellatra.sq.data.models.go;

/**
 * A splash banner: its image and the page a tap opens.
 */
public class Banner {
    private int id;
    private String image_url;
    private String url;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
