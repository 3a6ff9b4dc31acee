/*
 * Shows the game rule layout and finishes when the back image is tapped; ButterKnife's matching
 * binding class wires that click.
 */
package com.raltalix.qsapp.features.game;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;

@Deprecated
public class NyedRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_rule);
	}

	@OnClick(R.id.iv_back)
	public void onClose(View v) {
		finish();
	}
}
