package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.l;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (minified danmaku.a.a_2): a subclass
 * builds the danmakus in a() with the context (h) and timer (b) the view hands it.
 */
public abstract class a_2 {

    /** mContext */
    protected DanmakuContext h;
    /** mTimer */
    protected f b;
    private l danmakus;

    /** parse */
    protected abstract l a();

    public a_2 setConfig(DanmakuContext config) {
        h = config;
        return this;
    }

    public a_2 setTimer(f timer) {
        b = timer;
        return this;
    }

    /** The parsed danmakus, parsed once. */
    public l getDanmakus() {
        if (danmakus == null) {
            danmakus = a();
        }
        return danmakus;
    }
}
