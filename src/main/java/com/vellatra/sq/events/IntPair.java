package com.vellatra.sq.events;

/**
 * Public mutable fields; the constructor stores a in first and b in second.
 */
public class IntPair {
    public int first, second;
    public IntPair(int a, int b) {
        first = a;
        second = b;
    }
}
