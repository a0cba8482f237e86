package com.vellatra.sq.data.models.go;

/**
 * A user the current user shielded.
 */
public class ShieldUser {
    private UserProfile shield_user;

    public UserProfile getShield_user() {
        return shield_user;
    }
}
