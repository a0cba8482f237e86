package master.flame.danmaku.danmaku.model;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (minified model.d): one comment with its text,
 * style and the time it comes in; fields under the minified names the app sets.
 */
public class d {

    /** text */
    public CharSequence b;
    /** textColor */
    public int e;
    /** textShadowColor */
    public int h;
    /** textSize (px) */
    public float j;
    /** padding */
    public int l;
    /** priority */
    public byte m;
    /** index */
    public int q;
    /** isLive */
    public boolean w;
    /** flags */
    public DanmakuContext.Flags F;

    private final long duration;
    private long time;

    public d(long duration) {
        this.duration = duration;
    }

    /** setTime */
    public void d(long time) {
        this.time = time;
    }

    /** getTime */
    public long r() {
        return time;
    }

    /** setTimer: not kept, the stand-in never reads it */
    public void a(f timer) {
    }

    /** How long it stays on screen, ms. */
    public long getDuration() {
        return duration;
    }
}
