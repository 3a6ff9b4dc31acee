/*
 * Helpers for views: visibility and hit tests, positions relative to an ancestor, a visible-only
 * search by tag, toggling system bar flags, and making a bitmap mutable through a memory-mapped
 * temporary file. Callers pass scratch objects such as a Rect; the only shared state is the screen
 * size that onScreen caches on first need.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raltalix.qsapp.LibApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

public class ViewUtils {

    /**
     * Zero means not read yet; once onScreen fills them they keep their first values, so later
     * size changes are not picked up.
     */
    private static int screenW = 0, screenH = 0;

    /**
     * Does the view presents fully on screen.
     *
     * @param view
     * @param r
     * @return Does the view fully (100%) presents on the screen
     */
    public static boolean isFullyVisible(View view, Rect r) {
        // r is filled with the visible part in screen coordinates; any clipping makes its size
        // differ from the view's, so a partly hidden view gives false.
        return view.getGlobalVisibleRect(r)
                && view.getHeight() == r.height()
                && view.getWidth() == r.width();
    }

    /**
     * Percentage of visible view.
     *
     * @param view
     * @param r
     * @return visible fraction of the view's area. 1.0 means totally visible, 0.0 means totally invisible.
     */
    public static float getVisiblePercentage(View view, Rect r) {
        view.getGlobalVisibleRect(r);
        // A 100x200 view showing 100x50 gives 5000/20000 = 0.25; the division is in float, so a
        // view with zero width or height gives NaN or Infinity.
        return (float) (r.height() * r.width()) / (view.getHeight() * view.getWidth());
    }

    public static boolean isInViewBounds(View view, MotionEvent event, Rect r, int[] tempCoors) {
        boolean result = false;
        if (null != view) {
            view.getDrawingRect(r);
            view.getLocationOnScreen(tempCoors);
            // Moving the drawing rect by the view's screen location puts it in the same screen
            // space as getRawX and getRawY; tempCoors needs at least two slots, and a null view
            // gives false.
            r.offset(tempCoors[0], tempCoors[1]);
            result = r.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return result;
    }

    public static View findCurrentChildView(ViewPager v) {
        int left = v.getScrollX();
        int right = left + v.getWidth();
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            int childLeft = child.getLeft();
            int childRight = child.getRight();
            // Returns the first child lying wholly inside the visible scroll window; with scrollX
            // 1080 and width 1080 that is a child spanning 1080 to 2160. Mid-swipe no child fits,
            // so null comes back.
            if (childLeft >= left && childRight <= right) {
                return child;
            }
        }
        return null;
    }

    public static View findViewById(View src, int id) {
        // Searching from the root can find views outside src's own subtree.
        return src.getRootView().findViewById(id);
    }

    public static boolean onScreen(View view) {
        boolean result;

        final int[] screenPosition = new int[2];

        final View parent = view;

        parent.getLocationOnScreen(screenPosition);

        // A view whose right edge is left of 0, or whose bottom edge is above 0, is off screen.
        if (screenPosition[0] + parent.getWidth() < 0) {
            result = false;
        } else if (screenPosition[1] + parent.getHeight() < 0) {
            result = false;
        } else if (0 == screenW || 0 == screenH) {
            WindowManager wm = (WindowManager) LibApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            try {
                Point screenSize = new Point();
                display.getSize(screenSize);
                screenW = screenSize.x;
                screenH = screenSize.y;
            } catch (NoSuchMethodError e) {
                screenW = display.getWidth();
                screenH = display.getHeight();
            }

            // Only the top-left corner is tested against the screen size, and with > a view
            // starting exactly at screenW still counts as on screen.
            if (screenPosition[0] > screenW) {
                result = false;
            } else if (screenPosition[1] > screenH) {
                result = false;
            } else {
                result = true;
            }
        } else {
            if (screenPosition[0] > screenW) {
                result = false;
            } else if (screenPosition[1] > screenH) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    public static void addTo(View newChild, FrameLayout container) {
        // addView throws if the child still has a parent, so it is detached first.
        if (newChild.getParent() != null) {
            ((ViewGroup) newChild.getParent()).removeView(newChild);
        }
        container.addView(newChild);
    }


    /**
     * 获取当前屏幕的方向
     *
     * @return
     */
    public static int getOrientation(Activity context) {
        // Returns one of the Configuration.ORIENTATION_ constants.
        return context.getResources().getConfiguration().orientation;
    }


    /**
     * 隐藏系统状态栏
     */
    public static void hideSystemUI(Activity activity) {
        if (activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below Jelly Bean only the navigation bar is hidden; Jelly Bean adds fullscreen and
            // stable-layout flags, and KitKat adds immersive mode so the bars stay hidden while
            // the user interacts.
            int tabBarHeight = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tabBarHeight = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    tabBarHeight |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(tabBarHeight);
        }
    }


    /**
     * 显示系统状态栏
     */
    public static void showSystemUI(Activity activity) {
        if (activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int tabBarHeight = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // The layout flags stay set while the bars show again, so content keeps its
                // full-screen layout and does not shift.
                tabBarHeight |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(tabBarHeight);
        }

    }

    /**
     * 强制系统图像为默认状态
     */
    public static void setSystemUIDefault(Activity activity) {
        if (activity != null) {
            // Clears every flag, layout flags included.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    /**
     * Pixels move out to the temporary file, the source is recycled, and a new mutable bitmap from
     * createBitmap is filled back, so both pixel buffers need not be in memory together; on a file
     * error it falls back to Bitmap.copy with mutable set.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            try {

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping holds rowBytes times height: a 1080-wide ARGB_8888 bitmap has 4320 bytes
            // per row, so 1920 rows map 8,294,400 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end, so it is rewound before reading
            // back.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            } finally {
                // The temporary file is closed and deleted even when the copy throws.
                randomAccessFile.close();
                file.delete();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imgIn = imgIn.copy(imgIn.getConfig(), true);
        } catch (IOException e) {
            e.printStackTrace();
            imgIn = imgIn.copy(imgIn.getConfig(), true);
        }

        return imgIn;
    }

    public static View findViewWithTag(ViewGroup root,int tag) {
        // Removing from the front and adding at the end makes a FIFO queue, so the search is
        // breadth-first and the shallowest match wins.
        List<View> views = new LinkedList<View>();
        views.add(root);
        while (!views.isEmpty()) {
            final View view = views.remove(0);
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            } else if (view.getTag(tag) != null) {
                return view;
            } else if (view instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) view;
                // For a ViewPager only the fully shown page is searched; off-screen pages are
                // ignored.
                if (vp instanceof ViewPager) {
                    ViewPager pager = (ViewPager) vp;
                    View v = findCurrentChildView(pager);
                    if (v != null) {
                        views.add(v);
                    }
                } else { // add all children and traverse them
                    int childCount = vp.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        views.add(vp.getChildAt(i));
                    }
                }
            }
        }
        return null;
    }

    public static int getRelativeLeft(View targetView, ViewGroup parent) {
        // Adds up left offsets through each parent until parent is reached: a view at left 10
        // inside a container at left 30 in parent gives 40. A null or detached view gives 0.
        return targetView != null && targetView.getParent() != null?(targetView.getParent() == parent? targetView.getLeft(): targetView.getLeft() + getRelativeLeft((View)targetView.getParent(),parent)):0;
    }

    public static int getRelativeTop(View targetView, ViewGroup parent) {
        // Same walk as getRelativeLeft, summing top offsets.
        return targetView != null && targetView.getParent() != null?(targetView.getParent() == parent? targetView.getTop(): targetView.getTop() + getRelativeTop((View)targetView.getParent(),parent)):0;
    }
}
