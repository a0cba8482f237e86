package master.flame.danmaku.danmaku.model;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment with its text, style and the time
 * it comes in.
 */
public class BaseDanmaku {

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    /** px */
    public float textSize;
    public int padding;
    public byte priority;
    public int index;
    public boolean isLive;
    public DanmakuContext.Flags flags;

    private final long duration;
    private long time;

    public BaseDanmaku(long duration) {
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Not kept, the stand-in never reads it. */
    public void setTimer(DanmakuTimer timer) {
    }

    /** How long it stays on screen, ms. */
    public long getDuration() {
        return duration;
    }
}
