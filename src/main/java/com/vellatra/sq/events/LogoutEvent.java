/*
 * Declares no state or behaviour; its type is its whole content.
 */
package com.vellatra.sq.events;

public class LogoutEvent {}
