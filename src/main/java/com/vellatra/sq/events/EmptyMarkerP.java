/*
 * Empty event type; its class is the only thing it carries.
 */
package com.vellatra.sq.events;

public class EmptyMarkerP {}
