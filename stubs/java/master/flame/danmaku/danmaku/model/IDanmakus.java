package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus: a list of danmakus in time order.
 */
public interface IDanmakus {

    void addItem(BaseDanmaku item);

    Collection<BaseDanmaku> getCollection();
}
