// Plain stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry); it stands for a
// danmaku renderer, so it only keeps state and calls back.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    IDataSource<?> getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
