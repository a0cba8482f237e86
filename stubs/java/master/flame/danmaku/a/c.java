package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

/**
 * Stand-in for DanmakuFlameMaster's DrawHandler (minified a.c); only its Callback is used.
 */
public final class c {

    private c() {
    }

    /** DrawHandler.Callback: what a DanmakuView tells its host. */
    public interface a_2 {

        void prepared();

        void updateTimer(f timer);

        void danmakuShown(d danmaku);

        void drawingFinished();
    }
}
