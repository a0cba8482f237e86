/*
 * Event carrying the tab position passed in, as its public index field.
 */
package com.vellatra.sq.events;

public class TabReselectedEvent {
    public int index;
    public TabReselectedEvent(int position) {
        index = position;
    }
}
