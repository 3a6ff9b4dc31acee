/*
 * Keeps one editable text overlay: its text is rendered to a PNG, its on-screen rectangle is
 * tracked, and its state goes out through OnMagicTextUpdateCallback. textAdd (or textUpdate, which
 * first removes the old track) measures a TextView, renders its lines through TextBitmapBuilder,
 * saves the bitmap, and wraps it in a MagicTextData. That data is reported first as a
 * MagicTextConfig and then as a MagicInfo. Touch events come in through getTouchCallback and are
 * turned into gestures that move, scale or rotate the same MagicTextData, as far as the current
 * Mode allows. Positions sent out are normalized to the window size given to the constructor.
 */
package com.raltalix.qsapp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicPoint;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.utils.BitmapUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ScreenUtils;
import com.raltalix.qsapp.utils.TextViewMeasureTools;
import com.raltalix.qsapp.view.MagicTextLayoutView;
import com.raltalix.qsapp.view.gesture.newgsture.SimpleMultiGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * 文字车标数据处理类
 */
public class MagicTextDataHelper {
    private static final String TAG = "MagicTextDataHelper";

    /**
     * 模式切换枚举
     */
    public enum Mode{
        /**
         * 生成模式
         */
        BUILD,
        /**
         * 可移动模式 不可缩放 不可旋转
         */
        MOVE,

        /**
         * 什么都不能做 点击屏幕等事件不触发回掉接口
         */
        NOT_ACTION,

    }

    /**
     * Receives every change the helper makes; trackId values are passed as decimal strings, and
     * textPath receives that string.
     */
    public interface OnMagicTextUpdateCallback{

        /**
         * Receives the integer-truncated outer text rectangle each time MagicTextData recomputes
         * its area, including on construction.
         */
        void test(Rect rect);
        /**
         * 文字信息更新
         * @param text 文字信息（位置等）
         */
        void onMagicTextUpdate(MagicInfo text);

        /**
         * Called before onMagicTextUpdate when text is added or its magicId changes; parentPath is
         * the folder holding the saved PNG.
         */
        void onMagicTextConfig(MagicTextConfig config, String parentPath);

        /**
         * 文字可见性变化
         */
        void onMagicTextVisible(String textPath, boolean visible);


        /**
         * 文字缩放 （仅设置，使用scale作用以后）
         * @param scale 缩放比例
         */
        void onMagicTextScale(String textPath, float scale);

        /**
         * 旋转车标
         * @param rotate 旋转角度 （仅设置，使用scale作用以后）
         */
        void onMagicTextRotate(String textPath, float rotate);

        /**
         * 获取点击事件 用于文字移动
         * @param ev ev
         */
        void onMagicTextMoveEvent(MotionEvent ev, int action);

        /**
         * 单击事件
         * @param posIsIn 是否点击在文字区域内
         */
        void onMagicTextSingleClick(boolean posIsIn);



        /**
         * Called with the trackId string when text is replaced, cleared to empty, or has its
         * magicId changed.
         */
        void onMagicTextRemove(String textPath);
    }

    /**
     * Only one text overlay exists at a time; null until the first successful textAdd, and every
     * query and gesture does nothing or returns null while it is null.
     */
    private MagicTextData magicData;//整个文字数据
    private final float mDensity;//像素密度
    private final float windowWidth;
    private final float windowHeight;
    /**
     * Decides which gestures act: BUILD allows scale, rotate, drag and click; MOVE allows drag and
     * forwards raw events; NOT_ACTION blocks all of them.
     */
    private Mode mode = Mode.BUILD;


    /**
     * Bounds checked by MagicTextData.setScale; a scale outside [MIN_ZOOM, MAX_ZOOM] is rejected,
     * and the first constructor leaves both at these unlimited defaults.
     */
    private float MAX_ZOOM = Float.MAX_VALUE;//最大缩放
    private float MIN_ZOOM = 0;//最小缩放



    /**
     * One builder is reused for every textAdd, so its drawing view is created once.
     */
    private TextBitmapBuilder mTools = new TextBitmapBuilder();//文字图片builder
    private OnMagicTextUpdateCallback mCallback;//回掉接口


    /**
     * 默认无放大，无缩小限制
     * @param callback 回掉
     * @param width 屏幕宽度
     * @param height 屏幕高度
     */
    public MagicTextDataHelper(OnMagicTextUpdateCallback callback, float width, float height){
        // The density is read here once and later sent as a string in every MagicTextConfig.
        this.mCallback = callback;
        mDensity = ScreenUtils.getDensity(HuLuApplication.getAppContext());
        this.windowHeight = height;
        this.windowWidth = width;

        mode = Mode.BUILD;

    }

    /**
     * 全配置
     * @param callback 回掉
     * @param width 屏幕宽度
     * @param height 屏幕高度
     * @param maxZoom 最大放大倍数
     * @param minZoom 最小缩小倍数
     */
    public MagicTextDataHelper(OnMagicTextUpdateCallback callback, float width, float height, float maxZoom, float minZoom){
        this.mCallback = callback;
        mDensity = ScreenUtils.getDensity(HuLuApplication.getAppContext());
        this.windowHeight = height;
        this.windowWidth = width;
        mode = Mode.BUILD;

        // No check is made that minZoom is below maxZoom; if it is not, every setScale call is
        // rejected.
        this.MAX_ZOOM = maxZoom;
        this.MIN_ZOOM = minZoom;
    }


    /**
     * 移除当前文字后根据tv的内容重新添加
     * @param tv 文字源
     * @param trackId trackId
     * @param magicId magicId
     * @param showCenter 中心点位置 == tv在父控件(cameraSurfaceView)内的中心点位置
     */
    public void textUpdate(TextView tv, int trackId, String magicId, Point showCenter){

        // The old overlay is removed under its own trackId before the new one is built, which
        // matters when trackId differs.
        if (magicData != null){
            mCallback.onMagicTextRemove(magicData.trackId + "");
        }
        textAdd(tv, trackId, magicId, showCenter);
    }


    /**
     * 供外部调用
     * @param tv 文字源
     * @param trackId trackId
     * @param magicId magicId
     * @param showCenter 中心点位置 == tv在父控件(cameraSurfaceView)内的中心点位置
     */
    public void textAdd(TextView tv, int trackId, String magicId, Point showCenter){
        if (tv != null){
            // Empty text only sends a remove for the given trackId; the current magicData is left
            // untouched.
            if (TextUtils.isEmpty(tv.getText().toString())){
                mCallback.onMagicTextRemove(trackId+"");

            }else {
                // Uses measured sizes, so the TextView must already have been measured; the bitmap
                // and text area get these exact dimensions.
                int width = tv.getMeasuredWidth();
                int height = tv.getMeasuredHeight();
                L.e(TAG,"textAdd tv w/h==>"+width+"/"+height);

                List<TextViewMeasureTools.TextUnit> units = new ArrayList<>();
                // Fills units with per-character regions while rendering; a null bitmap means the
                // text could not be measured, and the method then does nothing.
                Bitmap bitmap = mTools.measureTextBitmap(tv, width, height, units);
                if (bitmap  != null){
                    // The PNG is named by trackId, so adding again with the same trackId writes to
                    // the same file; nothing else happens unless the file exists afterwards.
                    String textImgPath = BitmapUtils.bitmap2MagicTextPNG(bitmap, trackId+"");
                    File textImg = new File(textImgPath);
                    if (textImg.exists()){
                        L.e(TAG,"textAdd textImgPath-->"+textImgPath);
                        RectF textArea = new RectF();
                        // Centres the measured size on showCenter, e.g. centre (300,400) with
                        // 200x100 gives left 200, top 350, right 400, bottom 450.
                        computeTextArea(textArea, showCenter, height, width);
                        L.e(TAG,"textAdd showCenter/height/width/textArea==>"+showCenter.toString()+"/"+height+"/"+width+"/"+textArea.toString());


                        // 制作
                        magicData = null;
                        // A fresh MagicTextData resets scale to 1, rotation to 0 and magicId to
                        // its default before the given magicId is applied.
                        magicData = new MagicTextData(trackId, textImg, units, textArea);
                        magicData.magicId = magicId;

                        // The config goes out before the position so the receiver knows the text
                        // before it is placed.
                        MagicTextConfig textConfig = magicData.toMagicTextConfig();
                        L.e(TAG, "textAdd textConfig==>" + textConfig.toString());
                        mCallback.onMagicTextConfig(textConfig, magicData.parentPath);

                        MagicInfo text = magicData.toMagicInfo();

                        L.e(TAG, "textAdd magicInfo==>" + text.toString());
                        mCallback.onMagicTextUpdate(text);
                        // Any earlier switchMode is undone: each newly added text starts editable.
                        mode = Mode.BUILD;
                    }
                }
            }
        }
    }

    /**
     * 获取当前中心点
     * @return 中心点，无数据时为null
     */
    public Point getCurCenterPoint(){
        // Coordinates are truncated to int and come from the scaled outer area's centre.
        return magicData != null ? new Point((int) magicData.getCenterX(), (int) magicData.getCenterY()) : null;
    }

    /**
     * 确定是否是需要的magic 他判断传递过来的参数是否是需要的magic
     * @param magicTrackId
     * @param magicMaterialId
     * @return
     */
    public Integer textMagicChanged(int magicTrackId, String magicMaterialId){
        // Returns the trackId when it matches the current text, after re-sending it with the new
        // magicId; returns null otherwise.
        return (magicData == null || magicData.trackId != magicTrackId) ? null : updateMagicId(magicMaterialId);
    }


    /**
     * 外部更改车标
     * @return
     */
    private Integer updateMagicId(String magicMaterialId){
        // Same remove, config, update sequence as textAdd, but reusing the stored image, units and
        // area.
        if (magicData != null){
            mCallback.onMagicTextRemove(magicData.trackId+"");
            magicData.magicId = magicMaterialId;
            mCallback.onMagicTextConfig(magicData.toMagicTextConfig(), magicData.parentPath);
            mCallback.onMagicTextUpdate(magicData.toMagicInfo());

            return magicData.trackId;
        }else {
            return null;
        }
    }



    public String getParentPath(int trackId) {
        // Like getMagicConfig and getMagicInfo below, this answers only for the currently held
        // trackId and returns null for any other.
        return (magicData == null || magicData.trackId != trackId) ? null : magicData.parentPath;
    }

    /**
     * 获取车标配置参数
     * @param trackId
     * @return
     */
    public MagicTextConfig getMagicConfig(int trackId) {
        return (magicData == null || magicData.trackId != trackId) ? null : magicData.toMagicTextConfig();
    }

    /**
     * 获取车标信息（包含位置等）
     * @param trackId
     * @return
     */
    public MagicInfo getMagicInfo(int trackId) {
        return (magicData == null || magicData.trackId != trackId) ? null : magicData.toMagicInfo();
    }


    public void switchMode(Mode mode){
        this.mode = mode;
    }


    /**
     * 当前只是跟新位置 不跟新配置
     * @param magicInfo 相当于包裹
     * @return 更新完位置是否成功
     */
    public boolean updateLocation(MagicInfo magicInfo){
        // Rejects the update unless magicInfo.o equals the current trackId as a decimal string.
        if (magicData == null || magicInfo == null || !TextUtils.equals(magicInfo.o, magicData.trackId+"")){
            L.e(TAG,"updateLocation invalid "+(magicData != null ? " trackId="+magicData.trackId : " data is null")+(magicInfo != null ? " info track="+magicInfo.o : " info is null"));
            return false;
        }else {
            L.d(TAG, magicInfo.toString());
            // Turns normalized [-1,1] values back into pixels, e.g. x 0 with width 1080 gives 540,
            // y 1 gives 0 at the top.
            int x = (int) magicData.denormalizeCoordinate(magicInfo.p.x, true);
            int y = (int) magicData.denormalizeCoordinate(magicInfo.p.y, false);

            // Only the centre changes; scale, rotation and magicId stay as they are, and nothing
            // is reported through onMagicTextUpdate.
            magicData.updatePosition(x, y);

            L.d(TAG, "updateLocation x/y=" + x + "/" + y);
            return true;
        }
    }

    public MagicTextLayoutView.OnTouchCallback getTouchCallback(){
        return mTouchCallback;
    }

    /**
     * The gesture detector is built lazily on the first touch event and then kept for all later
     * events.
     */
    private MagicTextLayoutView.OnTouchCallback mTouchCallback = new MagicTextLayoutView.OnTouchCallback() {
        private SimpleMultiGestureDetector mDetector;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mDetector == null){
                mDetector = new SimpleMultiGestureDetector(HuLuApplication.getAppContext(), mGestureListener);
            }

            mDetector.onTouchEvent(event);
            // Every event is consumed so the rest of the gesture keeps arriving here.
            return true;
        }
    };
    /**
     * Translates gestures into changes on magicData, gated by mode, and reports them through
     * mCallback.
     */
    private SimpleMultiGestureDetector.SimpleMultiGestureListener mGestureListener = new SimpleMultiGestureDetector.SimpleMultiGestureListener(){
        @Override
        public void onScale(float scaleFactor, float originalScaleFactor) { //pinch zoom
            if (mode == Mode.BUILD){
                if (scaleFactor > 0){//放大
                    // Only the sign of scaleFactor is used: each enlarging event adds a fixed
                    // 0.05.
                    if (magicData != null) magicData.setScale(magicData.scale + 0.05f);
                }else {//缩小
                   if (magicData != null){
                       // At or below 1 shrinking is multiplicative, e.g. 1.0 to 0.95, so scale
                       // never reaches zero this way; above 1 it subtracts, e.g. 1.2 to 1.15.
                       if(magicData.scale <= 1){
                           magicData.setScale(magicData.scale * 0.95f);
                       }else {
                           magicData.setScale(magicData.scale - 0.05f);
                       }
                   }
                }

                // The scale is reported even when setScale rejected it as out of range, in which
                // case the unchanged value is sent.
                if (magicData != null) mCallback.onMagicTextScale(magicData.trackId+"", magicData.scale);
            }

        }

        @Override
        public void onDrag(float deltaX, float deltaY, MotionEvent move) { //single finger drag
            // Dragging works in both BUILD and MOVE.
            if(mode != Mode.NOT_ACTION){
                 if (magicData != null){
                     // Moves the centre by the drag delta and truncates to int, so sub-pixel
                     // deltas can be lost between events.
                     magicData.updatePosition((int) (magicData.getCenterX() + deltaX),
                             (int) (magicData.getCenterY() + deltaY));
                     MagicInfo text = magicData.toMagicInfo();
                     mCallback.onMagicTextUpdate(text);
                     // In MOVE the raw event is also forwarded with action code 2; onDown uses 1
                     // and onUp uses 3.
                     if (mode == Mode.MOVE){
                         mCallback.onMagicTextMoveEvent(move, 2);
                     }
                 }
            }
        }

        @Override
        public boolean onDragDown(MotionEvent ev) { //拉动之前先判断是否在区域内

            if (mode != Mode.NOT_ACTION){
                // Returns true only when the touch starts within the text's hit circle and the
                // mode allows action.
                return (magicData != null && magicData.isPointInside(ev.getX(),ev.getY()));
            }else {
             return false;
            }
        }

        @Override
        public void onDown(MotionEvent ev) {
            if (mode == Mode.NOT_ACTION)return;

            boolean in = false;

            if (magicData != null && magicData.isPointInside(ev.getX(), ev.getY())){
                in = true;
            }

            // A down outside the text is ignored; in MOVE a down inside is forwarded as action 1.
            if (in){
                if (mode == Mode.MOVE){
                    mCallback.onMagicTextMoveEvent(ev, 1);
                }
            }
        }

        @Override
        public void onUp(MotionEvent ev) {
            if (mode == Mode.NOT_ACTION)return;

            // Unlike onDown, the up is forwarded in MOVE whether or not it lands on the text.
            if (mode == Mode.MOVE){
                mCallback.onMagicTextMoveEvent(ev, 3);
            }
        }

        @Override
        public void onRotation(float rotationDegrees) { //two-finger rotate
            if (mode == Mode.BUILD && magicData != null){
                // Degrees accumulate without wrapping, so the value can go past 360 or below 0.
                magicData.setRotation(magicData.rotation+rotationDegrees);
                // The receiver gets radians, e.g. 30 degrees becomes about 0.5236.
                mCallback.onMagicTextRotate(magicData.trackId+"", magicData.getRotationRadians());
            }
        }

        @Override
        public void onSingleClick(MotionEvent ev) {

            // Clicks are reported only in BUILD and only when text exists; the flag tells whether
            // the tap hit the hit circle.
            if (mode == Mode.BUILD){
                float x = ev.getX();
                float y = ev.getY();

                if (magicData != null){
                    boolean in = magicData.isPointInside(x, y);
                    mCallback.onMagicTextSingleClick(in);
                }
            }
        }
    };


    /**
     * Writes into textArea a rectangle of the given size centred on showCenter; MagicTextData also
     * uses it to move both of its areas.
     */
    private void computeTextArea(RectF textArea, Point showCenter, float height, float width) {


        float hHeight = height / 2;
        float hWidth = width / 2;

        RectF rect = textArea != null ? textArea : new RectF();
        rect.top = showCenter.y - hHeight;
        rect.bottom = showCenter.y + hHeight;
        rect.left = showCenter.x - hWidth;
        rect.right = showCenter.x + hWidth;
    }


    //按行绘制文字，用于生成文字图片
    private static class TextLinesView extends View{
        private List<TextViewMeasureTools.TextLine> mLines = new ArrayList<>();

        public TextLinesView(Context context) {
            super(context);
        }

        public TextLinesView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TextLinesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Replaces the drawn lines with a copy of the list and requests a redraw.
         */
        public void setLines(List<TextViewMeasureTools.TextLine> lines){
            mLines.clear();
            mLines.addAll(lines);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.save();
            // Each line is drawn at its own start x and baseline with its own paint, so the
            // measured layout of the source TextView is reproduced line by line.
            for (TextViewMeasureTools.TextLine line : mLines){
                canvas.drawText(line.line, line.startX, line.baseLine, line.paint);
            }

            canvas.restore();
        }
    }



    /**
     * Renders a TextView's text into an off-screen bitmap of the given size, using one reused
     * TextLinesView.
     */
    private static class TextBitmapBuilder{
        private TextLinesView mTextImgBuilderView;

        /**
         *
         * @param src 原始的文字
         * @param width  需要制作成的bitmap的宽
         * @param height 需要制作的bitmap的高
         * @param points 输出各个文字单元的区域
         * @return 文字图片，无法测量时为null
         */
        Bitmap measureTextBitmap(TextView src, int width, int height, List<TextViewMeasureTools.TextUnit> points){
            // The pair holds the text lines first and the per-unit regions second; a null pair
            // makes the whole method return null.
            Pair pair = TextViewMeasureTools.measureInfo(src);
            if (pair == null){
                return null;
            }else {
                // The view is created with the context of the first TextView passed in and reused
                // afterwards.
                if (mTextImgBuilderView == null)mTextImgBuilderView = new TextLinesView(src.getContext());
                ViewGroup.LayoutParams params = mTextImgBuilderView.getLayoutParams();
                // Layout params are created or updated so renderViewToBitmap can read the bitmap
                // size from them.
                if (params == null){
                    params = new ViewGroup.LayoutParams(width, height);
                }else {
                    params.width = width;
                    params.height = height;
                }

                mTextImgBuilderView.setLayoutParams(params);
                mTextImgBuilderView.setPadding(src.getPaddingLeft(), src.getPaddingTop(), src.getPaddingRight(), src.getPaddingBottom());

                // The padding from the source TextView is copied before the lines are set.
                mTextImgBuilderView.setLines((List) pair.first);

                if (points == null)points = new ArrayList<>();
                points.clear();
                // The caller's list is cleared and refilled with the unit regions, which textAdd
                // passes on to MagicTextData.
                points.addAll((Collection) pair.second);

                // The bitmap has exactly the width and height passed in, not the size of the drawn
                // lines.
                return renderViewToBitmap(mTextImgBuilderView);
            }
        }

        static Bitmap renderViewToBitmap(View view){
            // The bitmap size comes from the layout params, so they must be set before this call.
            Bitmap to = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);

            Canvas  canvas= new Canvas(to);

            // Lays the view out at its current bounds, then draws it onto the bitmap canvas.
            view.layout(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
            view.draw(canvas);

            return to;
        }

    }

    /**
     * 组合车标
     */
    private class MagicTextData{

        /**
         * Also used as the PNG file name and sent as a decimal string in every callback.
         */
        int trackId;//跟踪id

        String parentPath;//文字文件夹路径 文件名为trackId
        String filePath;//文字图片路径
        List<TextViewMeasureTools.TextUnit> units;//对应图片点区域 确定每个点在哪里
        /**
         * The unscaled rectangle; setScale always maps from it, so repeated scaling does not
         * compound.
         */
        private final RectF originalTextArea;//初始位置 需要使用组合变换
        /**
         * The scaled rectangle used for the centre, hit testing and the test callback; rotation is
         * not applied to it.
         */
        private final RectF outTextArea;
        float scale = 1f;//缩放比例 相对于原图
        float rotation = 0f;//旋转角度（度）
        String magicId = "MagicWordConfig1";

        // 影响文字区域的各种变换的综合矩阵
        private Matrix mAreaMatrix = new Matrix();

        /**
         * Both areas start equal to textArea at scale 1; originalTextArea keeps the caller's RectF
         * object, while outTextArea gets a copy.
         */
        MagicTextData(int trackId, File file, List<TextViewMeasureTools.TextUnit> units, RectF textArea){
            this.trackId = trackId;
            filePath = file.getAbsolutePath();
            parentPath = file.getParent();
            this.units = units;
            this.originalTextArea = textArea;
            this.outTextArea = new RectF(textArea);

            // The initial area is reported through the test callback right away.
            notifyArea();
        }

        /**
         * Moves the image to the file for trackId + 1 and adopts the new paths; if the rename
         * fails or throws, trackId goes back to its old value.
         */
        synchronized void renameWithVersion(){
            trackId ++;
            try {
                File src = new File(filePath);
                File dst = FileUtils.getMagicTextFile(trackId + "");
                if (src.renameTo(dst)){
                    filePath = dst.getAbsolutePath();
                    parentPath = dst.getParent();
                }else {
                    trackId --;
                }
            } catch (Exception e) {
                e.printStackTrace();
                trackId --;
            }
        }



        /**
         * The new scale is absolute, relative to the original size, not a factor on the current
         * scale.
         */
        synchronized void setScale(float scale){
            // A scale out of range is only logged; the scale and area stay as they were.
            if (scale < MIN_ZOOM || scale > MAX_ZOOM){
                L.e(TAG,"zoom invalid -->"+scale);
            }else {
                mAreaMatrix.reset();
                // Scales around the original centre, e.g. 200x100 at scale 1.5 becomes 300x150
                // with the same centre.
                mAreaMatrix.setScale(scale, scale, originalTextArea.centerX(), originalTextArea.centerY());
                mAreaMatrix.mapRect(outTextArea, originalTextArea);
                this.scale = scale;
                notifyArea();
            }
        }

        synchronized void setRotation(float rotation){
            this.rotation = rotation;
            notifyArea();
        }

        /**
         * Both rectangles are re-centred on (cx, cy) and keep their own sizes, so later scaling
         * happens around the new centre.
         */
        synchronized void updatePosition(int cx, int cy){
            Point point = new Point(cx, cy);
            computeTextArea(originalTextArea, point, originalTextArea.height(), originalTextArea.width());
            computeTextArea(outTextArea, point, getOutHeight(), getOutWidth());
            notifyArea();
        }

        /**
         * Coordinates are truncated to int before the rectangle is sent to mCallback.test.
         */
        synchronized void notifyArea(){
            Rect rect = new Rect();
            rect.bottom = (int) outTextArea.bottom;
            rect.top = (int) outTextArea.top;
            rect.right = (int) outTextArea.right;
            rect.left = (int) outTextArea.left;

            mCallback.test(rect);
        }

        float getCenterX(){
            return this.outTextArea.centerX();
        }
        float getCenterY(){
            return this.outTextArea.centerY();
        }

        /**
         * 获取弧度
         * @return 旋转角度的弧度值
         */
        float getRotationRadians(){
            return (float) Math.toRadians(this.rotation);
        }
        float getOriginalWidth(){return this.originalTextArea.width();}
        float getOriginalHeight(){return this.originalTextArea.height();}

        float getOutWidth(){ return this.outTextArea.width();}
        float getOutHeight(){ return this.outTextArea.height();}

        /**
         * Uses a circle, not the rectangle: the radius is half the longer side, so a 200x100 area
         * centred at (500,500) also counts (500,590) as inside.
         */
        boolean isPointInside(float x, float y){
            L.e(TAG,"inArea Cx/Cy/H/W==>"+ getCenterX() +"/"+getCenterY()+"/"+getOutHeight()+"/"+getOutWidth());
            float radius = Math.max(getOutHeight(), getOutWidth()) / 2;
            boolean contains = Math.pow(getCenterX() - x, 2) + Math.pow(getCenterY() - y, 2) <= Math.pow(radius, 2);

            L.e(TAG,"inArea contains/x/y==>"+contains+"/"+x+"/"+y);

            return contains;
        }


        //将坐标数据按照窗口大小转换为特定范围内的
        float getNormalizedX(){
            return VideoMagicSDKHelp.coordinateT(getCenterX(), windowWidth, true);
        }

        float getNormalizedY(){
            return VideoMagicSDKHelp.coordinateT(getCenterY(), windowHeight, false);
        }




        /**
         * Gives a length as a share of the window size times two, the width of the [-1,1] range,
         * e.g. 540 of 1080 gives 1.0.
         */
        float normalizeSize(float n, boolean isHorizontal){
            float temp;
            if (isHorizontal){
                temp = n / windowWidth;
                temp = temp * 2;
            }else {
                temp = n / windowHeight;
                temp = temp * 2;
            }

            return temp;
        }

        /**
         * Maps pixels to [-1,1] with 0 at the window centre and y pointing up, e.g. y 0 gives 1
         * and y = windowHeight gives -1.
         */
        float normalizeCoordinate(float n, boolean isHorizontal){
            float temp;

            if (isHorizontal){
                temp = (n / windowWidth) - 0.5f;
                temp = 2 * temp;
            }else {
                temp = 0.5f - (n / windowHeight);
                temp = temp * 2;
            }

            return temp;
        }

        /**
         * The inverse of normalizeCoordinate, used by updateLocation.
         */
        float denormalizeCoordinate(float normal, boolean isHorizontal){
            float temp;

            if (isHorizontal){
                temp = (normal + 1) * windowWidth / 2;
            }else {
                temp = (1 - normal) * windowHeight / 2;
            }

            return temp;
        }



        /**
         * Builds the full description sent through onMagicTextConfig: rotation in radians, scale,
         * trackId, magicId, normalized centre and size, unit regions and density.
         */
        MagicTextConfig toMagicTextConfig(){

            MagicTextConfig result = new MagicTextConfig();
            result.ro = getRotationRadians();
            result.sc = scale;
            result.o = trackId+"";
            result.m = magicId;
            // The centre is normalized, but the width and height are the unscaled pixel sizes;
            // scale is sent separately in sc.
            result.ce = new MagicPoint(getNormalizedX(), getNormalizedY(), getOriginalWidth(), getOriginalHeight());

            List<MagicPoint> rangePoints = null;
            // rs stays null, not an empty list, when there are no units.
            if (units != null && !units.isEmpty()){
                rangePoints = new ArrayList<>();
                for (TextViewMeasureTools.TextUnit ti : units){
                    MagicPoint mp = new MagicPoint(ti.x, ti.y, ti.width, ti.height);
                    rangePoints.add(mp);
                }
            }
            result.rs = rangePoints;
            result.si = new MagicPoint(getOriginalWidth(), getOriginalHeight());
            result.ss = mDensity+"";



            return result;
        }

        /**
         * Carries only placement and identity; both time fields are always zero here.
         */
        MagicInfo toMagicInfo(){
            MagicInfo result = new MagicInfo();
            result.t = 0L;
            result.ti = 0.0f;
            result.p = new MagicPoint(getNormalizedX(), getNormalizedY(), getOriginalWidth(), getOriginalHeight());
            result.o = trackId+"";
            result.m = magicId;

            return result;
        }
    }
}
