/*
 * Base for one-shot loading flows. subscribe stores the observer and calls run, and the subclass
 * then reports a single outcome through onSuccess or onError. Both post to the UI thread and check
 * disposal again there, so the observer is called at most once, after which the flow disposes
 * itself. A null observer is the disposed state, so subscribing with null disposes the flow at
 * once.
 */
package com.raltalix.qsapp.player.observables;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.L;

/**
 * 获取视频源 flow
 */
public abstract class GetVideoSourceObservable<T> {

    public static final String TAG = "GetVideoSource";

    protected final String mKey;
    protected GetVideoSourceObserver<T> mObserver;

    public GetVideoSourceObservable subscribe(GetVideoSourceObserver<T> observer){
        if(observer == null){
            dispose();
        }else{
            setObserver(observer);
            run();
        }
        return this;
    }

    protected GetVideoSourceObservable(String key) {
        mKey = key;
    }

    protected void onSuccess(final T t){
        if(!isDispose()){
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because dispose may run between posting and execution.
                    if(!isDispose()){
                        getObserver().onSuccess(mKey, t);
                        dispose();
                    }
                }
            });
        }
    }

    protected void onError(){
        if(!isDispose()){
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isDispose()){
                        getObserver().onError(mKey);
                        dispose();
                    }
                }
            });
        }
    }

    protected abstract void run();

    protected abstract void onDispose();

    protected GetVideoSourceObserver getObserver(){
        return mObserver;
    }

    private void setObserver(final GetVideoSourceObserver<T> observer) {
        this.mObserver = observer;
    }

    public boolean isDispose(){
        return getObserver() == null;
    }

    public void dispose(){
        // Cleared before onDispose, so any callback arriving during cleanup already sees the flow
        // as disposed.
        mObserver = null;
        onDispose();
    }

    protected void logE(String msg){
        L.e(TAG, "["+mKey+"] ==> "+msg);
    }

    public interface GetVideoSourceObserver<T>{
        void onSuccess(String key, T data);
        void onError(String key);
    }
}
