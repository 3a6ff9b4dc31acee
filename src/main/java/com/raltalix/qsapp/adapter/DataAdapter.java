/*
 * Shows Collectpay records in a ListView, one row each, with type, status, amount and time. The
 * list is a static field, so every DataAdapter shares whichever list was passed to the most recent
 * constructor. getView reuses convertView when one is given and reaches the row's views through
 * the WalletHolder stored as that view's tag.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.Collectpay;

import java.util.List;

public class DataAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so constructing another adapter replaces the list for all existing ones; getCount
     * needs it to be non-null.
     */
    public static List<Collectpay> list;

    public DataAdapter(Context con,List<Collectpay> listData) {
        this.context = con;
        DataAdapter.list = listData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Collectpay getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they don't stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wallet_info, null);
            // The holder stores itself as the view's tag in its constructor, so the unassigned
            // result is still reachable through getTag below.
            new WalletHolder(convertView);
        }
        // A recycled convertView already carries its holder, so findViewById runs only once per
        // inflated row.
        WalletHolder tag = (WalletHolder) convertView.getTag();
        Collectpay item = getItem(position);

        tag.titleView.setText(item.getType());
        tag.statusView.setText(item.getStatus());
        tag.amountView.setText(item.getAmount());
        tag.timeView.setText(item.getTime());

        return convertView;
    }

    class WalletHolder {
        TextView titleView;
        TextView statusView;
        TextView amountView;
        TextView timeView;

        public WalletHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.title_view);
            statusView = (TextView) root.findViewById(R.id.status_view);
            amountView = (TextView) root.findViewById(R.id.wallet_amount_view);
            timeView = (TextView) root.findViewById(R.id.time_view);
            // Setting the tag here is what lets getView find this holder again on later calls with
            // the same view.
            root.setTag(this);
        }
    }
}
