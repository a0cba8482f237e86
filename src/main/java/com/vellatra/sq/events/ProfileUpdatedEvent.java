package com.vellatra.sq.events;

/**
 * Posted on RxBus when the session's profile changed.
 */
public class ProfileUpdatedEvent {
}
