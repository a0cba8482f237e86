package master.flame.danmaku.danmaku.model.android;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the danmaku settings (style, speed, text
 * scale, lines, margin), its danmaku factory, displayer and shared flags.
 */
public class DanmakuContext {

    public final Factory mDanmakuFactory = new Factory(this);
    public final Flags mGlobalFlagValues = new Flags();

    public int style;
    public float[] styleValues;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int margin;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    private final Displayer displayer = new Displayer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Not kept, the stand-in never reads it. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    /** A scrolling danmaku crosses the screen in 3.8 s times this. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** By danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maxLines = lines;
        return this;
    }

    /** By danmaku type: not kept, the stand-in never reads it. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevented) {
        return this;
    }

    /** Px between lines. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /** By time. */
    public Comparator<BaseDanmaku> getBaseComparator() {
        return new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku first, BaseDanmaku second) {
                return Long.compare(first.getTime(), second.getTime());
            }
        };
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    /** DanmakuFactory: makes danmakus of the scrolling type (1); null for other types. */
    public static final class Factory {

        private final DanmakuContext owner;

        Factory(DanmakuContext owner) {
            this.owner = owner;
        }

        public BaseDanmaku createDanmaku(int type) {
            return createDanmaku(type, owner);
        }

        /** With the given context. */
        public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
            return type == 1 ? new BaseDanmaku((long) (3800 * context.scrollSpeedFactor)) : null;
        }
    }

    /** AbsDisplayer: the screen density the view sets. */
    public static final class Displayer {

        public float density = 1f;

        public float getDensity() {
            return density;
        }
    }

    /** GlobalFlagValues shared by the context's danmakus. */
    public static final class Flags {
    }
}
