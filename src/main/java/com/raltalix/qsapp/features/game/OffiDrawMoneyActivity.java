/*
 * Shows the official cash-withdrawal screen: a rolling feed of other users' withdrawals, a
 * two-column grid of exchange items, the user's amount and an activity-ended marker.
 * OffiDrawMoneyPresenter fills all of these through the OffiDrawMoneyView callbacks after
 * mPresenter.start(). Tapping a grid item opens a full-screen popup; tapping its image asks the
 * presenter to exchange that item and plays a loading animation, and drawPopView later replaces
 * the animation with a win or fail message. A win sets mNeedRefresh, which makes the result
 * returned to jumpTo's caller RESULT_OK when the screen is left by back.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.features.game.adapter.NyedOffiExchageAdapter;
import com.raltalix.qsapp.features.game.presenter.OffiDrawMoneyPresenter;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.view.AutoRollRecyleView;

import java.util.Calendar;

public class OffiDrawMoneyActivity extends BaseActivity<OffiDrawMoneyPresenter> implements View.OnClickListener, NyedOffiExchageAdapter.OnItemClickListener,
		OffiDrawMoneyPresenter.OffiDrawMoneyView {
	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.rv_dynamic)
	AutoRollRecyleView mRvDynamic;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.tv_nodata)
	TextView tvNodata;
	@BindView(R.id.tv_text_money)
	TextView mTvTextMoney;
	@BindView(R.id.tv_text_hint)
	TextView mTvTextHint;
	@BindView(R.id.iv_activite_end)
	ImageView ivActivites;
	@BindView(R.id.tv_dynamic)
	TextView tvDynamic;
	@BindView(R.id.tv_desc)
	TextView tvDesc;
	@BindView(R.id.rootView)
	View contentView;

	/**
	 * Frame animation of the current popup's loading image; it is reassigned each time a popup
	 * image is tapped.
	 */
	private AnimationDrawable animationDrawable;
	private String url;
	private String title;
	private String desc;
	private String exchangeId;
	/**
	 * Current month, 1-based, and day of month, captured once in initViews.
	 */
	private int month, day;

	/*Popupwindow*/
	TextView hintTitle;  //恭喜标题
	ImageView popupImage;
	TextView hintSubtitle;
	TextView drawMoneyText;
	private TextView tvHintSucess;
	private TextView tvShareTitle;
	private LinearLayout llShareCircle;
	/**
	 * Popup from the latest item click. Each click replaces it and the popup view fields, so
	 * drawPopView, shareSucess and exChangeRequestFailed act on the newest popup.
	 */
	private PopupWindow window;
	private ImageView moneyLoading;
	/**
	 * Value passed to mRvDynamic.start each time the feed is started.
	 */
	private int time = 3000;
	/**
	 * Request code jumpTo launches with, so the caller can match the RESULT_OK or RESULT_CANCELED
	 * that setResultCode sets.
	 */
	public static final int REQUESTCODE = 230;
	private boolean mFristRefresh = false;
	/**
	 * Set only when drawPopView sees status 1; setResultCode reads it.
	 */
	private boolean mNeedRefresh = false;

	private DynamicAdapter mAdapter;
	private NyedOffiExchageAdapter nyedAdapter;
	private LinearLayout llShareSpace;

	public static void jumpTo(Activity from) {
		Intent intent = new Intent(from, OffiDrawMoneyActivity.class);
		from.startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_wallet);
		ButterKnife.bind(this);
		mPresenter = new OffiDrawMoneyPresenter(this);

		initViews();
		mPresenter.start();

	}

	private void initViews() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRvDynamic.setLayoutManager(layoutManager);
		// Each feed row shows the friend's display name, a withdrawal phrase, then the money
		// amount in yuan.
		mAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {
			@Override
			public String getDisplayText(NyedFriend friend) {
				return friend.getDisplayName() + "提现了" + friend.getMoney() + "元";
			}
		});
		mRvDynamic.setAdapter(mAdapter);
		mIvBack.setOnClickListener(this);
		GridLayoutManager gpManager = new GridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(gpManager);
		nyedAdapter = new NyedOffiExchageAdapter(this);
		mRecyclerView.setAdapter(nyedAdapter);
		nyedAdapter.setListener(this);
		Calendar instance = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives 0 and month becomes 1.
		month = instance.get(Calendar.MONTH) + 1;
		day = instance.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void updateDrawMoneyView(OffiDrawMoney data) {
		tvDynamic.setText(data.exchangeTitleDate + " 提现动态");
		exchangeId = data.exchangeId;
		// The no-data label is hidden first and shown again if either list below is empty.
		tvNodata.setVisibility(View.INVISIBLE);
		if (data.exchangeList.isEmpty()) {
			updateDrawMoneyFail();
		} else {
			mAdapter.setData(data.exchangeList);
			// Starting only when not already running avoids restarting the roll on every update.
			if (!mRvDynamic.isRuning()) {
				mRvDynamic.start(time);
			}
		}
		if (data.itemList.isEmpty()) {
			updateDrawMoneyFail();
		} else {
			nyedAdapter.setData(data.itemList);
		}
		mTvTextMoney.setText(String.valueOf(data.getAmount()));
		tvDesc.setText(data.exchangeDesc);
		// Only 0 and 1 change the marker: 0 shows the activity-ended image, 1 hides it, and any
		// other value leaves its visibility as it was.
		if (data.isInExchangeTime == 0) {
			ivActivites.setVisibility(View.VISIBLE);
		} else if (data.isInExchangeTime == 1) {
			ivActivites.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void updateDrawMoneyFail() {
		tvNodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void drawPopView(final OffiDrawMoney data) {
		// new Handler() uses the calling thread's Looper, so this callback has to arrive on a
		// thread that has one for the delayed view updates to run.
		Handler handler = new Handler();
		// After 1440 ms the loading image is hidden. Status 2 shows a not-enough-wealth message.
		// Status 1 shows the red packet amount and the share rows, and marks the caller for
		// refresh. Any other status only hides the loading image.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				moneyLoading.setVisibility(View.INVISIBLE);
				if (data.status == 2) {
					hintTitle.setText("很遗憾！");
					hintSubtitle.setText("财富值不足，下次再来吧");
				} else if (data.status == 1) {
					hintTitle.setText("恭喜你！");
					hintSubtitle.setText("获得了一个现金红包");
					popupImage.setVisibility(View.INVISIBLE);
					drawMoneyText.setVisibility(View.VISIBLE);
					drawMoneyText.setText(data.getRedpacketMoney() + "元");
					tvShareTitle.setVisibility(View.VISIBLE);
					llShareCircle.setVisibility(View.VISIBLE);
					llShareSpace.setVisibility(View.VISIBLE);
					mNeedRefresh = true;
				}
			}
		}, 1440);
	}

	@Override
	public void exChangeRequestFailed() {
		// The isShowing check lets this run when the popup was already closed by its cancel
		// button.
		if (window != null && window.isShowing()) {  //兑换失败关闭窗口
			window.dismiss();
		}
	}

	@Override
	public void drawMoneySuccess(NyedData data) {
	}

	@Override
	public void getShareUrl(OffiDrawMoney data) {
		url = data.url;
		title = data.title;
		desc = data.desc;
	}

	@Override
	public void shareSucess() {
		if (window != null) {
			window.dismiss();
		}
	}

	/**
	 * Sets the hint per status, then rewrites the money text unless the status is 4. Any positive
	 * lastmoney shows this withdrawal and the total, since both branches build the same text: with
	 * lastmoney 5 and totalmoney 20, the second branch matches. With lastmoney 0 or below, the
	 * text is cleared. Status 4 instead says the user came too late, adding the total only when
	 * totalmoney exceeds lastmoney.
	 */
	private void showMoneyStatus(OffiDrawMoney offiDrawMoney) {
		mTvTextMoney.setText("");
		switch (offiDrawMoney.status) {
		case 0:
			mTvTextHint.setText(offiDrawMoney.withdrawText);
			handleWithdrawStatus(offiDrawMoney);
			break;
		case 1:
			mTvTextHint.setText("可以提现了");
			break;
		case 2: //可以提现
			mTvTextHint.setText("可以提现了");
			break;
		case 3:
			mTvTextHint.setText(offiDrawMoney.withdrawText);
			handleWithdrawStatus(offiDrawMoney);
			break;
		case 4:  //过期了
			mTvTextHint.setText(offiDrawMoney.withdrawText);
			if (offiDrawMoney.totalmoney > offiDrawMoney.lastmoney) {
				mTvTextMoney.setText("很遗憾来晚了，等待下次机会/总提现" + offiDrawMoney.getTotalmoney());
			} else {
				mTvTextMoney.setText("很遗憾来晚了，等待下次机会");
			}
			handleWithdrawStatus(offiDrawMoney);
			break;
		}
		if (offiDrawMoney.status != 4) {
			if (offiDrawMoney.lastmoney > 0 && offiDrawMoney.totalmoney <= offiDrawMoney.lastmoney) {
				mTvTextMoney.setText("本次成功提现" + offiDrawMoney.getLastmoney() + "元/总提现" + offiDrawMoney.getTotalmoney() + "元");
			} else if (offiDrawMoney.lastmoney > 0 && offiDrawMoney.totalmoney > offiDrawMoney.lastmoney) {
				mTvTextMoney.setText("本次成功提现" + offiDrawMoney.getLastmoney() + "元/总提现" + offiDrawMoney.getTotalmoney() + "元");
			} else {
				mTvTextMoney.setText("");
			}
		}
	}

	private void handleWithdrawStatus(OffiDrawMoney offiDrawMoney) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the roll that onStop halts, so the feed pauses while the screen is hidden.
		if (!mRvDynamic.isRuning()) {
			mRvDynamic.start(time);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRvDynamic.stop();
	}

	@Override
	public void onClick(View v) {
		// Only the back image has a case. The popup's share rows, registered in
		// onItemClickListener, also arrive here and match nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			setResultCode();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setResultCode();
		super.onBackPressed();
	}

	private void setResultCode() {
		if (mNeedRefresh) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onItemClickListener(int index, final NyedFriend data, int status) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pick_up, null);
		window = new PopupWindow(view);
		hintTitle = (TextView) view.findViewById(R.id.tv_hint);
		hintSubtitle = (TextView) view.findViewById(R.id.tv_below_hint);
		drawMoneyText = (TextView) view.findViewById(R.id.tv_draw_money);
		popupImage = (ImageView) view.findViewById(R.id.iv_imag);
		tvHintSucess = (TextView) view.findViewById(R.id.tv_below);
		tvShareTitle = (TextView) view.findViewById(R.id.tv_share_title);
		llShareCircle = (LinearLayout) view.findViewById(R.id.ll_share_circle);
		llShareSpace = (LinearLayout) view.findViewById(R.id.ll_share_space);
		popupImage.setVisibility(View.VISIBLE);
		moneyLoading = (ImageView) view.findViewById(R.id.money_loading);
		hintTitle.setText("恭喜你！");
		hintSubtitle.setText("获得了一个现金红包");
		// The tap hides and disables the image, so the same popup cannot send a second exchange
		// request.
		popupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupImage.setVisibility(View.INVISIBLE);
				mPresenter.exChange(data);
				popupImage.setEnabled(false);
				moneyLoading.setVisibility(View.VISIBLE);
				moneyLoading.setImageResource(R.drawable.frame_animation_task);
				animationDrawable = (AnimationDrawable) moneyLoading.getDrawable();
				animationDrawable.start();
			}
		});
		llShareCircle.setOnClickListener(this);
		llShareSpace.setOnClickListener(this);
		View btnCancel = view.findViewById(R.id.btn_close);
		// Focusable lets the popup take touches and back presses. The semi-transparent black
		// background fills the whole screen behind it.
		window.setFocusable(true);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		window.setBackgroundDrawable(dw);
		// contentView only supplies the window token; the full-size popup is centred on the
		// screen.
		window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				window.dismiss();
			}
		});
	}
}
