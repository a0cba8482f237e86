package com.vellatra.sq.events;

/**
 * Posted on RxBus when the user logs out.
 */
public class LogoutEvent {
}
