package com.vellatra.sq.events;

/**
 * Stores any int as given, with no range check; negatives pass through.
 */
public class IndexHolder {
    public int index;
    public IndexHolder(int i) {
        index = i;
    }
}
