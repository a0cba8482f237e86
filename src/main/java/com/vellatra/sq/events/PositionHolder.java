package com.vellatra.sq.events;

/**
 * Holds a position as given, with no bounds or sign check.
 */
public class PositionHolder {
    public int position;
    public PositionHolder(int pos) {
        position = pos;
    }
}
