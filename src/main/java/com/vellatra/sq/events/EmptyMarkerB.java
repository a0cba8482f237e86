/*
 * Empty event type with no fields; only its class tells receivers anything.
 */
package com.vellatra.sq.events;

public class EmptyMarkerB {}
