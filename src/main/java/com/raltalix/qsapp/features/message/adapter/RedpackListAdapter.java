/*
 * Shows the people who received a red packet, one row each with avatar, name, time string and
 * amount. The constructor sorts the caller's list in place, newest time first. When hadGood is
 * true it also records the uid holding the largest amount. getView marks that uid's row with
 * goodLayout, but only after setIsV(true) has been called, so the caller decides when the badge
 * may appear.
 */
package com.raltalix.qsapp.features.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RedpackListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RedPacketReceiverInfo> datas;
	private double maxMoney = 0;
	private String maxUID = "";
	private boolean isV = false;

	public RedpackListAdapter(Context c, List<RedPacketReceiverInfo> messages,
			boolean hadGood) {
		this.inflater = LayoutInflater.from(c);
		this.datas = messages;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
		// This sorts the list passed in, not a copy. Descending order: info1 earlier than info2
		// returns 1, so the earlier entry goes after the later one. If either time fails to parse,
		// compare returns 0 and the pair counts as equal.
		Collections.sort(datas, new Comparator<RedPacketReceiverInfo>() {
			public int compare(RedPacketReceiverInfo info1, RedPacketReceiverInfo info2) {
                int i = 0;
                try {
                    // Each time string must match "yyyy-MM-dd HH:mm:ss" exactly. Both strings are
                    // parsed again for the equality test, so one compare can parse up to four
                    // times.
                    if (dateFormat.parse(info1.time).getTime() <
                            dateFormat.parse(info2.time).getTime()) {
                        i = 1;
                    } else if (dateFormat.parse(info1.time).getTime() ==
                            dateFormat.parse(info2.time).getTime()) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return i;
			}

		});

		// This runs after sorting, and the test is strict. On a tie for the top amount the first
		// entry wins, which is the newest one. Only one uid is recorded, so only one recipient can
		// carry the badge.
		if (hadGood) {
			for (RedPacketReceiverInfo m : messages) {
				if (maxMoney < m.money) {
					maxMoney = m.money;
					maxUID = m.uid;
				}
			}
		}

	}

	/**
	 * 控制item的个数
	 */
	public int getCount() {
		return datas.size();
	}

	public RedPacketReceiverInfo getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_refpack, parent,
					false);
			// The ViewHolder constructor stores itself as the view's tag, so getTag below finds it
			// for new views and recycled views alike.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		RedPacketReceiverInfo messager = getItem(position);
		ImageLoader.loadAvatar(convertView.getContext(), messager.headurl, holder.avatarView);
		holder.nameView.setText(messager.username);
		holder.timeView.setText(messager.time);
		// The amount is scaled by 0.01 before rounding to two places. For example, a money of 1234
		// becomes 12.34 and is shown as 12.34元.
		holder.moneyView.setText(ArithUtils.round(messager.money * 0.01, 2) + "元");
		// The else branch is needed because recycled rows keep the visibility of the row they last
		// showed.
		if (messager.uid.equals(maxUID) && isV) {
			holder.goodLayout.setVisibility(View.VISIBLE);
		} else {
			holder.goodLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The flag is read only inside getView. Rows already drawn keep their badge state until the
	 * list redraws them.
	 */
	public void setIsV(boolean isVID) {
		this.isV = isVID;
	}

	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView moneyView;
		LinearLayout goodLayout;

		public ViewHolder(View view) {
			avatarView = (ImageView) view
					.findViewById(R.id.redpack_list_title_img);
			nameView = (TextView) view
					.findViewById(R.id.redpack_list_text_name);
			timeView = (TextView) view
					.findViewById(R.id.redpack_list_text_time);
			moneyView = (TextView) view
					.findViewById(R.id.redpack_list_text_money);
			goodLayout = (LinearLayout) view
					.findViewById(R.id.redpack_list_text_good_lay);
			view.setTag(this);
		}

	}

}
