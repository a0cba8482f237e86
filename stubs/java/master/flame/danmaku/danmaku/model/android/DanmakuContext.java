package master.flame.danmaku.danmaku.model.android;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuContext: the danmaku settings (style, speed, text
 * scale, lines, margin), its danmaku factory (t), displayer (c()) and shared flags (r).
 */
public class DanmakuContext {

    /** mDanmakuFactory */
    public final Factory t = new Factory(this);
    /** mGlobalFlagValues */
    public final Flags r = new Flags();

    public int style;
    public float[] styleValues;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int margin;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    private final Displayer displayer = new Displayer();

    /** create */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** setDanmakuStyle */
    public DanmakuContext a(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** setDuplicateMergingEnabled: not kept, the stand-in never reads it */
    public DanmakuContext a(boolean enabled) {
        return this;
    }

    /** setScrollSpeedFactor: a scrolling danmaku crosses the screen in 3.8 s times this */
    public DanmakuContext c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public DanmakuContext b(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setMaximumLines, by danmaku type */
    public DanmakuContext a(Map<Integer, Integer> lines) {
        maxLines = lines;
        return this;
    }

    /** preventOverlapping, by danmaku type: not kept, the stand-in never reads it */
    public DanmakuContext b(Map<Integer, Boolean> prevented) {
        return this;
    }

    /** setDanmakuMargin (px between lines) */
    public DanmakuContext a(int margin) {
        this.margin = margin;
        return this;
    }

    /** getBaseComparator: by time */
    public Comparator<d> b() {
        return new Comparator<d>() {
            @Override
            public int compare(d first, d second) {
                return Long.compare(first.r(), second.r());
            }
        };
    }

    /** getDisplayer */
    public Displayer c() {
        return displayer;
    }

    /** DanmakuFactory: makes danmakus of the scrolling type (1); null for other types. */
    public static final class Factory {

        private final DanmakuContext owner;

        Factory(DanmakuContext owner) {
            this.owner = owner;
        }

        /** createDanmaku */
        public d a(int type) {
            return a(type, owner);
        }

        /** createDanmaku with the given context */
        public d a(int type, DanmakuContext context) {
            return type == 1 ? new d((long) (3800 * context.scrollSpeedFactor)) : null;
        }
    }

    /** AbsDisplayer: the screen density the view sets. */
    public static final class Displayer {

        public float density = 1f;

        /** getDensity */
        public float g() {
            return density;
        }
    }

    /** GlobalFlagValues shared by the context's danmakus. */
    public static final class Flags {
    }
}
