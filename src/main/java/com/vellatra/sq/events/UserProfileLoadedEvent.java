/*
 * Empty event type; it carries no fields, only its class.
 */
package com.vellatra.sq.events;

public class UserProfileLoadedEvent {}
