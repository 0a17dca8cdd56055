// Stand-in for ExoPlayer's SimpleExoPlayer (exoplayer-core 2.11, not served here). It plays no picture or sound: it reads
// the prepared source's bytes as playback would, on a loader thread, in chunks of the load control's size. The state
// goes BUFFERING while the source opens and its first chunk arrives, READY then, ENDED when the content has been read
// while playing; reading pauses while playWhenReady is false. A failure to open or read is reported to the listeners
// as an ExoPlaybackException whose cause is the source's exception. Listeners are called on the player's looper; the
// content position is the time spent playing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final DefaultLoadControl loadControl;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long playingSinceMs = -1;
    private Thread loader;
    private DataSource dataSource;
    private boolean released;

    SimpleExoPlayer(DefaultLoadControl loadControl, DefaultBandwidthMeter bandwidthMeter, Looper looper) {
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.handler = new Handler(looper);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean getPlayWhenReady() {
        synchronized (lock) {
            return playWhenReady;
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            updateClock();
            lock.notifyAll();
        }
        notifyState();
    }

    @Override
    public int getPlaybackState() {
        synchronized (lock) {
            return playbackState;
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getContentPosition() {
        synchronized (lock) {
            return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        synchronized (lock) {
            this.windowIndex = windowIndex;
            this.positionMs = Math.max(0, positionMs);
            playingSinceMs = playingSinceMs < 0 ? -1 : SystemClock.elapsedRealtime();
        }
    }

    /** Starts reading the source; resetPosition puts the position back to the start. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        stopLoader();
        synchronized (lock) {
            if (resetPosition) {
                windowIndex = 0;
                positionMs = 0;
            }
            released = false;
        }
        setState(STATE_BUFFERING);
        DataSource source = mediaSource.createDataSource();
        loader = new Thread(() -> load(mediaSource, source), "SimpleExoPlayer:loader");
        loader.start();
    }

    @Override
    public void release() {
        stopLoader();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    private void load(MediaSource mediaSource, DataSource source) {
        synchronized (lock) {
            if (released) {
                return;
            }
            dataSource = source;
        }
        byte[] buffer = new byte[loadControl.getChunkSize()];
        try {
            source.open(mediaSource.getUri());
            boolean ready = false;
            while (true) {
                synchronized (lock) {
                    while (ready && !playWhenReady && !released) {
                        lock.wait();
                    }
                    if (released) {
                        return;
                    }
                }
                if (source.read(buffer, 0, buffer.length) < 0) {
                    handler.post(() -> {
                        synchronized (lock) {
                            updateClock();
                            playingSinceMs = -1;
                        }
                        setState(STATE_ENDED);
                    });
                    return;
                }
                if (!ready) {
                    ready = true;
                    handler.post(() -> setState(STATE_READY));
                }
            }
        } catch (IOException e) {
            if (!isReleased()) {
                ExoPlaybackException error = new ExoPlaybackException(e);
                handler.post(() -> {
                    setState(STATE_IDLE);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                });
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
                // the source is done with either way
            }
        }
    }

    private boolean isReleased() {
        synchronized (lock) {
            return released;
        }
    }

    private void stopLoader() {
        DataSource source;
        synchronized (lock) {
            released = true;
            updateClock();
            playingSinceMs = -1;
            source = dataSource;
            dataSource = null;
            lock.notifyAll();
        }
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
                // the loader thread ends on the closed source
            }
        }
        loader = null;
    }

    // Called with the lock held: the clock runs while the player is READY and plays.
    private void updateClock() {
        long now = SystemClock.elapsedRealtime();
        if (playingSinceMs >= 0) {
            positionMs += now - playingSinceMs;
            playingSinceMs = -1;
        }
        if (playWhenReady && playbackState == STATE_READY && !released) {
            playingSinceMs = now;
        }
    }

    private void setState(int state) {
        synchronized (lock) {
            playbackState = state;
            updateClock();
        }
        notifyState();
    }

    private void notifyState() {
        boolean play;
        int state;
        synchronized (lock) {
            play = playWhenReady;
            state = playbackState;
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(play, state);
        }
    }
}
