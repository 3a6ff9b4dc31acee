/*
 * Builds a weather sticker that shows city, weather and temperature texts, plus a remove icon.
 * Create it through newInstance. onFinishInflate binds the children and sets the Din font but sets
 * no text; updateWeather fills all three texts from a CityWeather. A tap on the remove icon
 * reports code 4 to the remove listener if one is set. changeDash toggles only the icon.
 */
package com.raltalix.qsapp.view.stickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.listener.onRemoveClickListener;
import com.raltalix.qsapp.model.CityWeather;
import com.raltalix.qsapp.utils.CityUtils;
import com.raltalix.qsapp.utils.FontCache;

public class StickerView5 extends LinearLayout{
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_weathre)
    TextView tvWeather;
    @BindView(R.id.tv_wendu)
    TextView tvWendu;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;

    public onRemoveClickListener listener;

    public StickerView5(Context context) {
        super(context);
    }

    public StickerView5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the typeface calls, because the TextViews are null until then.
        ButterKnife.bind(this);
        Typeface tf = FontCache.getTypeface("font/Din.otf", getContext());
        tvCity.setTypeface(tf, Typeface.NORMAL);
        tvWeather.setTypeface(tf, Typeface.NORMAL);
        tvWendu.setTypeface(tf, Typeface.NORMAL);
    }

    public static StickerView5 newInstance(Context context) {
        // The cast fails if the root of view_sticker_5 is not a StickerView5.
        return ((StickerView5)LayoutInflater.from(context).inflate(R.layout.view_sticker_5, null));
    }

    /**
     * true shows the remove icon and false hides it. INVISIBLE keeps its space in the layout.
     */
    public void changeDash(boolean isNeed) {
        if (isNeed) {
            ivRemove.setVisibility(VISIBLE);
        } else {
            ivRemove.setVisibility(INVISIBLE);
        }
    }

    @OnClick({R.id.iv_remove})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove:
                // The code 4 tells the remove listener that this sticker raised the event. A null
                // listener makes the tap a no-op.
                if (listener != null) listener.onRemoveClick(4);
                break;
            default:
                break;
        }
    }

    /**
     * cityWeather and its weather and wendu fields are dereferenced directly, so they must be
     * non-null. The city name goes through CityUtils.convertCity before display.
     */
    public void updateWeather(CityWeather cityWeather) {
        tvWeather.setText(cityWeather.weather.toUpperCase());
        tvCity.setText(CityUtils.convertCity(cityWeather.city));
        // Only the integer part of a decimal temperature is shown. For example, "23.5" splits into
        // "23" and "5", and "23" is displayed. A value without a dot, such as "23", is shown
        // unchanged.
        if (cityWeather.wendu.contains(".")) {
            // The dot is escaped because split takes a regular expression, where a bare dot would
            // match any character.
            String[] w = cityWeather.wendu.split("\\.");
            tvWendu.setText(w[0]);
        } else {
            tvWendu.setText(cityWeather.wendu);
        }
    }

    public void setListener(onRemoveClickListener listener) {
        this.listener = listener;
    }

}
