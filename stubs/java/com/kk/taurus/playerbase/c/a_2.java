package com.kk.taurus.playerbase.c;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's BundlePool (minified c.a_2): hands out a fresh event Bundle.
 */
public final class a_2 {

    private a_2() {
    }

    /** obtain */
    public static Bundle a() {
        return new Bundle();
    }
}
