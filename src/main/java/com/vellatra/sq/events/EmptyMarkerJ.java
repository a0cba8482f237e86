/*
 * Empty event type; receivers can tell it apart only by its class.
 */
package com.vellatra.sq.events;

public class EmptyMarkerJ {}
