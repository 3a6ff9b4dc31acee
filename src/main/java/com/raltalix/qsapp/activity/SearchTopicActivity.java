/*
 * Lets the user search topics: on creation it fetches hot topics into a two-column tag grid, and
 * the done button or a tapped hot tag runs a keyword search whose results fill a second two-column
 * grid. Each reply or click decides which of the hot panel, result grid and no-data panel is
 * visible. page, hasMore and loading are shared by the scroll listener and loadTopics: the
 * listener marks loading and advances page before a load-more, and the callbacks clear loading
 * and, on network failure, step page back.
 */
package com.raltalix.qsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.SearchTopicAdapter;
import com.raltalix.qsapp.adapter.SearchTopicTagAdapter;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.TopicListInfo;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.KeyBoardUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTopicActivity extends BaseActivity implements SearchTopicTagAdapter.onItemClickListener{

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search_done)
    TextView tvDone;

    @BindView(R.id.layout_nodata)
    View layoutNoData;

    @BindView(R.id.rv_result)
    RecyclerView rvResult;

    @BindView(R.id.iv_search_clear)
    ImageView ivClear;

    @BindView(R.id.rv_hot)
    RecyclerView rvHot;

    @BindView(R.id.layout_hot)
    View layoutHot;

    SearchTopicAdapter resultAdapter;
    SearchTopicTagAdapter hotAdapter;

    /**
     * Starts at 1; loadTopics resets it for a new search and the scroll listener advances it for
     * each load-more.
     */
    int page = 1;
    /**
     * Copied from the server's ismore flag on each successful search reply; load-more is attempted
     * only while it is true.
     */
    boolean hasMore;
    /**
     * True while a load-more request is in flight, so only one is sent at a time.
     */
    boolean loading;

    public static void jumpTo(Context from){
        from.startActivity(new Intent(from, SearchTopicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        // setupViews creates hotAdapter and the result views that the hot-topic callback writes
        // to, so it runs first.
        setupViews();
        loadHotTopics();
    }

    /**
     * Fetches hot topics once; a non-empty list fills the tag grid and shows the hot panel over
     * the other two, while a null or empty list changes nothing; a network failure is only logged.
     */
    private void loadHotTopics(){
        ServiceManager.fcService.getHotTopicList().enqueue(new AbstractSafeCallback<HuluResponse<TopicListInfo>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<TopicListInfo>> call, Response<HuluResponse<TopicListInfo>> response) {
                if(response.body().isOk()){
                    List<TopicInfo> topiclist = response.body().data.topiclist;
                    if(topiclist != null && topiclist.size() > 0){
                        hotAdapter.setData(topiclist);
                        layoutHot.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.INVISIBLE);
                        rvResult.setVisibility(View.INVISIBLE);
                    }
                }else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TopicListInfo>> call, Throwable t) {
                L.d("获取热门话题失败");
            }
        });
    }

    private void setupViews(){

        // Both grids use two columns, matching the span count given to GridSpacingItemDecoration;
        // results get 2dp spacing, hot tags 5dp.
        GridLayoutManager manager = new GridLayoutManager(this,2, RecyclerView.VERTICAL,false);
        rvResult.setLayoutManager(manager);
        resultAdapter = new SearchTopicAdapter(this);
        rvResult.addItemDecoration(new GridSpacingItemDecoration(2, (int) SystemUtils.dp2px(this, 2), false));
        rvResult.setAdapter(resultAdapter);


        GridLayoutManager hotManager = new GridLayoutManager(this,2, RecyclerView.VERTICAL,false);
        rvHot.setLayoutManager(hotManager);
        hotAdapter = new SearchTopicTagAdapter(this);
        hotAdapter.setListener(this);
        rvHot.addItemDecoration(new GridSpacingItemDecoration(2, (int) SystemUtils.dp2px(this, 5), false));
        rvHot.setAdapter(hotAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                }else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // load the next page once scrolling stops at the bottom of a full page
        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // All five must hold: scrolling has stopped, at least 20 results are shown (a
                // first page of 12 never loads more), the server reported more, no load-more is in
                // flight, and the list cannot scroll further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && resultAdapter.getItemCount() >= 20 && hasMore
                        && !loading && !recyclerView.canScrollVertically(1)) {
                    // loading is set and page advanced before the request, so a second idle event
                    // cannot send the same page again.
                    loading = true;
                    page++;
                    loadTopics(etSearch.getText().toString(), true);
                }
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.tv_search_done, R.id.iv_search_clear})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                KeyBoardUtils.hideKeybord(etSearch,this);
                onBackPressed();
                break;
            case R.id.tv_search_done:
                KeyBoardUtils.hideKeybord(etSearch,this);
                // An empty field only hides the keyboard; otherwise the hot panel is hidden and a
                // fresh search starts from page 1.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    layoutHot.setVisibility(View.INVISIBLE);
                    loadTopics(etSearch.getText().toString(),false);
                }
                break;
            case R.id.iv_search_clear:
                // Setting empty text fires afterTextChanged, which hides the clear icon; all three
                // panels are then hidden too.
                etSearch.setText("");
                layoutNoData.setVisibility(View.INVISIBLE);
                rvResult.setVisibility(View.INVISIBLE);
                layoutHot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * loadMore false resets page to 1 and replaces the grid's data; true uses the page the scroll
     * listener already advanced and appends to it.
     */
    private void loadTopics(String keyword, boolean loadMore) {
        if (!loadMore) {
            page = 1;
        }
        ServiceManager.fcService.getTopicList(keyword,page).enqueue(new AbstractSafeCallback<HuluResponse<TopicListInfo>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<TopicListInfo>> call, Response<HuluResponse<TopicListInfo>> response) {
                // loading is cleared on any reply, including a server error, so a later scroll can
                // try again.
                if (loadMore) {
                    loading = false;
                }
                if(response.body().isOk()){
                    TopicListInfo data = response.body().data;
                    hasMore = data.ismore;
                    List<TopicInfo> topiclist = data.topiclist;
                    if(!loadMore){
                        // A first page with no items shows the no-data panel; otherwise the grid
                        // shows and its data is replaced.
                        if(topiclist.size() == 0){
                            layoutNoData.setVisibility(View.VISIBLE);
                            rvResult.setVisibility(View.INVISIBLE);
                            layoutHot.setVisibility(View.INVISIBLE);
                        }else {
                            layoutNoData.setVisibility(View.INVISIBLE);
                            rvResult.setVisibility(View.VISIBLE);
                            layoutHot.setVisibility(View.INVISIBLE);
                            resultAdapter.setData(topiclist);
                        }
                    }else {
                        resultAdapter.appendData(topiclist);
                    }

                }else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TopicListInfo>> call, Throwable t) {
                if (loadMore) {
                    loading = false;
                    // Undoes the scroll listener's increment so the next scroll asks again for the
                    // same page, e.g. a failed page 3 returns to 2.
                    if (page > 1) {
                        page--;
                    }
                }
                showToast("网络请求失败，请稍后重试");
            }
        });
    }

    @Override
    public void onItemClick(TopicInfo info) {
        // Filling the field makes the watcher show the clear icon, then a fresh page-1 search
        // runs.
        etSearch.setText(info.name);
        etSearch.setSelection(info.name.length());
        loadTopics(info.name,false);
    }
}
