// Plain stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry); it stands for a
// danmaku renderer, so it only keeps state and calls back.
package master.flame.danmaku.danmaku.parser.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {
    private InputStream in;

    public AndroidFileSource(InputStream in) {
        this.in = in;
    }

    @Override
    public InputStream data() {
        return in;
    }

    @Override
    public void release() {
        try {
            if (in != null) in.close();
        } catch (IOException ignored) {
        }
        in = null;
    }
}
