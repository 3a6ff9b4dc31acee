/*
 * Shows a leaderboard whose title and content depend on an int type read from the launching
 * Intent, which jumpTo puts there. For TYPE_SUPER, one NyedTopFrag is added straight into the root
 * layout under a fixed tag. For TYPE_OFFI and TYPE_MONEY, two NyedTopFrag pages, created with
 * second argument 0 and 1, go into a tab bar and ViewPager through FragPageAdapter. setupContent
 * runs from onCreate after the title view is found, because it writes the title.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.adapter.FragPageAdapter;
import com.raltalix.qsapp.features.game.fragment.NyedTopFrag;
import com.raltalix.qsapp.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class NyedTopActivity extends BaseActivity {

	public static final int TYPE_OFFI = 1;
	public static final int TYPE_MONEY = 2;
	public static final int TYPE_SUPER = 3;

	private int mType;

	private LinearLayout mRootView;
	private TextView mTvTitle;

	public static void jumpTo(Activity from, int type) {
		Intent intent = new Intent(from, NyedTopActivity.class);
		intent.putExtra("type", type);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gametop);

		mRootView = (LinearLayout) findViewById(R.id.root_view);
		// Pads the root by the status bar height so the title is not drawn under the status bar.
		mRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

		mTvTitle = (TextView) findViewById(R.id.tv_title);

		// A missing extra defaults to 1, which is TYPE_OFFI, so the screen falls back to the
		// two-page layout.
		mType = getIntent().getIntExtra("type", 1);

		setupContent();

	}

	@Override
	public void onResume() {
		super.onResume();
		switchImmersiveMode(false, mRootView);
	}

	private void setupContent() {
		if (mType == TYPE_SUPER) {
			mTvTitle.setText("达人榜");
			// When the activity is recreated, the fragment manager restores the earlier fragment
			// under this tag. The lookup keeps a second copy from being added on top of it.
			if (getSupportFragmentManager().findFragmentByTag("supert_top_frag") == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.root_view, NyedTopFrag.newInstance(mType, 0), "supert_top_frag").commitAllowingStateLoss();
			}
		} else {
			List<Fragment> fragments = new ArrayList<Fragment>(2);
			// A type other than 1, 2 or 3 matches no case, so the pager gets an empty list and the
			// title stays unchanged.
			switch (mType) {
				case TYPE_OFFI:
					fragments.add(NyedTopFrag.newInstance(mType, 0));
					fragments.add(NyedTopFrag.newInstance(mType, 1));
					mTvTitle.setText("财富榜");
					break;
				case TYPE_MONEY:
					fragments.add(NyedTopFrag.newInstance(mType, 0));
					fragments.add(NyedTopFrag.newInstance(mType, 1));
					mTvTitle.setText("土豪榜");
					break;
			}
			setupViewPager(fragments);
		}

	}

	private void setupViewPager(List<Fragment> fragments) {
		// Inflating with mRootView as the parent appends the pager layout to the root, below the
		// title. That is why tablayout and vp_view_pager can then be found on the activity.
		LayoutInflater.from(this).inflate(R.layout.viewstub_nyed_viewpager, mRootView);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
		FragPageAdapter pageAdapter = new FragPageAdapter(getSupportFragmentManager(), fragments, mType);
		viewPager.setAdapter(pageAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Public, returning void and taking a View, which is the signature Android requires for an
	 * android:onClick handler.
	 */
	public void back(View view) {
		finish();
	}
}
