/*
 * Presenter for an official wealth screen whose start does nothing and whose view interface adds
 * no methods beyond PresenterView.
 */
package com.raltalix.qsapp.features.game.presenter;

import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

public class OfficialWealthPresenter extends AbstractPresenter<OfficialWealthPresenter.OfficialWealthView> {

    public OfficialWealthPresenter(OfficialWealthView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    public interface OfficialWealthView extends PresenterView<OfficialWealthPresenter> {

    }
}
