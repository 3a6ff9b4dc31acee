/*
 * Base for game presenters that hold an integer type, which picks the server path family for their
 * requests.
 */
package com.raltalix.qsapp.features.game.presenter;

import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

public abstract class NyedBasePresenter<V extends PresenterView> extends AbstractPresenter<V> {


    protected int mType;

    public NyedBasePresenter(V view, int type) {
        super(view);
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public boolean isOffiType(){
        // Only the value 2 counts as the offi type.
        return 2 == mType;
    }

    public String getPath(){
        // Type 1 maps to "v2". Every other value, including 2, maps to "offi".
        return 1 == mType ? "v2" : "offi";
    }
}
