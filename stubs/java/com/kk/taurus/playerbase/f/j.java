package com.kk.taurus.playerbase.f;

/**
 * Stand-in for PlayerBase's IReceiverGroup (minified f.j).
 */
public interface j {

    /** getGroupValue */
    g a();

    /** OnGroupValueUpdateListener: told of the puts of the keys it names. */
    interface a_2 {

        /** filterKeys */
        String[] a();

        /** onValueUpdate */
        void a(String key, Object value);
    }
}
