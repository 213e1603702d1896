// Plain stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry); it stands for a
// danmaku renderer, so it only keeps state and calls back.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public void update(long curr) {
        currMillisecond = curr;
    }
}
