/*
 * Lets the user edit a face-shaped frame by dragging four boundary handles and pinch-scaling two
 * eye images, and turns those edits into three normalized offsets pushed to a TransFormView
 * parent. setPoints reads a point list, stores the handle positions and copies of their starting
 * positions, builds four TransformLine edges that close the shape, and places the eye views.
 * Handles move in mirrored pairs (0 with 2 on x, 1 with 3 on y) and only within a tolerance of
 * their start, while pinch scaling is clamped and applied to both eye views. Each finished drag or
 * pinch is pushed onto an undo stack that undoLastEdit pops. onFinishInflate must run before
 * setPoints, because setPoints needs the bound views and the filled handle list.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.videoeffect.transform.model.MoveRecord;
import com.raltalix.qsapp.features.videoeffect.transform.model.ScaleRecord;
import com.raltalix.qsapp.features.videoeffect.transform.model.TransformRecord;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拖拽
 * 人眼和图像参数
 */
public class TouchFollowView extends FrameLayout {
    private static final String TAG = "TouchFollowView";
    private Paint mPaint;  //画笔

    /**
     * Handle views in index order 0–3, matching their tags, so mPoints.get(i) positions
     * mPointViews.get(i).
     */
    private List<View> mPointViews = new ArrayList<>(4); //边界坐标点
    /**
     * Copies of the handle positions taken in setPoints; drag tolerance and offsets are measured
     * against these.
     */
    private List<PointF> mInitialPoints = new ArrayList<>(4); //记录初始边界位置
    /**
     * Current handle positions; the first three are the caller's own PointF objects, so moving a
     * handle also changes them in the caller's list.
     */
    private List<PointF> mPoints = new ArrayList<>(4);  //记录移动后边界位置
    /**
     * Holds three entries after initLines: [0] the scale offset, [1] the horizontal offset in x,
     * [2] the vertical offset, also stored in x.
     */
    private List<PointF> mPointOffsets = new ArrayList<>(3);
    /**
     * Edge i runs from point i to point (i+1)%4, closing the shape.
     */
    private List<TransformLine> mLines = new ArrayList<>(4); //一周的直线

    /**
     * 编辑修改记录列表
     */
    private LinkedList<TransformRecord> mEditModifyList = new LinkedList<TransformRecord>();

    private ScaleGestureDetector mScaleDetector; //图像缩放手势检测

    /**
     * Difference between the touched handle and the raw finger position, taken on ACTION_DOWN, so
     * the handle keeps its offset from the finger instead of jumping under it.
     */
    private float dX;  //拖拽坐标x
    private float dY; //拖拽坐标y

    /**
     * Index of the handle from the last ACTION_DOWN; the MOVE and UP/CANCEL cases reuse it.
     */
    private int touchIndex; //记录拖拽下标

    /**
     * Used as divisors to turn pixel moves into fractions, e.g. 50 px on a width of 1000 gives
     * 0.05.
     */
    private int witdh = HuluConfig.getScreenWidth();  //屏幕宽度
    private int height = HuluConfig.getScreenHeight(); //屏幕高度

    @BindView(R.id.drag_point_1)
            View pointView1;
    @BindView(R.id.drag_point_2)
            View pointView2;
    @BindView(R.id.drag_point_3)
            View pointView3;
    @BindView(R.id.drag_point_4)
            View pointView4;

    @BindView(R.id.scale_eye_view_left) //缩放图像
    ImageView mLeftEyeView;
    @BindView(R.id.scale_eye_view_right)
    ImageView mRightEyeView;

    /**
     * Field initializers run during construction after the FrameLayout constructor, so
     * getResources() is available here.
     */
    private float mRadiusTest = getResources().getDimension(R.dimen.transform_point_radius);
    private float mEyeHalfWidth = getResources().getDimension(R.dimen.transform_eye_half_width); //人眼半宽
    private float mEyeHalfHeight = getResources().getDimension(R.dimen.transform_eye_half_height);
    private float mRadius = mRadiusTest; //圆圈半径
    private float mTouchTolerance = getResources().getDimension(R.dimen.transform_touch_tolerance);

    /**
     * Accumulated pinch factor kept between gestures; mLastScaleFactor holds its value at gesture
     * start for the undo record.
     */
    private float mScaleFactor = 1.f;  //图像缩放因子
    private float mLastScaleFactor = 1.f; //图像上次缩放因子

    public TouchFollowView(Context context) {
        super(context);
    }

    public TouchFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据鼠标拖拽的数据列表
     *
     * @return
     */
    public List<PointF> getEditData() {
        // Returns the live offset list, so later edits show through the same reference.
        return mPointOffsets;
    }

    /**
     * 判断人眼拖拽偏移
     * @return
     */
    public boolean isEdit() {
        // A nonzero component in any offset counts as an edit; before setPoints the list is empty
        // and this returns false.
        for (PointF point : mPointOffsets) {
            if (point.x != 0 || point.y != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化人眼和图像位置
     *
     * @param points
     */
    public void setPoints(final List<PointF> points) {
        // The list must hold at least 16 points, because entries 8–15 are read.
        mPoints.clear();

        // Entries 8, 9 and 10 become handles 0–2 as shared references, not copies.
        for (int i = 8; i < 8 + 3; i++) {
            mPoints.add(points.get(i));
        }

        PointF point1 = points.get(13);
        PointF point2 = points.get(14);
        PointF point3 = points.get(15);
        float radius = (float) Math.hypot(point1.x - point2.x, point1.y - point2.y);
        // Handle 3 completes a parallelogram opposite entry 15: with 13=(10,0), 14=(0,10) and
        // 15=(0,0) it lands at (10,10).
        float x = point1.x + point2.x - point3.x;
        float y = point1.y + point2.y - point3.y;


        mPoints.add(new PointF(x, y));

        // Starting positions are copied, so later drags, which change mPoints in place, leave them
        // untouched.
        mInitialPoints.clear();

        for (int i = 0; i < mPoints.size(); i++) {
            PointF p = mPoints.get(i);

            mInitialPoints.add(new PointF(p.x, p.y));
        }

        // initLines needs all four mPoints filled, so it runs after handle 3 is added.
        initLines();

        updateEyes(points);
    }

    /**
     * 设置四个点和边界直线
     */
    private void initLines() {
        // Resets all three offsets to zero, so each setPoints starts unedited.
        mPointOffsets.clear();

        for (int i = 0; i < 3; ++i) {
            mPointOffsets.add(new PointF(0, 0));
        }

        mLines.clear();

        PointF point1 = mPoints.get(0);
        PointF point2 = mPoints.get(1);
        PointF point3 = mPoints.get(2);
        PointF point4 = mPoints.get(3);

        // The lines share the same PointF objects as mPoints, so a point moved in place is seen by
        // both adjacent lines.
        mLines.add(new TransformLine(point1, point2, mRadiusTest));
        mLines.add(new TransformLine(point2, point3, mRadiusTest));
        mLines.add(new TransformLine(point3, point4, mRadiusTest));
        mLines.add(new TransformLine(point4, point1, mRadiusTest));

        // Places every handle view and refreshes the lines now that the edges exist;
        // updateAdjacentLines needs a filled mLines.
        updateAllPoints();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the handle and eye views; every later method assumes these fields are set.
        ButterKnife.bind(this);

        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);

        initPaint();
        initPointViews();
        // Created after binding; onTouchEvent feeds it only while this view is enabled.
        mScaleDetector = new ScaleGestureDetector(getContext(),new ScaleListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.transform_stroke_width));
    }

    private void initPointViews() {
        // handleTouch reads this tag back to learn which handle was touched.
        pointView1.setTag(R.id.view_tag_point_index, 0);
        pointView2.setTag(R.id.view_tag_point_index, 1);
        pointView3.setTag(R.id.view_tag_point_index, 2);
        pointView4.setTag(R.id.view_tag_point_index, 3);

        mLeftEyeView.setTag(R.id.view_tag_point_index, 4); //人眼左侧
        mRightEyeView.setTag(R.id.view_tag_point_index, 5); //人眼右侧

        mPointViews.add(pointView1);
        mPointViews.add(pointView2);
        mPointViews.add(pointView3);
        mPointViews.add(pointView4);
    }

    /**
     * 边界刷新
     */
    private void updateAllPoints() {
        for (int i = 0; i < mPoints.size(); ++i) {
            updatePoint(i, true);
        }
    }

    private void updatePoint(int index, boolean updateLines) {
        // Indices outside mPoints are ignored without error.
        if (index < 0 || index > mPoints.size() - 1) {
            return;
        }

        View v = mPointViews.get(index); //拖拽点

        updatePointView(index, updateLines, v);
    }

    private void updatePointView(int index, boolean updateLines, View v) {
        PointF point = mPoints.get(index); //拖拽点坐标

        positionView(v, point); //移动指定位置

        if (updateLines) {
            updateAdjacentLines(index); //刷新相邻边界
        }
    }


    private void updateAdjacentLines(int index) {
        TransformLine nextLine = mLines.get(index);
        nextLine.onEndPointPositionChange();

        int prev = index - 1 < 0 ? mLines.size() - 1 : index - 1;
        mLines.get(prev).onStartPointPositionChange();

        invalidate();
    }

    /**
     * 根据坐标点修改
     * @param v
     * @param point
     */
    private void positionView(View v, PointF point) {
        // Shifts by mRadius so the point sits that far in from the view's top-left; each setter is
        // called only when the position differs.
        if (v.getX() != point.x - mRadius) {
            v.setX(point.x - mRadius);  //拖拽点移动
        }

        if (v.getY() != point.y - mRadius) {
            v.setY(point.y - mRadius);  //拖拽点移动
        }
    }

    /*
    * 图像缩放
     */
    public void onScale(float scaleFactor) {

        // Scales the eye views and publishes the matching offset to the parent in one call; undo
        // also comes through here.
        setEyeScale(scaleFactor);

        applyScaleOffset(scaleFactor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         // This view is disabled in boundary mode, so pinches are then ignored and the event is
         // not consumed.
         if(isEnabled()){
             return mScaleDetector.onTouchEvent(event);
         }else{
             return false;
         }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            L.w(TAG,"onScaleBegin-------------------->>>,detector="+detector.getScaleFactor());
            L.w(TAG,"onScaleBegin,mLastScaleFactor=" + mLastScaleFactor + ",mScaleFactor="+ mScaleFactor);
            // Snapshots the factor before the gesture so onScaleEnd can record it for undo.
            mLastScaleFactor = mScaleFactor;  //记录上次图像缩放结果
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            L.i(TAG,"onScale,detector="+detector.getScaleFactor());

            // Factors compound across events and gestures, then are clamped to 0.5–2.0: 1.8 × 1.25
            // = 2.25 becomes 2.0.
            mScaleFactor *= detector.getScaleFactor(); //图像缩放因子相乘

            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 2.0f));
            TouchFollowView.this.onScale(mScaleFactor);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // A pinch that ends at the same factor leaves no undo record.
            if (mLastScaleFactor != mScaleFactor) {
                L.w(TAG,"onScaleEnd,mLastScaleFactor=" + mLastScaleFactor + ",mScaleFactor="+ mScaleFactor);
                /**
                 * 图像的放大和缩小
                 */
                mEditModifyList.offerFirst(new ScaleRecord(mLastScaleFactor));
                mLastScaleFactor = mScaleFactor;

                if (getParent() instanceof TransFormView) {
                    TransFormView parent = (TransFormView) getParent();

                    // Tells the parent that editing stopped and that something changed.
                    parent.onTouchEditPointStatusChange(false, true);
                }
            }
            L.w(TAG,"onScaleEnd<<<--------------------,detector="+detector.getScaleFactor());
        }
    }

    private void setEyeScale(float scale) {
        mLeftEyeView.setScaleX(scale);
        mLeftEyeView.setScaleY(scale);

        mRightEyeView.setScaleX(scale);
        mRightEyeView.setScaleY(scale);
    }

    private void applyScaleOffset(float scale) {
        // Offset 0 holds scale - 1 in both fields: 1.5 gives 0.5, 0.5 gives -0.5 and 1.0 gives
        // zero.
        PointF pOffset = mPointOffsets.get(0);
        pOffset.x = scale - 1;
        pOffset.y = pOffset.x;

        if (getParent() instanceof TransFormView) {
            TransFormView parent = (TransFormView) getParent();

            parent.onPointPositionChanged(mPointOffsets);
        }
    }

    @OnTouch({R.id.drag_point_1, R.id.drag_point_2, R.id.drag_point_3, R.id.drag_point_4}) //坐标点
    public boolean onTouch(final View view, MotionEvent event) {
        return handleTouch(view, event);
    }

    private boolean handleTouch(View view, MotionEvent event) {
        {

            // Handles are disabled in eye mode, so their touches are then not consumed.
            if (!view.isEnabled()) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchIndex = (int) view.getTag(R.id.view_tag_point_index); //touchIndex为拖拽点下标

                    PointF point = mPoints.get(touchIndex);

                    // Uses raw screen coordinates, which do not shift as the handle view itself
                    // moves during the drag.
                    dX = point.x - event.getRawX();
                    dY = point.y - event.getRawY();

                    // Snapshots the touched handle and its opposite before anything moves, for
                    // change detection and undo.
                    recordHistory(touchIndex, point);

                    selectPointView(touchIndex);

                    if (getParent() instanceof TransFormView) {
                        TransFormView parent = (TransFormView) getParent();

                        parent.onTouchEditPointStatusChange(true, false);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    PointF point = mPoints.get(touchIndex);

                    // Compares with the ACTION_DOWN snapshot; a drag that returns to its start is
                    // not recorded.
                    boolean edit = isPointChanged(touchIndex, point);

                    if (edit) {
                        recordMoveEdit(touchIndex, point);
                    }

                    if (getParent() instanceof TransFormView) {
                        TransFormView parent = (TransFormView) getParent();

                        parent.onTouchEditPointStatusChange(false, edit);
                    }
                    break;
                }

                /**
                 * 坐标点移动
                 */
                case MotionEvent.ACTION_MOVE: {
                    // Tolerance is measured from the starting position, not the current one, so it
                    // limits total travel.
                    PointF point = mInitialPoints.get(touchIndex); //拖拽点初始坐标

                    float newPointX = event.getRawX() + dX;
                    float newPointY = event.getRawY() + dY;

                    // Both axes must be within tolerance, and a move outside is dropped, not
                    // clamped: with a tolerance of 100 and a starting x of 300, a target x of 420
                    // leaves the handle where it was.
                    boolean tolerance = Math.abs(newPointX - point.x) < mTouchTolerance
                            && Math.abs(newPointY - point.y) < mTouchTolerance;

                    if (tolerance) {
                        PointF p = mPoints.get(touchIndex); //当前点的位置

                        // Converts the absolute target into a change from the current position,
                        // which movePoint applies.
                        float moveX = newPointX - p.x;
                        float moveY = newPointY - p.y;

                        movePoint(touchIndex, moveX, moveY);

                    }
                    break;
                }
            }

            // Consumes every event on an enabled handle so MOVE and UP keep arriving.
            return true;
        }

    }

    /**
     * Snapshot from the last ACTION_DOWN, keyed by handle index; it holds the touched handle and
     * its opposite.
     */
    private ArrayMap<Integer, PointF> history = new ArrayMap<>();

    private void recordHistory(int index, PointF point) {
        history.clear();
        history.put(index, new PointF(point.x, point.y));

        // Opposite pairs are 0–2 and 1–3, matching the mirroring in movePoint.
        switch (index) {
            case 0: {
                PointF adjacentPoint = mPoints.get(2);

                history.put(2, new PointF(adjacentPoint.x, adjacentPoint.y));
                break;
            }

            case 1: {
                PointF adjacentPoint = mPoints.get(3);

                history.put(3, new PointF(adjacentPoint.x, adjacentPoint.y));
                break;
            }

            case 2: {
                PointF adjacentPoint = mPoints.get(0);

                history.put(0, new PointF(adjacentPoint.x, adjacentPoint.y));
                break;
            }

            case 3: {
                PointF adjacentPoint = mPoints.get(1);

                history.put(1, new PointF(adjacentPoint.x, adjacentPoint.y));
                break;
            }
        }
    }

    /**
     * 记录拖拽点及对侧点的移动前位置
     * @param index
     * @param point
     */
    private void recordMoveEdit(int index, PointF point) {
        PointF before = history.get(index);
        // offerFirst pushes onto the head, so the opposite handle's record, pushed next, is popped
        // first by undo.
        mEditModifyList.offerFirst(
                new MoveRecord(index, before.x, before.y));

        int adjacent = -1;

        switch (index) {
            case 0: {
                adjacent = 2;
                break;
            }

            case 1: {
                adjacent = 3;
                break;
            }

            case 2: {
                adjacent = 0;
                break;
            }

            case 3: {
                adjacent = 1;
                break;
            }
        }

        if (adjacent >= 0) {
            PointF p = history.get(adjacent);

            if (p != null) {
                mEditModifyList.offerFirst(
                        new MoveRecord(adjacent, p.x, p.y));
            }
        }
    }

    private boolean isPointChanged(int index, PointF point) {
        PointF p = history.get(index);

        if (p != null) {
            return p.x != point.x || p.y != point.y;
        }

        return false;
    }

    /**
     * 拖拽移动
     * @param index
     * @param moveX
     * @param moveY
     */
    private void movePoint(int index, float moveX, float moveY) {
        // Each move shifts one axis only, 0 and 2 on x and 1 and 3 on y, with the opposite handle
        // moved by the negative so the pair spreads or closes symmetrically.
        switch (index) {
            case 0: {
                offsetX(0, moveX, true);
                offsetX(2, -moveX, false);
                break;
            }

            case 1: {
                offsetY(1, moveY, true);
                offsetY(3, -moveY, false);
                break;
            }

            case 2: {
                offsetX(2, moveX, true);
                offsetX(0, -moveX, false);
                break;
            }

            case 3: {
                offsetY(3, moveY, true);
                offsetY(1, -moveY, false);
                break;
            }
        }
    }

    private void placeholder() {

    }

    private void offsetX(int index, float moveX, boolean record) {
        PointF point = mPoints.get(index);

        // Changes the shared PointF in place, which the lines and the caller's list also see.
        point.x = point.x + moveX;

        updatePoint(index, true);

        // Only the dragged handle recomputes the offset; its mirrored partner would give the same
        // value.
        if(record){
            updateHorizontalOffset(index, point);
        }
    }

    private void offsetY(int index, float moveY, boolean record) {
        PointF point = mPoints.get(index);

        point.y = point.y + moveY;

        updatePoint(index, true);

        if(record) {
            updateVerticalOffset(index, point);
        }
    }

    /**
     * 横向移动参数
     * @param index
     * @param point
     */
    private void updateHorizontalOffset(int index, PointF point) {
        PointF initialPoint = mInitialPoints.get(index); //坐标初始位置
        PointF pOffset = mPointOffsets.get(1);

        // A symmetric spread gives the same sign from either handle: handle 0 moving from 300 to
        // 250, or handle 2 moving 50 to the right, each gives 0.05 on a width of 1000.
        if(index == 0){
            pOffset.x = (initialPoint.x - point.x)/witdh;  //偏移参数
        }else{
            pOffset.x = (point.x - initialPoint.x)/witdh;  //偏移量
        }

        L.i(TAG,"Horizontal,pOffset.x="+pOffset.x);

        if (getParent() instanceof TransFormView) {
            TransFormView parent = (TransFormView) getParent();

            parent.onPointPositionChanged(mPointOffsets);
        }
    }

    /**
     * 竖向移动参数
     * @param index
     * @param point
     */
    private void updateVerticalOffset(int index, PointF point) {
        PointF initialPoint = mInitialPoints.get(index); //坐标初始位置
        PointF pOffset = mPointOffsets.get(2);

        // Handle 1 counts an increase in y as positive and handle 3 a decrease, so a mirrored pair
        // yields one value; the result goes into x of offset 2.
        if(index == 1){
            pOffset.x = (point.y - initialPoint.y)/height;
        }else{
            pOffset.x = (initialPoint.y - point.y)/height;
        }

        L.i(TAG,"Vertical,pOffset.x="+pOffset.x);

        if (getParent() instanceof TransFormView) {
            TransFormView parent = (TransFormView) getParent();

            parent.onPointPositionChanged(mPointOffsets);
        }
    }

    /**
     * 初始化人眼坐标位置
     * @param points
     */
    private void updateEyes(final List<PointF> points) {
        // Entries 11 and 12 centre the two eye views, shifted by half their configured size.
        PointF leftEye = points.get(11);
        PointF rightEye = points.get(12);

        mLeftEyeView.setX(leftEye.x - mEyeHalfWidth);
        mLeftEyeView.setY(leftEye.y - mEyeHalfHeight);

        mRightEyeView.setX(rightEye.x - mEyeHalfWidth);
        mRightEyeView.setY(rightEye.y - mEyeHalfHeight);
    }

    private void selectPointView(int selectPosition) {
        View v = mPointViews.get(selectPosition);

        // Skips the loop when the handle is already selected; otherwise it selects that handle and
        // deselects the rest, and each handle must be an ImageView or the cast throws.
        if (!v.isSelected()) {
            for (int i = 0; i < mPointViews.size(); ++i) {
                ImageView pointView = (ImageView) mPointViews.get(i);
                pointView.setSelected(i == selectPosition);
            }
        }
    }

    /**
     * 删除上一步编辑操作
     * @return
     */
    boolean undoLastEdit() {
        // On an empty list poll returns null, nothing is undone and false is returned.
        TransformRecord record = mEditModifyList.poll();

        if (record instanceof MoveRecord) {
            undoMoveRecord((MoveRecord) record, true);
        } else if (record instanceof ScaleRecord) {
            undoScaleRecord((ScaleRecord) record);
        }

        return hasEditHistory();
    }

    private void undoMoveRecord(MoveRecord moveRecord, boolean poll) {
        int index = moveRecord.index;

        PointF point = mPoints.get(index);

        // Restores the absolute position from before the drag rather than reversing a change.
        point.x = moveRecord.x;
        point.y = moveRecord.y;

        L.i(TAG, "undoPointEdit,pollNext?" + poll + ",point=" + moveRecord);

        updatePoint(index, true);

        // After the offset is recomputed from this record, the next record is popped and, if it is
        // a MoveRecord, restored without recomputing.
        if (poll) {//同时撤销对侧点的记录
            switch (index) {
                case 0:
                case 2: {
                    updateHorizontalOffset(index, point);
                    break;
                }

                case 1:
                case 3: {
                    updateVerticalOffset(index, point);
                    break;
                }
            }

            TransformRecord partnerRecord = mEditModifyList.poll();
            if (partnerRecord instanceof MoveRecord) {
                undoMoveRecord((MoveRecord) partnerRecord, false);
            }
        }
    }

    private void undoScaleRecord(ScaleRecord scaleRecord) {
        L.i(TAG, "undoEyeEdit,scale=" + scaleRecord.scale);

        // Reapplies the factor from before the gesture to the eye views and offset 0.
        onScale(scaleRecord.scale);
    }

    boolean hasEditHistory() {
        return !mEditModifyList.isEmpty();
    }

    /**
     * 切换人眼编辑模式和边界编辑模式
     * @param eyeEditMode
     */
    public void onEditModeChanged(boolean eyeEditMode) {
        // Eye mode turns the handles off and the eye views and this view on, so pinches scale; the
        // other mode does the reverse.
        if (eyeEditMode) {
            for (View view : mPointViews) {
                view.setEnabled(false);
            }

            mLeftEyeView.setEnabled(true);
            mRightEyeView.setEnabled(true);

            setEnabled(true);
        } else {
            for (View view : mPointViews) {
                view.setEnabled(true);
            }

            setEnabled(false);

            mLeftEyeView.setEnabled(false);
            mRightEyeView.setEnabled(false);
        }
    }

    /**
     * 编辑模式
     * @param data
     */
    public void onEditEnabled(List<PointF> data) {
        setVisibility(VISIBLE);

        // Starts in boundary mode before the points are loaded.
        onEditModeChanged(false);

        setPoints(data);
    }
}
