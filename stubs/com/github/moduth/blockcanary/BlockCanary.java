// Stand-in for com.github.moduth.blockcanary.BlockCanary (BlockCanary, not served by Maven Central):
// times each message the main looper dispatches and logs those that run past the context's threshold.
package com.github.moduth.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public final class BlockCanary {
    private static final String TAG = "BlockCanary";
    private static BlockCanary sInstance;

    private final BlockCanaryContext mContext;

    private BlockCanary(BlockCanaryContext context) {
        mContext = context;
    }

    public static synchronized BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        sInstance = new BlockCanary(blockCanaryContext);
        return sInstance;
    }

    /** Starts watching the main looper. */
    public void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long mStart = -1;

            @Override
            public void println(String x) {
                // The looper prints once before and once after dispatching each message.
                if (mStart < 0) {
                    mStart = SystemClock.uptimeMillis();
                } else {
                    long took = SystemClock.uptimeMillis() - mStart;
                    mStart = -1;
                    if (took > mContext.provideBlockThreshold()) {
                        Log.w(TAG, "main thread blocked for " + took + " ms: " + x);
                    }
                }
            }
        });
    }
}
