/*
 * Fetches the star list through FcDataSourceV2 when start is called and hands it to the view, with
 * a loading indicator shown during the fetch. The callback chooses between the empty view and the
 * list view, and the indicator is closed on both success and failure.
 */
package com.raltalix.qsapp.presenter;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friendcircle.StarList;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.List;

public class StarListPresenter extends AbstractPresenter<StarListPresenter.StarListView>{

    public StarListPresenter(StarListView view) {
        super(view);
    }

    @Override
    public void start() {
        showLoading();
        loadStarList();
    }

    private void loadStarList() {
        FcDataSourceV2.getInstance().getStarMore(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object obj) {
               applyStarList((List<StarList>) obj);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // The loading indicator has to be closed here too, because applyStarList is not
                // reached on failure.
                closeLoading();
                showToast(R.string.hint_net_disconnected);
            }

            // A null or empty list goes to showEmptyView, and anything else goes to
            // updateStarListView. closeLoading runs after either one, matching the showLoading
            // call in start.
            protected void applyStarList(List<StarList> starList) {
                if(starList == null || starList.isEmpty()){
                    StarListView view = getView();
                    view.showEmptyView();
                }else{
                    StarListView view = getView();
                    view.updateStarListView(starList);
                }
                closeLoading();
            }
        });
    }

    public interface StarListView extends PresenterView<StarListPresenter>{

        void showEmptyView();
        void updateStarListView(List<StarList> starList);

    }


}
