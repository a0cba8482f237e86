package com.vellatra.sq.events;

/**
 * Posted on RxBus; carries nothing beyond its type.
 */
public class UnreadRemindCountUpdatedEvent {}
