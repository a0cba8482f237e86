package com.vellatra.sq.data.models;

/**
 * A count the server answers with.
 */
public class Count {
    private int count;

    public int getCount() {
        return count;
    }
}
