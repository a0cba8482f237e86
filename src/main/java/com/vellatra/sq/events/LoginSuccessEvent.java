/*
 * Has no fields or methods, so only its class carries meaning.
 */
package com.vellatra.sq.events;

public class LoginSuccessEvent {}
