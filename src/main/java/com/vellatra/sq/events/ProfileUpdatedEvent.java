/*
 * Carries no data at all; receivers match on the class alone.
 */
package com.vellatra.sq.events;

public class ProfileUpdatedEvent {}
