package com.vellatra.sq.events;

/**
 * Fixed at construction; getTitle returns it unchanged, null included.
 */
public class TitleText {

    private String title;

    public TitleText(String t) {
        this.title = t;
    }

    public String getTitle() {
        return title;
    }

}
