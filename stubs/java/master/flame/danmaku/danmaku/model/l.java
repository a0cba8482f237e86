package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus (minified model.l): a list of danmakus in time order.
 */
public interface l {

    /** addItem */
    void a(d item);

    Collection<d> getCollection();
}
