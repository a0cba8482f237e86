package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (minified model.f): the danmaku clock in ms.
 */
public class f {

    public long currMillisecond;
}
