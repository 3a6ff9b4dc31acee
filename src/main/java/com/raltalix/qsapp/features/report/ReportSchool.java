/*
 * Lets the user choose a school and send it to the server, either by typing a keyword or by
 * searching near the device location. If the account already has a school, the field is locked and
 * the server is asked whether a change is allowed. Otherwise a text watcher searches as the user
 * types. Keyword and location results are cached per key in schoolCache and shown only if their
 * key still equals curSearchKey, so late replies to older searches are dropped. Tapping a row
 * selects it; confirming submits it, saves it to Account and closes the page. updateUiState is the
 * single place that sets visibility for each UIStatus.
 */
package com.raltalix.qsapp.features.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.DialogForGpsHintFrag;
import com.raltalix.qsapp.helper.LocationHelper;
import com.raltalix.qsapp.model.SchoolInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ReportSchool extends BaseActivity {

    @BindView(R.id.et_input_school)
    EditText mEt;
    @BindView(R.id.rv_select_schools)
    RecyclerView mRvSchools;
    @BindView(R.id.ll_report_school)
    ViewGroup mBtnReportSchool;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.top_tv_left_btn)
    ImageView mTopTvLeftBtn;
    @BindView(R.id.top_tv_right_btn)
    TextView mTopTvRightBtn;
    @BindView(R.id.tv_report_text)
    TextView mTvReportText;
    @BindView(R.id.ll_report_location)
    ViewGroup mLayoutLocation;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_hint_text)
    TextView mTvHintText;

    /**
     * Holds the key of the latest search, either the trimmed keyword or "lat#lng". Every search
     * callback compares its own key against this before touching the UI.
     */
    private String curSearchKey;
    /**
     * Holds the last location fix. When the input is cleared, the search falls back to this
     * location; if it is null, the page shows the location prompt instead.
     */
    private Location mCurLocationInfo;
    /**
     * Starts as the account's school and is replaced by selectSchool. The confirm button submits
     * this value, and saveSchoolToAccount stores it.
     */
    private SchoolInfo mSelectedSchool;
    /**
     * Set from the launch extras. When true, the right header button shows instead of back, and
     * leaving the page opens home before finishing.
     */
    private boolean isFirstReportSchool;
    private TextPaint paint;
    private CommonRcvAdapter<SchoolInfo> mAdapter;
    private DialogForGpsHintFrag mLocationPermissionFrag;

    /**
     * Any args become intent extras. initHintViews reads the boolean
     * "key_boolean_first_set_school" from them.
     */
    public static void jumpTo(Context from, Bundle args) {
        Intent intent = new Intent(from, ReportSchool.class);
        if (args != null) {
            intent.putExtras(args);
        }
        from.startActivity(intent);
    }

    /**
     * Each value selects one layout of the location prompt, info text, result list, submit button
     * and input in updateUiState.
     */
    private enum UIStatus {
        INIT,
        ONLY_CHANGE_ONCE,
        NOT_ALLOW_UPDATE,
        LOCATION_FETCHED,
        LOCATION_NONE,
        SEARCH_SUCCEED,
        SEARCH_FAILURE,
        SELECTED_SCHOOL,
        PAGE_NET_ERROR
    }

    /**
     * Keys are keywords or "lat#lng" strings. Only non-empty result lists are stored, so a search
     * that found nothing is sent to the server again the next time the same key is used.
     */
    Map<String, List<SchoolInfo>> schoolCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_school);
        paint = mEt.getPaint();
        // initHintViews must run before initSearchInput because it loads mSelectedSchool, which
        // decides whether the input starts locked.
        initHintViews();
        initRecyclerView();
        initSearchInput();
    }

    private void initHintViews() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFirstReportSchool = extras.getBoolean("key_boolean_first_set_school");
        }
        mSelectedSchool = Account.getSchoolInfo();
        if (isFirstReportSchool) {
            mTopTvLeftBtn.setVisibility(View.GONE);
            mTopTvRightBtn.setVisibility(View.VISIBLE);
            mTvReportText.setText("进入iFMe");
            mTvHint.setText(getResources().getString(R.string.is_first_school_hint));
            mTvHintText.setVisibility(View.GONE);
        } else {
            mTopTvRightBtn.setVisibility(View.GONE);
            mTopTvLeftBtn.setVisibility(View.VISIBLE);
            mTvHint.setText(getResources().getString(R.string.setting_school_hint));
            mTvReportText.setText("确认");
            mTvHintText.setVisibility(View.GONE);
        }
    }


    private void initRecyclerView() {
        mRvSchools.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonRcvAdapter<SchoolInfo>() {
            @NonNull
            @Override
            protected ItemView<SchoolInfo> getItemView(int viewType) {
                return new SchoolItemView();
            }
        };
        mRvSchools.setAdapter(mAdapter);
    }

    private void initSearchInput() {
        // INIT is only the first layout. When a school exists, the permission reply replaces it
        // later without blocking the screen.
        updateUiState(UIStatus.INIT);
        if (mSelectedSchool != null) {
            mEt.setText(mSelectedSchool.schoolName);
            // Places the cursor after the last character of the prefilled name.
            mEt.setSelection(mSelectedSchool.schoolName.length());
            mEt.setEnabled(false);
            mEt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mEt.setCursorVisible(false);
            checkUpdatePermission();
        } else {
            mEt.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // The watcher is attached here only when no school exists. With a school, it is added
            // when the server reports ONLY_CHANGE_ONCE.
            mEt.addTextChangedListener(mTextWatcher);
            mEt.setCursorVisible(true);
        }
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyBoard();
                }
                // Returning false leaves the key event to the default handling after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    private void showNoNetToast() {
        showToast(getString(R.string.no_net));
    }

    private void requestLocation() {
        LocationHelper.INSTANCE.getLocation(mLocationCallback);
    }

    private View.OnClickListener mItemClickCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Rows carry their SchoolInfo as a tag, set in bindSchool, so a click needs no
            // position lookup.
            if (tag != null && tag instanceof SchoolInfo) {
                SchoolInfo schoolInfo = (SchoolInfo) tag;
                selectSchool(schoolInfo);
            }
        }
    };

    private void selectSchool(SchoolInfo mSelectedSchool) {
        this.mSelectedSchool = mSelectedSchool;
        // The watcher is removed while the name is written in, so setText does not start a keyword
        // search for the chosen name. It is then attached again for later edits.
        mEt.removeTextChangedListener(mTextWatcher);
        mEt.setText(mSelectedSchool.schoolName);
        mEt.setSelection(mSelectedSchool.schoolName.length());
        // The selected flag stays on until the next edit, because onTextChanged clears it.
        mEt.setSelected(true);
        mEt.addTextChangedListener(mTextWatcher);
        updateUiState(UIStatus.SELECTED_SCHOOL);
        mEt.setCursorVisible(false);
        mEt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @OnClick({R.id.root_view, R.id.rv_select_schools, R.id.top_tv_left_btn,
            R.id.top_tv_right_btn, R.id.et_input_school, R.id.btn_open_location,
            R.id.ll_report_school})
    public void onClickEvents(View v) {
        switch (v.getId()) {
            case R.id.root_view:
            case R.id.rv_select_schools:
                hideKeyBoard();
                break;
            case R.id.top_tv_left_btn:
                onBackPressed();
                break;
            case R.id.top_tv_right_btn:
                onBackPressed();
                break;
            case R.id.et_input_school:
                mEt.setCursorVisible(true);
                mEt.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                break;
            case R.id.btn_open_location:
                requestLocation();
                break;
            case R.id.ll_report_school:
                submitSchool(mSelectedSchool);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyBoard();
        exitPage();
    }

    private void navigateHome() {
        HuluNavigator.navToHome(this, null, false, true);
    }

    private void exitPage() {
        // During first-time setup the page opens home before finishing, both after a successful
        // submit and on back.
        if (isFirstReportSchool) {
            navigateHome();
        }
        finish();
    }


    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears the selected look set by selectSchool.
            mEt.setSelected(false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Input is trimmed, so whitespace-only text counts as empty and falls back to the
            // location search.
            searchSchoolByKey(s.toString().trim());
        }
    };

    /**
     * Each row's root view is a single TextView. It shares mItemClickCallback and holds the bound
     * SchoolInfo as its tag.
     */
    private class SchoolItemView implements CommonRcvAdapter.ItemView {

        private TextView mTv;

        @Override
        public void onBindViewHolder(Object o, int i, int i1) {
            bindSchool((SchoolInfo) o, i, i1);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_school;
        }

        @Override
        public void initViews(View rootView, int viewType) {
            // The layout item_school must have a TextView as its root, or this cast throws.
            mTv = (TextView) rootView;
            mTv.setOnClickListener(mItemClickCallback);
        }

        public void bindSchool(SchoolInfo schoolInfo, int position, int viewType) {
            mTv.setText(schoolInfo.schoolName);
            mTv.setTag(schoolInfo);
        }

    }

    private LocationHelper.OnLocationCallback mLocationCallback = new LocationHelper.OnLocationCallback() {
        @Override
        public void onLocationSucceed(Location location) {
            mCurLocationInfo = location;
            searchSchoolByLocation(mCurLocationInfo);
        }

        @Override
        public void onLocationFailure(int errorType) {
            // errorType 1 opens the permission dialog, creating it once and reusing it after that.
            // errorType 2 opens the GPS settings, and any other value shows a toast. In every case
            // the page returns to the location prompt.
            if (errorType == 1) {
                if (mLocationPermissionFrag == null) {
                    mLocationPermissionFrag = DialogForGpsHintFrag.newInstance();
                }
                mLocationPermissionFrag.show(ReportSchool.this, getSupportFragmentManager(), "location");
            } else if (errorType == 2) {
                LocationHelper.jumpGpsSettings(ReportSchool.this);
            } else {
                showToast("定位失败,请您确保定位权限和服务已打开");
            }
            updateUiState(UIStatus.LOCATION_NONE);
        }
    };

    /**
     * A null or empty list picks the failure state for its source and leaves the adapter's old
     * rows in place. Those rows stay hidden because both LOCATION_NONE and SEARCH_FAILURE hide the
     * list.
     */
    private void showSchoolList(@Nullable List<SchoolInfo> data, boolean frommLocation) {
        if (data != null && !data.isEmpty()) {
            if (frommLocation) {
                updateUiState(UIStatus.LOCATION_FETCHED);
            } else {
                updateUiState(UIStatus.SEARCH_SUCCEED);
            }
            mAdapter.onDataUpdate(data);
        } else {
            if (frommLocation) {
                updateUiState(UIStatus.LOCATION_NONE);
            } else {
                updateUiState(UIStatus.SEARCH_FAILURE);
            }
        }
    }

    private void postSchoolEvent() {
        EventBus.getDefault().post(new CommonEvent<>("event_open_school"));
    }

    private void submitSchool(SchoolInfo school) {
        // With no school chosen, the confirm click does nothing.
        if (school != null) {
            final SchoolInfo mySchool = Account.getSchoolInfo();
            // Choosing the account's current school only shows a toast; no request is sent.
            if (mySchool != null && mySchool.equals(school)) {
                showToast("您的学校已经是：" + school.schoolName + "啦");
            } else {
                ServiceManager.userService.updateSchool(school.schoolId, school.schoolName).enqueue
                        (new HuluCallback<HuluResponse<CommonData>>(this) {
                            @Override
                            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                                // The order matters. The event is posted and Account updated
                                // before exitPage finishes the activity. saveSchoolToAccount
                                // stores mSelectedSchool, which is the same school that was passed
                                // in here from the click handler.
                                postSchoolEvent();
                                saveSchoolToAccount();
                                exitPage();
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                                String errorMsg = response.body().errmsg;
                                // If the server gives no message, the fixed text "修改失败" is shown
                                // instead.
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "修改失败";
                                }
                                showToast(errorMsg);
                            }

                            @Override
                            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                                showNoNetToast();
                            }
                        });

            }
        }
    }

    private void saveSchoolToAccount(){
        Account.updateSchool(mSelectedSchool);
    }

    private void checkUpdatePermission() {
        // The reply decides whether the locked input may be edited. enableUpdate equal to 1
        // unlocks it; any other value, or a not-ok reply, keeps it locked with the disabled
        // button. A network failure disables the whole page.
        ServiceManager.userService.confirmUpdateSchool().enqueue
                (new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        CommonData data = response.body().data;
                        if (data.enableUpdate == 1) {
                            updateUiState(UIStatus.ONLY_CHANGE_ONCE);
                        } else {
                            updateUiState(UIStatus.NOT_ALLOW_UPDATE);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        updateUiState(UIStatus.NOT_ALLOW_UPDATE);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        showNoNetToast();
                        updateUiState(UIStatus.PAGE_NET_ERROR);
                    }
                });
    }

    private void searchSchoolByKey(final String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            // Clearing the key makes replies to earlier keyword searches stale, so they no longer
            // match and are not shown.
            curSearchKey = "";
            if (mCurLocationInfo != null) {
                searchSchoolByLocation(mCurLocationInfo);
            } else {
                updateUiState(UIStatus.LOCATION_NONE);
            }
        } else {
            // The key is set before the request, so it always names the newest search when
            // callbacks compare.
            curSearchKey = searchKey;
            List<SchoolInfo> cachedResults = schoolCache.get(searchKey);
            // An empty cached list counts as a miss and causes a new request, though empty lists
            // are never stored.
            if (cachedResults == null || cachedResults.isEmpty()) {
                ServiceManager.userService.searchSchool(searchKey).enqueue
                        (new HuluCallback<HuluResponse<CommonData>>(this) {
                            @Override
                            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                                CommonData searchResult = response.body().data;
                                List<SchoolInfo> rows = searchResult.rows;
                                if (rows != null && !rows.isEmpty()) {
                                    // Results are cached even when they arrive late. Typing "ab"
                                    // and then "abc" still caches the reply for "ab", but does not
                                    // show it.
                                    schoolCache.put(searchKey, rows);
                                }
                                // Only the reply for the current key may change the list. An older
                                // reply arriving late would otherwise overwrite newer results.
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(rows, false);
                                }
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(null, false);
                                }
                            }

                            @Override
                            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(null, false);
                                }
                                // The no-network toast shows even when the failed request is
                                // stale.
                                showNoNetToast();
                            }
                        });
            } else {
                if (TextUtils.equals(curSearchKey, searchKey)) {
                    showSchoolList(cachedResults, false);
                }
            }
        }
    }

    private void searchSchoolByLocation(Location locationInfo) {
        if (locationInfo == null) {
            showSchoolList(null, true);
        } else {
            // The key joins the coordinate strings. A fix of 31.2, 121.5 gives "31.2#121.5". A fix
            // that differs in any printed digit misses the cache.
            final String lat = "" + locationInfo.getLatitude();
            final String lng = "" + locationInfo.getLongitude();
            final String searchKey = lat + "#" + lng;
            // Setting curSearchKey to the location key makes pending keyword replies stale. A
            // keyword typed afterwards makes this location reply stale in turn.
            curSearchKey = searchKey;
            List<SchoolInfo> cachedResults = schoolCache.get(searchKey);
            if (cachedResults == null || cachedResults.isEmpty()) {
                ServiceManager.userService.searchSchool(lat, lng).enqueue
                        (new HuluCallback<HuluResponse<CommonData>>(this) {
                            @Override
                            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                                CommonData searchResult = response.body().data;
                                List<SchoolInfo> rows = searchResult.rows;
                                if (rows != null && !rows.isEmpty()) {
                                    schoolCache.put(searchKey, rows);
                                }
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(rows, true);
                                }
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(null, true);
                                }
                            }

                            @Override
                            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                                if (TextUtils.equals(curSearchKey, searchKey)) {
                                    showSchoolList(null, true);
                                }
                                showNoNetToast();
                            }
                        });
            } else {
                if (TextUtils.equals(curSearchKey, searchKey)) {
                    showSchoolList(cachedResults, true);
                }
            }
        }
    }

    private void updateUiState(UIStatus status) {
        // The submit button is hidden at the start of every state change. Only NOT_ALLOW_UPDATE
        // shows it directly, and SELECTED_SCHOOL shows it through animateShowButton.
        mBtnReportSchool.setVisibility(View.INVISIBLE);
        switch (status) {
            case INIT:
                mLayoutLocation.setVisibility(View.VISIBLE);
                mTvInfo.setVisibility(View.VISIBLE);
                mRvSchools.setVisibility(View.GONE);
                break;
            case NOT_ALLOW_UPDATE:
                mLayoutLocation.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
                mRvSchools.setVisibility(View.GONE);
                // The button stays visible here but is disabled, showing the rule that a change is
                // allowed only once in three months.
                mBtnReportSchool.setEnabled(false);
                mEt.setEnabled(false);
                mBtnReportSchool.setVisibility(View.VISIBLE);
                mTvReportText.setText("3个月仅可修改一次");
                mTvHintText.setVisibility(View.GONE);
                break;
            case ONLY_CHANGE_ONCE:
                mLayoutLocation.setVisibility(View.VISIBLE);
                mTvInfo.setText(HuLuApplication.getStr(R.string.school_text_nearby_schools));
                mTvInfo.setVisibility(View.VISIBLE);
                mRvSchools.setVisibility(View.GONE);
                mBtnReportSchool.setEnabled(true);
                mEt.setEnabled(true);
                // Only this state unlocks the input and attaches the watcher, so a user with an
                // existing school can start searching.
                mEt.addTextChangedListener(mTextWatcher);
                mBtnReportSchool.setVisibility(View.GONE);
                mTvHintText.setVisibility(View.VISIBLE);
                mTvReportText.setText("确认");
                break;
            case LOCATION_FETCHED:
                mTvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(HuLuApplication.getStr(R.string.school_text_nearby_schools));
                mRvSchools.setVisibility(View.VISIBLE);
                mLayoutLocation.setVisibility(View.GONE);
                break;
            case LOCATION_NONE:
                mLayoutLocation.setVisibility(View.VISIBLE);
                mTvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(HuLuApplication.getStr(R.string.school_text_nearby_schools));
                mRvSchools.setVisibility(View.GONE);
                break;
            case SEARCH_FAILURE:
                mTvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(HuLuApplication.getStr(R.string.school_text_search_failure));
                mLayoutLocation.setVisibility(View.GONE);
                mRvSchools.setVisibility(View.GONE);
                break;
            case SEARCH_SUCCEED:
                mLayoutLocation.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
                mRvSchools.setVisibility(View.VISIBLE);
                break;
            case SELECTED_SCHOOL:
                mLayoutLocation.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
                mRvSchools.setVisibility(View.GONE);
                // The button was just set INVISIBLE above, so the visibility check in
                // animateShowButton always passes here and the animation plays on every selection.
                animateShowButton();
                hideKeyBoard();
                break;
            case PAGE_NET_ERROR:
                mLayoutLocation.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
                mRvSchools.setVisibility(View.GONE);
                mBtnReportSchool.setVisibility(View.GONE);
                // The input stays disabled and the button hidden after a network failure, so
                // nothing on the page can be changed.
                mEt.setEnabled(false);
                break;
        }
    }

    private void animateShowButton() {
        // The animation runs only when the button is not already visible, so calling this again
        // while it is shown does not replay it.
        if (mBtnReportSchool.getVisibility() != View.VISIBLE) {
            AnimationSet set = new AnimationSet(false);
            // Width scales from 0 to 1 while height stays at 1, pivoting on the view's centre. The
            // button grows sideways from its middle over the 200 ms set below.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(scaleAnimation);
            set.setDuration(200);
            set.setStartOffset(0);
            mBtnReportSchool.setVisibility(View.VISIBLE);
            mBtnReportSchool.startAnimation(set);

        }
    }
}
