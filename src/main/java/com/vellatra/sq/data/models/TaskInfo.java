/*
 * Holds the check-in streak length and whether the user has checked in; both are read-only.
 */
package com.vellatra.sq.data.models;

/**
 * The user's check-in state.
 */
public class TaskInfo {
    private int continuousNumber;
    private boolean isCheckIn;

    public int getContinuousNumber() {
        return continuousNumber;
    }

    public boolean isIsCheckIn() {
        return isCheckIn;
    }
}
