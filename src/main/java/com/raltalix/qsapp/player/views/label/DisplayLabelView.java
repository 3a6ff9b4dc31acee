/*
 * Shows packaging labels by drawing each frame config into a full-size LabelView child. Each child
 * receives caption info looked up by the frame key and a bitmap from the data cache at a path
 * built from the label resource directory and the same key. Once the base class has read its
 * display info, loadWordInfo reads word.txt and parses it as JSON on an I/O thread, then stores
 * the map on the main thread. State 2 is set whether parsing completes or fails, so labels can
 * still be drawn without word info. onRelease cancels a read that is still pending.
 */
package com.raltalix.qsapp.player.views.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.model.videoplay.WordInfo;
import com.raltalix.qsapp.player.views.AbstractDisplayInfoView;
import com.raltalix.qsapp.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

/**
 * 包装标签
 */
public class DisplayLabelView extends AbstractDisplayInfoView<Bitmap> {
    private static final String WORD_FILENAME = "word.txt";

    private Map<String, WordInfo> mWordInfoMap;
    private Disposable mReadWordSub;

    public DisplayLabelView(Context context, String resFilePath, String folderName) {
        super(context, resFilePath, folderName);
    }

    @Override
    protected void onReadDisplayInfoFinish() {
        loadWordInfo();
    }

    private void loadWordInfo() {
        // word.txt is expected to hold a JSON object whose names are frame keys. For example,
        // {"k1": {...}} maps "k1" to one WordInfo.
        Observable.just(new File(mResDir, WORD_FILENAME)).map(new Function<File, String>() {
            @Override
            public String apply(@NonNull File file) throws Exception {
                return FileUtils.readFile(file);
            }
        }).map(new Function<String, Map<String, WordInfo>>() {

            @Override
            public Map<String, WordInfo> apply(@NonNull String s) throws Exception {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type at runtime. Without
                // it, Gson could not build WordInfo values for the map.
                return gson.fromJson(s, new TypeToken<Map<String, WordInfo>>() {
                }.getType());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, WordInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // The disposable is kept so onRelease can cancel the subscription before
                        // the result arrives.
                        mReadWordSub = disposable;
                    }

                    // This is a plain helper on the anonymous observer, not part of the Observer
                    // interface; onNext stores the parsed map through it.
                    public void setWordInfoMap(@NonNull Map<String, WordInfo> wordMap) {
                        mWordInfoMap = wordMap;
                    }

                    @Override
                    public void onNext(@NonNull Map<String, WordInfo> wordMap) {
                        setWordInfoMap(wordMap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        logE("读取word.txt文件Error" + e.getMessage());
                        // A missing or malformed word.txt still moves to state 2, leaving
                        // mWordInfoMap unset, so every label gets a null WordInfo.
                        setCurrentState(2);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext, so the map is already stored when state 2 is
                        // set.
                        setCurrentState(2);
                    }


                });
    }

    @Override
    protected void onRelease() {
        if (mReadWordSub != null && !mReadWordSub.isDisposed()) {
            mReadWordSub.dispose();
        }
        super.onRelease();
    }

    @Override
    protected View createChildView() {
        final LabelView view = new LabelView(getContext());
        // Each child fills the whole display area, so LabelView places its contents itself.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onDrawFrameView(View child, VideoPlayFrameConfig config) {
        final LabelView v = (LabelView) child;
        final String key = config.key;
        // The frame key indexes both the word map and the image file. A key with no map entry
        // gives a null WordInfo, which is passed to LabelView as it is.
        final WordInfo wordInfo = isEmpty(mWordInfoMap) ? null : mWordInfoMap.get(key);
        // The image path comes from the local directory for the LABEL type and the key, so the
        // same key must name a label image stored there.
        Bitmap bitmap = getDataFromCache(DownloadVideoResHelp.getLocalPathByID(DownloadVideoResHelp.generateGiftLocalDirPath(VideoPlayType.LABEL.fullName), key));
        v.setData(wordInfo, bitmap);
    }


}
