package com.vellatra.sq.events;

public class RemindsReadEvent {
    /**
     * Stays 0 until setCountChange runs; setCountChange(5) stores -5, setCountChange(-3) keeps -3.
     */
    private int countChange;
    private String type;
    public RemindsReadEvent(String remindType) {
        type = remindType;
    }

    public int getCountChange() {
        return countChange;
    }

    // the change is always stored as a non-positive value
    public void setCountChange(int countChange) {
        this.countChange = countChange > 0 ? -countChange : countChange;
    }

    public String getType() {
        return type;
    }
}
