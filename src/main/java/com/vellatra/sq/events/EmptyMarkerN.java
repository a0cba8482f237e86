/*
 * Empty event type that holds no data at all, only its class.
 */
package com.vellatra.sq.events;

public class EmptyMarkerN {}
