package com.vellatra.sq.events;

/**
 * Set once in the constructor; getTagName returns it unchanged, null included.
 */
public class TagText {

    private String tagName;

    public TagText(String t) {
        this.tagName = t;
    }

    public String getTagName() {
        return tagName;
    }

}
