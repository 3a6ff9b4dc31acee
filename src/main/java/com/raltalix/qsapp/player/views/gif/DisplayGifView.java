/*
 * Plays a single GIF, with an optional caption, inside the player and moves it to the position
 * given for the current time. After the config is read, an optional word.txt is read on an I/O
 * thread and its text is stored on the main thread. Either way control reaches getGifFile, which
 * picks a .gif from the resource directory. If none is found, getGifFile sets state -1. Otherwise,
 * if the state is still 1, it loads the GIF into VideoPlayGifView and sets state 2. onUpdateFrame
 * positions or hides that view per timer tick, and onRelease cancels a pending read and frees the
 * GIF.
 */
package com.raltalix.qsapp.player.views.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.player.views.BaseDisplayView;
import com.raltalix.qsapp.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 一个视频中的的gif动画
 *
 */
public class DisplayGifView extends BaseDisplayView<Bitmap> {
    public static final String WORD_FILENAME = "word.txt";
    /**
     * The one child is created at field initialisation and added in the constructor. It stays
     * hidden until a frame config with a non-zero size positions it.
     */
    private VideoPlayGifView mGifView = new VideoPlayGifView(getContext());
    private File mGifFile;
    private Disposable mReadWordSub;
    private String mWordTxt;

    public DisplayGifView(Context context, String resFilePath, String folderName) {
        super(context, resFilePath, folderName);
        addView(mGifView);
        mGifView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onReadConfigFinish() {
        // word.txt is optional; without it the GIF is shown with no caption.
        final File wordFile = new File(mResDir, WORD_FILENAME);
        if (wordFile.exists()) {
            loadWordText(wordFile);
        } else {
            getGifFile();
        }
    }

    @Override
    protected void onRelease() {
        // Disposing a read still in flight keeps its callback from calling getGifFile after this
        // view has been released.
        if (mReadWordSub != null && !mReadWordSub.isDisposed()) {
            mReadWordSub.dispose();
        }
        mGifView.release();
        super.onRelease();
    }

    @Override
    protected void onUpdateFrame(long timer) {
        // An entry under KEY_SINGLE takes precedence and applies to the whole playback. Only when
        // it is absent is the list for the current timer used, and only its first config matters.
        List<VideoPlayFrameConfig> list = mConfig.get(KEY_SINGLE);
        if (list == null) {
            list = mConfig.get(timer);
        }
        if (list == null || list.isEmpty()) {
            mGifView.setVisibility(INVISIBLE);
            return;
        }
        final VideoPlayFrameConfig config = list.get(0);
        updateGifPosition(config);
    }

    @Override
    protected void onDrawFrames(List<VideoPlayFrameConfig> frames) {
        //do nothing
    }

    @Override
    protected Bitmap onCreateData(String filePath) {
        // VideoPlayGifView decodes the GIF itself rather than going through the base class data
        // path, so no Bitmap is produced here.
        return null;
    }

    private void loadWordText(File file) {
        mReadWordSub = Observable.just(file).map(new Function<File, String>() {
            @Override
            public String apply(@NonNull File file) throws Exception {
                return FileUtils.readFile(file);
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(@NonNull String s) throws Exception {
                // If the state has left 1 while the file was being read, the text is dropped and
                // getGifFile is not called from this chain.
                return mCurrentState == 1;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String wordTxt) throws Exception {
                        mWordTxt = wordTxt;
                        getGifFile();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // A failed read still goes on to load the GIF, with mWordTxt left unset,
                        // so no caption appears.
                        getGifFile();
                    }
                });

    }

    private void getGifFile() {
        mGifFile = findGifFile();
        if (mGifFile == null) {//gif文件没找到
            setCurrentState(-1);
        } else {
            // The state check keeps a GIF from being loaded after the view has moved out of state
            // 1.
            if (mCurrentState == 1) {
                mGifView.setData(mGifFile, mWordTxt);
                setCurrentState(2);
            }
        }
    }

    private File findGifFile() {
        final File[] files = mResDir.listFiles();
        File gifFile = null;
        // The first file whose lowercased suffix equals ".gif", dot included, wins, so "A.GIF"
        // matches. listFiles gives no ordering, so with several GIFs the choice is not fixed.
        for (File file : files) {
            String suffix = FileUtils.getFileSuffix(file.getName());
            if (suffix != null) suffix = suffix.toLowerCase();
            if (TextUtils.equals(".gif", suffix)) {
                gifFile = file;
                break;
            }
        }
        return gifFile;
    }

    private void updateGifPosition(VideoPlayFrameConfig config) {
        // Only x and y come from the config; the GIF view keeps its own size. For example, x 0.1
        // with a width of 1920 places it at 192 px.
        if (config.w == 0 && config.h == 0) {
            mGifView.setVisibility(INVISIBLE);
        } else {
            final float h = mScreenH;
            final float w = mScreenW;
            final float y = config.y * h;
            final float x = config.x * w;
            mGifView.setY(y);
            mGifView.setX(x);
            mGifView.setVisibility(VISIBLE);
        }

    }
}
