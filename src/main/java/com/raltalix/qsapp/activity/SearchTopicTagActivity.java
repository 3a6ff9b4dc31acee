/*
 * Lets the user pick a topic tag and hands it back to the caller as an activity result. The caller
 * must pass extras, optionally holding a TopicInfo under key_send_topic_parcelable that pre-fills
 * the field and triggers a search. Each text change, with spaces stripped, sends a search whose
 * results fill a two-column tag grid, and a reply is dropped if the field no longer matches its
 * keyword. The result Intent carries a TopicInfo under "info", either the tapped tag or one built
 * from the typed text.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.SearchTopicTagAdapter;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.TopicListInfo;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTopicTagActivity extends BaseActivity implements SearchTopicTagAdapter.onItemClickListener {

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.rv_result)
    RecyclerView rvResult;

    @BindView(R.id.iv_search_clear)
    ImageView ivClear;

    SearchTopicTagAdapter resultAdapter;

    /**
     * A bundle is required here, since setupViews reads extras from the starting Intent.
     */
    public static void jumpTo(Activity from, int requestCode, Bundle bundle) {
        Intent intent = new Intent(from, SearchTopicTagActivity.class);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic_tag);
        setupViews();
    }

    private void setupViews() {
        GridLayoutManager manager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        rvResult.setLayoutManager(manager);
        resultAdapter = new SearchTopicTagAdapter(this);
        resultAdapter.setListener(this);
        rvResult.addItemDecoration(new GridSpacingItemDecoration(2, (int) SystemUtils.dp2px(this, 5), false));
        rvResult.setAdapter(resultAdapter);

        // The field is pre-filled before the text watcher is added, so this search runs once,
        // here, and not again through the watcher.
        TopicInfo topic = getIntent().getExtras().getParcelable("key_send_topic_parcelable");
        if (topic != null) {
            etSearch.setText(topic.name);
            etSearch.setSelection(topic.name.length());
            searchTopic(topic.name);
        }
        etSearch.setHint(R.string.search_topic_tag_hint);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed before deciding, so "a b" searches "ab" and an all-space
                // entry counts as empty, hiding the results and the clear icon.
                String keyword = editable.toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(keyword)) {
                    rvResult.setVisibility(View.INVISIBLE);
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    // A request goes out on every edit with no delay, so replies can arrive out of
                    // order; searchTopic filters them.
                    searchTopic(keyword);
                }
            }
        });
    }

    private void searchTopic(final String keyword) {
        ServiceManager.fcService.searchTopic(keyword).enqueue(new AbstractSafeCallback<HuluResponse<TopicListInfo>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<TopicListInfo>> call, Response<HuluResponse<TopicListInfo>> response) {
                // Stale-reply guard with both sides compared without spaces: typing "ab" then
                // "abc" sends two requests, and the "ab" reply is ignored once the field reads
                // "abc".
                if (!keyword.replaceAll(" ", "").equals(etSearch.getText().toString().replaceAll(" ", ""))) {
                    return;
                }
                if (response.body().isOk()) {
                    List<TopicInfo> topiclist = response.body().data.topiclist;
                    resultAdapter.setData(topiclist);
                    rvResult.setVisibility(View.VISIBLE);
                } else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TopicListInfo>> call, Throwable t) {
                showToast("网络请求失败，请稍后重试");
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_search_done, R.id.iv_search_clear})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search_done:
                // Done returns the typed text, spaces stripped, as a new TopicInfo holding only a
                // name; an empty field still returns RESULT_OK with an empty name.
                TopicInfo info = new TopicInfo();
                info.name = etSearch.getText().toString().replaceAll(" ", "");
                setResult(RESULT_OK, new Intent().putExtra("info", info));
                finish();
                break;
            case R.id.iv_search_clear:
                etSearch.setText("");
                rvResult.setVisibility(View.INVISIBLE);
                ivClear.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A tapped tag is returned as is under the same "info" key used by done, so the caller reads
     * one extra either way.
     */
    @Override
    public void onItemClick(TopicInfo info) {
        setResult(RESULT_OK, new Intent().putExtra("info", info));
        finish();
    }
}
