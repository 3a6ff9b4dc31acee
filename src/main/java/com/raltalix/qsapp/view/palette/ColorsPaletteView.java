/*
 * Wraps a ScalingPaletteView drawing surface together with a vertical list of eight fixed pen
 * colors and a tip image. Picking a color marks it selected in the enum, refreshes the list and
 * passes the color to the palette as the pen color. Each draw notification from the palette hides
 * the list and reports work in progress. A delayed message shows the list again and reports idle,
 * and repeated draws keep pushing that message back. The tip image is hidden by a message two
 * seconds after construction, and all pending messages are dropped on detach.
 */
package com.raltalix.qsapp.view.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.listener.EditStatusAdapter;
import com.raltalix.qsapp.utils.BitmapUtils;

import java.util.Arrays;
import java.util.List;

public class ColorsPaletteView extends RelativeLayout {

    private ScalingPaletteView mPaletteView;
    private RecyclerView mRvColorTable;
    private ImageView mImgTip;
    private EditStatusAdapter mWorkStatusListener;
    private CommonRcvAdapter<TableColor> adapter;
    private List<TableColor> mColors;
    //上一次生成的带新文件的路径，用于优化本地生成文件的次数，减少资源浪费。
    private String mResultPngPath = null;

    //signal
    private static final int SIGNAL_HIDE_TIP = 278;
    /**
     * Message codes handled by PaletteHandler; the values only need to differ from each other.
     */
    private static final int SIGNAL_DRAW = 281;

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the view.
     */
    private Handler mHandler;

    public ColorsPaletteView(@NonNull Context context) {
        this(context, null);
    }

    public ColorsPaletteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorsPaletteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflate first, because initViews looks up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_colors_palette, this, true);
        initViews();
        // The handler is created after initViews, so the draw listener must tolerate a null
        // handler until this line runs.
        mHandler = new PaletteHandler();
        //定时隐藏提示
        mHandler.sendEmptyMessageDelayed(SIGNAL_HIDE_TIP, 2000);
    }

    public void undo() {
        mPaletteView.undo();
    }

    public boolean canUndo() {
        return mPaletteView.canUndo();
    }

    public Bitmap getResultBitmap(){
        return  mPaletteView.buildBitmap();
    }

    /**
     * The change check runs first on every call; when it is false and a path is already cached,
     * the cached path is returned without building a bitmap. For example, the first call builds a
     * file because the path is empty, and a second call with no new drawing returns that same
     * path.
     */
    public String getChangedPngPath(){
        //如果有修改或者路径为空
        if (mPaletteView.hasDrawChangedAndRemoveFlag() || TextUtils.isEmpty(mResultPngPath)) {
            //获取bitmap
            Bitmap bitmap = getResultBitmap();
            mResultPngPath = BitmapUtils.bitmap2PNGFile(bitmap);

        }
        return mResultPngPath;
    }

    /**
     * INVISIBLE keeps the list's layout space, so the palette does not move while the list is
     * hidden; hiding is paired with the "doing" status.
     */
    private void hideColorTable() {
        mRvColorTable.setVisibility(INVISIBLE);
        onWorkDoing();
    }

    private void showColorTable() {
        mRvColorTable.setVisibility(VISIBLE);
        onWorkIdle();
    }

    /**
     * The status listener is optional, so both status helpers do nothing until
     * setWorkStatusListener has been called.
     */
    protected void onWorkDoing(){
        if(mWorkStatusListener != null){
            mWorkStatusListener.onWorkDoing();
        }
    }

    protected void onWorkIdle(){
        if(mWorkStatusListener != null){
            mWorkStatusListener.onWorkIdle();
        }
    }

    /**
     * 判断当前是否有绘画，主要是用于判断是否有必要生成带线条的文件
     */
    public boolean hasDrawPath() {
        return mPaletteView.hasDrawPath();
    }

    public void setWorkStatusListener(EditStatusAdapter bllStatusListener){
        this.mWorkStatusListener = bllStatusListener;
    }


    /**
     * Runs from the constructor before mHandler exists, which is why the draw listener checks for
     * a null handler. The pen size is restored from HuluConfig, and selectColor runs last because
     * it needs both the adapter and mColors.
     */
    private void initViews() {
        mPaletteView = (ScalingPaletteView) findViewById(R.id.spv_palette_view);
        mImgTip = (ImageView) findViewById(R.id.iv_tip);
        mRvColorTable = (RecyclerView) findViewById(R.id.rv_colors_table);

        mPaletteView.setDrawListener(listener);
        // Because ScalingPaletteView overrides setPenRawSize, this passes through its HuluConfig
        // write, which only happens when the size differs from the current one.
        mPaletteView.setPenRawSize(HuluConfig.getPalettePenSize());

        mRvColorTable.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CommonRcvAdapter<TableColor>() {
            @NonNull @Override protected ItemView<TableColor> getItemView(int viewType) {
                return new ItemView<TableColor>() {
                    private ImageView mImg;

                    @Override public int getLayoutResId(int viewType) {
                        return R.layout.item_colors_palette;
                    }

                    @Override public void initViews(View itemView, int viewType) {
                        mImg = (ImageView) itemView;
                    }

                    @Override public void onBindViewHolder(final TableColor color,
                                                           int pos,
                                                           int itemType) {
                        // The selected flag from the enum drives the item view's selected state on
                        // each bind.
                        mImg.setImageResource(color.bgSelectedRes);
                        mImg.setSelected(color.isSelected);
                        // The click listener captures the color bound here, so a recycled item
                        // that is bound again gets a listener for its new color.
                        mImg.setOnClickListener(new OnClickListener() {
                            @Override public void onClick(View v) {
                                selectColor(color);
                            }
                        });
                    }
                };
            }
        };
        mRvColorTable.setAdapter(adapter);

        // A fixed-size list in enum declaration order; its elements are the shared enum constants
        // themselves.
        mColors = Arrays.asList(TableColor.values());

        // Red, the first constant, is the starting selection and pen color.
        selectColor(TableColor.COLOR_FFF44336);
    }

    /**
     * Matches by color value rather than identity; since the eight colors are all distinct,
     * exactly one entry ends up selected. The whole list is then pushed to the adapter before the
     * pen color is applied.
     */
    private void selectColor(TableColor color) {
        for (TableColor c : mColors) {
            if (c.color != color.color) {
                c.isSelected = false;
            } else {
                c.isSelected = true;
            }
        }

        adapter.onDataUpdate(mColors);
        mPaletteView.setPenColor(color.color);
    }

    /**
     * A null token removes every pending message, so neither the delayed list show nor the tip
     * hide can run after detach.
     */
    @Override protected void onDetachedFromWindow() {
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * The isSelected flags live on the enum constants, so selection state is shared by every
     * ColorsPaletteView in the process.
     */
    private enum TableColor {

        COLOR_FFF44336(Color.argb(255, 244, 67, 54), R.drawable.colors_fff44336),
        COLOR_FFE91E63(Color.argb(255, 233, 30, 99), R.drawable.colors_ffe91e63),
        COLOR_FF9C27B0(Color.argb(255, 156, 39, 176), R.drawable.colors_ff9c27b0),
        COLOR_FFFF9800(Color.argb(255, 255, 152, 0), R.drawable.colors_ffff9800),
        COLOR_FF64DD17(Color.argb(255, 100, 211, 23), R.drawable.colors_ff64dd17),
        COLOR_FF2196F3(Color.argb(255, 33, 150, 243), R.drawable.colors_ff2196f3),
        COLOR_FF000000(Color.argb(255, 0, 0, 0), R.drawable.colors_ff000000),
        COLOR_FFFFFFFF(Color.argb(255, 255, 255, 255), R.drawable.colors_ffffffff),
        ;

        @ColorInt private int color;
        private int bgSelectedRes = 0;
        private boolean isSelected = false;

        TableColor(int color, int bgSelectedRes) {
            this.color = color;
            this.bgSelectedRes = bgSelectedRes;
        }
    }

    private ScalingPaletteView.OnPaletteDrawListener listener = new ScalingPaletteView.OnPaletteDrawListener() {
        @Override public void onPaletteDraw() {
            //绘制时，隐藏色板，并且延时显示色板，快速绘画时不必频繁显示色板
            hideColorTable();
            // The listener is set inside initViews, before the handler exists.
            if (mHandler != null) {
                // Removing the message before sending it again debounces the redisplay: draws at
                // 0, 300 and 600 ms leave a single message, and the list shows at 1100 ms.
                mHandler.removeMessages(SIGNAL_DRAW);
                mHandler.sendEmptyMessageDelayed(SIGNAL_DRAW, 500);
            }
        }
    };


    private class PaletteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Both messages touch views, so they rely on running on the looper of the thread that
            // created the view.
            if (msg.what == SIGNAL_DRAW) {
                showColorTable();
            } else if (msg.what == SIGNAL_HIDE_TIP) {
                //隐藏提示
                mImgTip.setVisibility(GONE);
            }
        }
    }
}
