/*
 * Lets the user pick a track from a grouped browse list or a paged search grid, previews it
 * through the BDMusicPlayerUtil player, and hands the pick back to the caller. The presenter fills
 * the browse list through getMusicList, which inflates one row per track tagged with its MusicV2,
 * and fills the search grid through getSearchMusicList. Taps on browse rows go through onClick
 * into updatePlayState, and taps in the grid come back through onItemClick into refreshPlayState.
 * Each path flips the tapped track's isPlay flag, clears the other list's flags, and starts or
 * stops the player. currentMusic is shared by both paths, by onResume and by the invite button,
 * which returns the playing track with result code 6900.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.MusicSearchListAdapter;
import com.raltalix.qsapp.model.music.MusicListV2;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.presenter.MusicSelectPresenter;
import com.raltalix.qsapp.utils.BDMusicPlayerUtil;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.KeyBoardUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectActivity extends BaseActivity<MusicSelectPresenter> implements View.OnClickListener, MusicSearchListAdapter.MusicSearchListCallBack, MusicSelectPresenter.MusicListView {
    private static final String TAG = "MusicSelectActivity";

    @BindView(R.id.list_root_view)
    LinearLayout mListRootView;
    @BindView(R.id.show_list_view)
    LinearLayout showListView;
    @BindView(R.id.search_list_view)
    LinearLayout searchListView;
    @BindView(R.id.search_input_edt)
    EditText mSearchInputEdt;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.search_music_list)
    RecyclerView searchMusicList;

    MusicSearchListAdapter searchListAdapter;

    BDMusicPlayerUtil musicPlayer;

    /**
     * Groups from the presenter, each with a name (cname) and its tracks in list; buildMusicList
     * renders them in this order.
     */
    List<MusicListV2> musicListGroups;
    /**
     * Every browse-list track row in build order; updatePlayState walks it to redraw icons. It
     * stays null until buildMusicList runs with a non-empty group list.
     */
    List<View> musicItemViews;
    /**
     * The track the user last tapped. onResume resumes it, and it is set to null whenever this
     * screen stops playback on purpose.
     */
    MusicV2 currentMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        ButterKnife.bind(this);

        musicPlayer = BDMusicPlayerUtil.getInstance();
        musicPlayer.initBDSDK();
        musicPlayer.initPlayer();
        // mPresenter is used two lines later without being assigned here. setupSearchInput runs
        // before start() so searchListAdapter already exists when search results are delivered.
        new MusicSelectPresenter(this);
        setupSearchInput();
        mPresenter.start();
    }

    private void setupSearchInput() {
        setupSearchList();
        mSearchInputEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled, and returning false leaves other
                // actions to default handling. Playback stops before the query, but currentMusic
                // is kept, so getSearchMusicList can mark the same song_id in the new results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString().trim();
                    musicPlayer.stop();
                    KeyBoardUtils.hideKeybord(mSearchInputEdt, v.getContext());
                    mPresenter.sendSearch(keyword);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the track last tapped, pairing with onPause, which stops it. After any
        // deliberate stop currentMusic is null, so nothing restarts.
        if (musicPlayer != null) {
            if (currentMusic != null) {
                musicPlayer.start(currentMusic);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // 移动到后台时停止播放
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    private void setupSearchList() {
        // The search grid has four columns, and the decoration must be given the same count of 4
        // to space items correctly.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        searchMusicList.setLayoutManager(layoutManager);
        int spacing = DisplayUtils.dip2px(this, 7.5f);
        searchMusicList.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
        searchListAdapter = new MusicSearchListAdapter();
        searchMusicList.setAdapter(searchListAdapter);
        searchListAdapter.setmCallBack(this);
        searchMusicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                // Any scroll state change hides the keyboard, so touching the grid to scroll
                // dismisses it.
                KeyBoardUtils.hideKeybord(mSearchInputEdt, mRecyclerView.getContext());
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Paging happens only when scrolling stops, the grid has items, the
                        // presenter reports more, and the last item is visible. With 20 items,
                        // loadMore fires when position 19 is the last visible one; at 18 nothing
                        // is requested.
                        if (searchListAdapter.getItemCount() > 0 && mPresenter.hasMore()) {
                            int lastPos = layoutManager.findLastVisibleItemPosition();
                            if ((layoutManager.getItemCount() - 1) == lastPos) {
                                mPresenter.loadMore();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    private void buildMusicList() {
        // A null or empty group list builds nothing and leaves musicItemViews as it was. Rows are
        // appended to mListRootView without removing earlier children.
        if (musicListGroups == null || musicListGroups.isEmpty()) return;
        musicItemViews = new ArrayList<View>();
        for (int index = 0; index < musicListGroups.size(); index++) {
            MusicListV2 listGroup = musicListGroups.get(index);
            View listGroupView = this.getLayoutInflater().inflate(R.layout.activity_music_item_layout, null);
            ImageView leftImageView = (ImageView) listGroupView.findViewById(R.id.text_left_iv);
            TextView listNameTextView = (TextView) listGroupView.findViewById(R.id.music_tabname_tv);
            LinearLayout listMusicsLayout = (LinearLayout) listGroupView.findViewById(R.id.muice_item_layout);
            // The first group gets the blue marker, the second the red, and every later group the
            // gray.
            if (index == 0) {
                leftImageView.setBackgroundResource(R.drawable.music_selected_text_left_blue);
            } else if (index == 1) {
                leftImageView.setBackgroundResource(R.drawable.music_selected_text_left_red);
            } else {
                leftImageView.setBackgroundResource(R.drawable.music_selected_text_left_gray);
            }
            listNameTextView.setText(listGroup.cname);
            for (MusicV2 musicV2 : listGroup.list) {
                View musicItemView = this.getLayoutInflater().inflate(R.layout.activity_music_item, null);
                ImageView albumArtImageView = (ImageView) musicItemView.findViewById(R.id.image_icon_iv);
                ImageView playStatusImageView = (ImageView) musicItemView.findViewById(R.id.play_status_iv);
                TextView musicNameTextView = (TextView) musicItemView.findViewById(R.id.music_name_tv);
                TextView albumTitleTextView = (TextView) musicItemView.findViewById(R.id.music_albumTitle_tv);

                mPresenter.updateImage(musicV2.music_coin, albumArtImageView);
                playStatusImageView.setImageResource(R.drawable.music_start_btn);

                // A null name is shown as an empty string, while singer_name is set as is.
                if (musicV2.music_name != null)
                    musicNameTextView.setText(musicV2.music_name);
                else
                    musicNameTextView.setText("");

                albumTitleTextView.setText(musicV2.singer_name);
                listMusicsLayout.addView(musicItemView);
                // The tag is how onClick and updatePlayState get from a row back to its track. The
                // same MusicV2 object is shared, so isPlay written through it is seen by both.
                musicItemView.setTag(musicV2);
                musicItemView.setOnClickListener(MusicSelectActivity.this);
                musicItemViews.add(musicItemView);
            }
            mListRootView.addView(listGroupView);
        }
    }

    /**
     * Redraws the browse rows for a tap and drives the player. With null it only clears every
     * row's flag and icons and leaves the player alone. Otherwise the row whose id equals the
     * selection flips isPlay and all others become false. For example, tapping an idle track sets
     * it true with the pause icon and selected background, and tapping it again sets it false.
     */
    private void updatePlayState(MusicV2 selectedMusicV2) {
        if (musicItemViews == null) return;
        if (selectedMusicV2 == null) {
            for (View musicItemView : musicItemViews) {
                MusicV2 musicItemViewMusicV2 = (MusicV2) musicItemView.getTag();
                ImageView albumArtImageView = (ImageView) musicItemView.findViewById(R.id.image_icon_iv);
                ImageView playStatusImageView = (ImageView) musicItemView.findViewById(R.id.play_status_iv);
                musicItemViewMusicV2.isPlay = false;
                playStatusImageView.setImageResource(musicItemViewMusicV2.isPlay ? R.drawable.music_pause_btn : R.drawable.music_start_btn);
                albumArtImageView.setBackgroundResource(musicItemViewMusicV2.isPlay ? R.drawable.music_selected_bg : R.drawable.music_selected_bg_default);
            }
        } else {
            for (View musicItemView : musicItemViews) {
                MusicV2 musicItemViewMusicV2 = (MusicV2) musicItemView.getTag();
                ImageView albumArtImageView = (ImageView) musicItemView.findViewById(R.id.image_icon_iv);
                ImageView playStatusImageView = (ImageView) musicItemView.findViewById(R.id.play_status_iv);
                if (musicItemViewMusicV2.id == selectedMusicV2.id) {
                    musicItemViewMusicV2.isPlay = !musicItemViewMusicV2.isPlay;
                } else {
                    musicItemViewMusicV2.isPlay = false;
                }
                playStatusImageView.setImageResource(musicItemViewMusicV2.isPlay ? R.drawable.music_pause_btn : R.drawable.music_start_btn);
                albumArtImageView.setBackgroundResource(musicItemViewMusicV2.isPlay ? R.drawable.music_selected_bg : R.drawable.music_selected_bg_default);
            }
            // Clears the search grid's flags. This also stops the player, so the start below
            // always begins from a stopped state.
            refreshPlayState(null);
            // When called from onClick, selectedMusicV2 is the row's own tagged object, so this
            // reads the flag just flipped in the loop above.
            if (selectedMusicV2.isPlay) {
                musicPlayer.start(selectedMusicV2);
                tvInvite.setVisibility(View.VISIBLE);
            } else {
                // Clearing currentMusic keeps onResume from restarting the stopped track.
                currentMusic = null;
                musicPlayer.stop();
                tvInvite.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the lists and inflated rows so that later calls such as updatePlayState return
        // early on the null musicItemViews.
        if (musicListGroups != null) {
            musicListGroups.clear();
            musicListGroups = null;
        }
        if (musicItemViews != null) {
            musicItemViews.clear();
            musicItemViews = null;
        }
        if (mListRootView != null) {
            mListRootView.removeAllViews();
            mListRootView = null;
        }
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtils.hideKeybord(mSearchInputEdt, MusicSelectActivity.this);
        currentMusic = null;
        finish();
    }

    /**
     * Besides the four ids bound by the generated binding, this also receives browse rows, which
     * set this activity as their listener in buildMusicList.
     */
    @OnClick({R.id.back, R.id.tv_invite, R.id.show_search_text, R.id.cancel_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_invite:
                Intent intent = new Intent();
                // The returned track is the one the player reports, read before stop() rather than
                // taken from currentMusic. It is sent under key_select_music with result code
                // 6900.
                currentMusic = musicPlayer.getMusicV2();
                intent.putExtra("key_select_music", currentMusic);
                musicPlayer.stop();
                setResult(6900, intent);
                finish();
                break;
            case R.id.show_search_text:
                // Opening search stops playback, forgets the current track and resets the browse
                // icons, so no row stays marked while the grid is shown.
                searchListView.setVisibility(View.VISIBLE);
                showListView.setVisibility(View.GONE);
                musicPlayer.stop();
                currentMusic = null;
                updatePlayState(null);
                mSearchInputEdt.requestFocus();
                KeyBoardUtils.showKeybord(mSearchInputEdt, MusicSelectActivity.this);
                tvInvite.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancel_btn:
                // Cancel mirrors the switch into search: it stops playback, forgets the track,
                // clears the grid's flags and shows the browse panel again.
                musicPlayer.stop();
                currentMusic = null;
                refreshPlayState(null);
                tvInvite.setVisibility(View.INVISIBLE);
                searchListView.setVisibility(View.GONE);
                showListView.setVisibility(View.VISIBLE);
                KeyBoardUtils.hideKeybord(mSearchInputEdt, MusicSelectActivity.this);
                break;
            case R.id.activity_music_item:
                // A browse row, whose tag is the MusicV2 set in buildMusicList.
                currentMusic = (MusicV2) view.getTag();
                updatePlayState(currentMusic);
                break;
        }
    }

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, MusicSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * For callers that need the choice: the invite button returns it with result code 6900.
     */
    public static void jumpToForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MusicSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void getMusicList(List<MusicListV2> listData) {
        this.musicListGroups = listData;
        buildMusicList();
    }

    @Override
    public void getSearchMusicList(List<MusicV2> listData) {
        // Re-marks results whose song_id equals the remembered track, so a new page or query keeps
        // that track flagged before the adapter gets the list.
        if (currentMusic != null) {
            for (MusicV2 musicV2 : listData) {
                if (currentMusic.song_id.equals(musicV2.song_id))
                    musicV2.isPlay = true;
            }
        }
        searchListAdapter.setData(listData);
    }

    @Override
    public void onItemClick(MusicV2 musicV2) {
        currentMusic = musicV2;
        refreshPlayState(musicV2);
        updatePlayState(null);
        searchListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the grid's flags and drives the player, always stopping playback first. With null it
     * clears every flag and redraws. With a selection, the entry with the same song_id takes the
     * opposite of the selection's flag and others become false. For example, tapping an idle track
     * sets it true, starts it and shows the invite button; tapping again sets it false and clears
     * currentMusic.
     */
    private void refreshPlayState(MusicV2 selectedMusicV2) {
        List<MusicV2> musicV2s = searchListAdapter.getDataList();
        musicPlayer.stop();
        if (musicV2s != null) {
            if (selectedMusicV2 == null) {
                for (MusicV2 music : musicV2s) {
                    music.isPlay = false;
                }
                searchListAdapter.notifyDataSetChanged();
            } else {
                for (MusicV2 music : musicV2s) {
                    if (music.song_id.equals(selectedMusicV2.song_id)) {
                        // The flag is read before the write. When music is selectedMusicV2 itself,
                        // this flips it.
                        music.isPlay = !selectedMusicV2.isPlay;
                        if (music.isPlay) {
                            musicPlayer.start(selectedMusicV2);
                            tvInvite.setVisibility(View.VISIBLE);
                        } else {
                            currentMusic = null;
                            musicPlayer.stop();
                            tvInvite.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        music.isPlay = false;
                    }
                }
            }
        }
    }
}
