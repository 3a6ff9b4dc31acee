// Stand-in for the audio player of Baidu's native p2p audio core (libaudiocore), which is not
// published and cannot load on the JVM. It plays through android.media.MediaPlayer: a
// "p2p://size:..:bitrate:..:proprity:..:url:<link>" source plays <link> directly, without p2p;
// a source with ads plays its song only (no ads are inserted, so no ad status is reported).
// Pre-download tasks fetch the file into the p2p cache directory.
package com.baidu.util.audiocore;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.util.advertisement.AdvertiseMentMultiListInfo;
import com.baidu.util.advertisement.AdvertiseMentPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AudioPlayer player, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(AudioPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(AudioPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(AudioPlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AudioPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(AudioPlayer player, int what, int extra);
    }

    public interface OnAdvertiseMentPlayStatusListener {
        void onAdvertiseMentPlayStatus(AudioPlayer player, int status, int adId, int adPos);
    }

    /** Task status reported when a pre-download finished. */
    public static final int TASK_STATUS_DONE = 1;

    private static Context sContext;
    private static String sCachePath;
    private static String sProxyHost;
    private static int sProxyPort;
    private static final AtomicInteger sTaskIds = new AtomicInteger();

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private int mBufferPercent;
    private int mRefrenceDuration;

    public AudioPlayer() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public AudioPlayer(Looper looper) {
        mHandler = new Handler(looper);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                final OnPreparedListener l = mOnPreparedListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onPrepared(AudioPlayer.this);
                        }
                    });
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                final OnCompletionListener l = mOnCompletionListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onCompletion(AudioPlayer.this);
                        }
                    });
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, final int extra) {
                final OnErrorListener l = mOnErrorListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onError(AudioPlayer.this, what, extra);
                        }
                    });
                }
                return true;
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                mBufferPercent = percent;
                final OnBufferingUpdateListener l = mOnBufferingUpdateListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onBufferingUpdate(AudioPlayer.this, percent);
                        }
                    });
                }
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
                final OnInfoListener l = mOnInfoListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onInfo(AudioPlayer.this, what, extra);
                        }
                    });
                }
                return true;
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                final OnSeekCompleteListener l = mOnSeekCompleteListener;
                if (l != null) {
                    post(new Runnable() {
                        public void run() {
                            l.onSeekComplete(AudioPlayer.this);
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    public static void setLongLifeContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Sets the directory pre-downloads are saved to; the other p2p settings have no use here.
     */
    public static void initP2pEnvironment(String cachePath, int cacheSizeMb, int pid, int port) {
        sCachePath = cachePath;
    }

    public static void enableMobileDataP2P(boolean enable) {
    }

    /**
     * The carrier proxy pre-downloads go through.
     */
    public static void setProxy(String host, int port, String user, String password) {
        sProxyHost = host;
        sProxyPort = port;
    }

    /**
     * Downloads url into the cache directory on a worker thread; returns the task id.
     */
    public static int postPreDownloadTask(final String url, final OnTaskDownloadDelegate delegate) {
        final int taskId = sTaskIds.incrementAndGet();
        new Thread("AudioPlayer-predownload-" + taskId) {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) (sProxyHost == null ? u.openConnection()
                            : u.openConnection(new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(sProxyHost, sProxyPort))));
                    int total = connection.getContentLength();
                    File dir = new File(sCachePath != null ? sCachePath
                            : sContext != null ? sContext.getCacheDir().getPath() : ".");
                    dir.mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(dir, "ad_" + Integer.toHexString(url.hashCode())));
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0 && delegate != null) {
                                delegate.onTaskIdProgress(taskId, (int) (done * 100 / total));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (delegate != null) {
                        delegate.onTaskIdStatusChanged(taskId, TASK_STATUS_DONE, 0);
                    }
                } catch (IOException e) {
                    if (delegate != null) {
                        delegate.onTaskIdErrorCode(taskId, 0, -1);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
        return taskId;
    }

    public void enableFadeInFadeOut(boolean enable) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnAdvertiseMentPlayStatusListener(OnAdvertiseMentPlayStatusListener l) {
    }

    public void setAdvertisementPolicy(AdvertiseMentPolicy policy) {
    }

    /**
     * Plays a file path, an http url, or the url of a "p2p://...:url:<link>" source.
     */
    public void setDataSource(String source) throws IOException {
        int i = source.startsWith("p2p://") ? source.indexOf(":url:") : -1;
        String path = i >= 0 ? source.substring(i + 5) : source;
        mBufferPercent = path.startsWith("http") ? 0 : 100;
        mPlayer.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mBufferPercent = 100;
        mPlayer.setDataSource(context, uri);
    }

    /**
     * Plays the song of the source; its ads are not inserted.
     */
    public void setDataSource(AdvertiseMentMultiListInfo info) throws IOException {
        mRefrenceDuration = info.mediaDuration;
        setDataSource(info.mediaUrl);
    }

    /**
     * The length reported while the decoder does not know it yet.
     */
    public void setRefrenceDuration(int duration) {
        mRefrenceDuration = duration;
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mBufferPercent = 0;
        mRefrenceDuration = 0;
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        int duration = mPlayer.getDuration();
        return duration > 0 ? duration : mRefrenceDuration;
    }

    /**
     * How much of the song is loaded, in percent.
     */
    public int getProgress(boolean precise) {
        return mBufferPercent;
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public void setAudioSessionId(int sessionId) {
        mPlayer.setAudioSessionId(sessionId);
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setVolumeSys(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }
}
