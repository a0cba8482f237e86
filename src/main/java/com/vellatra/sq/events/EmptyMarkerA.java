/*
 * Empty event type; its class alone is the information it carries.
 */
package com.vellatra.sq.events;

public class EmptyMarkerA {}
