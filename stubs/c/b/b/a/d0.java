// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the player. It opens the prepared source's address over HTTP with the data source
// factory's user agent and reads the stream until stopped; the renderer and the audio device are not
// rebuilt, so nothing is decoded or heard. Listener calls run on the looper it is given.
package c.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.b.b.a.n0.StreamSource;
import c.b.b.a.p0.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d0 implements i, b_2 {

    private final Handler handler;
    private final List<x.b_2> listeners = new CopyOnWriteArrayList<>();
    private StreamSource source;
    private volatile Thread reader;
    private volatile HttpURLConnection connection;
    private volatile int state = 1;

    /**
     * Only the looper is used and the other arguments are ignored, whereas the library's player
     * builds its renderers, track selection and load control from them.
     */
    public d0(Context context, g renderersFactory, c_2 trackSelector, e loadControl, Object drmSessionManager,
              c.b.b.a.r0.e bandwidthMeter, c.b.b.a.f0.a_2.a_3 analyticsCollectorFactory, Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void a(StreamSource source) {
        this.source = source;
    }

    @Override
    public void a(x.b_2 listener) {
        listeners.add(listener);
    }

    @Override
    public int y() {
        return state;
    }

    @Override
    public synchronized void a(boolean playWhenReady) {
        if (reader == null && source != null) {
            reader = new Thread(this::read, "player");
            reader.start();
        }
    }

    /**
     * reset is ignored and the source is kept, so a later a(true) reads it again; in the library a
     * reset stop also drops the source.
     */
    @Override
    public synchronized void b(boolean reset) {
        reader = null;
        state = 1;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    @Override
    public void release() {
        b(false);
        listeners.clear();
    }

    private void read() {
        Thread self = Thread.currentThread();
        changeState(self, 2);
        HttpURLConnection opened = null;
        try {
            opened = (HttpURLConnection) new URL(source.uri.toString()).openConnection();
            connection = opened;
            opened.setRequestProperty("User-Agent", source.dataSourceFactory.userAgent);
            InputStream stream = opened.getInputStream();
            byte[] buffer = new byte[4096];
            while (reader == self) {
                if (stream.read(buffer) < 0) {
                    changeState(self, 4);
                    return;
                }
                if (state != 3) {
                    changeState(self, 3);
                }
            }
        } catch (IOException e) {
            if (reader == self) {
                h error = new h(e);
                handler.post(() -> {
                    for (x.b_2 listener : listeners) {
                        listener.a(error);
                    }
                });
            }
        } finally {
            if (opened != null) {
                opened.disconnect();
            }
        }
    }

    private void changeState(Thread self, int newState) {
        synchronized (this) {
            if (reader != self) {
                return;
            }
            state = newState;
        }
        handler.post(() -> {
            for (x.b_2 listener : listeners) {
                listener.a(true, newState);
            }
        });
    }
}
