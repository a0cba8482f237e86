package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer: the danmaku clock in ms.
 */
public class DanmakuTimer {

    public long currMillisecond;
}
