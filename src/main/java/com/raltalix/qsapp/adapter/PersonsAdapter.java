/*
 * Builds each contact cell in code as a vertical, centred LinearLayout with a name line above a
 * number line. Both lines are bound from the Person at that position in BaseAdapter2's data. The
 * holder remembers the bound Person, so a click reports it together with its adapter position.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.model.friends.Person;

/**
 * Phone-book contacts as grid cells (name and number); a tap hands the contact to the listener,
 * which invites it.
 */
public class PersonsAdapter extends BaseAdapter2<PersonsAdapter.PersonViewHolder, Person> {
    private final Context mContext;
    private OnItemClickListener mListener;

    public PersonsAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Empties the list in place when there is one and then redraws; with no list it only redraws.
     */
    public void clearData() {
        if (dataList != null) dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Converts 10dp to pixels for the current screen, for example 20 px at density 2, and uses
        // it on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PersonViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        holder.bindData(getData(position));
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mName;
        private final TextView mNumber;
        private Person mData;

        PersonViewHolder(LinearLayout itemView) {
            super(itemView);
            // Lines are added in call order, so the name sits above the number.
            mName = line(itemView, 15, Color.WHITE);
            mNumber = line(itemView, 12, Color.GRAY);
            itemView.setOnClickListener(this);
        }

        private TextView line(LinearLayout parent, int sp, int color) {
            TextView text = new TextView(parent.getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            parent.addView(text);
            return text;
        }

        void bindData(Person person) {
            mData = person;
            // person must not be null; its name and number are shown as given.
            mName.setText(person.getName());
            mNumber.setText(person.getNumber());
        }

        @Override
        public void onClick(View v) {
            // The position comes from getAdapterPosition at click time. That value is
            // RecyclerView.NO_POSITION (-1) while the row is being removed or a full update is
            // pending.
            if (mListener != null && mData != null) mListener.onItemClickListener(getAdapterPosition(), mData);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int index, Person person);
    }
}
