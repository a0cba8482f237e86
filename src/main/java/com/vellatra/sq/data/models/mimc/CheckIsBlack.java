/*
 * Holds one boolean flag, false until setBlack is called.
 */
package com.vellatra.sq.data.models.mimc;

public class CheckIsBlack {

    private boolean isBlack;

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }
}
