package com.vellatra.sq.data.models;

/**
 * A comment in a user's comment list.
 */
public class UserComment {
}
