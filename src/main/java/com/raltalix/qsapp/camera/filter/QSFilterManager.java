package com.raltalix.qsapp.camera.filter;

import android.content.Context;
import android.hardware.Camera;

import com.raltalix.qsapp.camera.camerautil.CameraController;

/**
 * The camera's colour filters. A filter is stored and passed around by tag (the type's name) or
 * by number (its position in FilterType).
 */
public class QSFilterManager {

    public enum FilterType {
        Normal,
        Meiyan,
        Shuibingyue,
        Abao,
        Zhigyx,
        Kbge,
        Grass,
        Recoco,
        Moss,
        Blackwhite,
        Nashville,
        Fenhong,
        /** A downloaded effect drawn over the camera picture. */
        TX,
        /** A game effect drawn over the camera picture. */
        YX
    }

    public static String getFilterTag(FilterType type) {
        return type.name();
    }

    /**
     * Number of the filter of a tag; an unknown tag gives Normal.
     */
    public static int getFilterType(String tag) {
        if (tag != null) {
            for (FilterType type : FilterType.values()) {
                if (type.name().equals(tag)) {
                    return type.ordinal();
                }
            }
        }
        return FilterType.Normal.ordinal();
    }

    public static FilterType getFilterType(int number) {
        FilterType[] types = FilterType.values();
        return number >= 0 && number < types.length ? types[number] : FilterType.Normal;
    }

    /**
     * The filter's program, set up for the open camera's orientation.
     */
    public static CameraFilter getCameraFilter(FilterType type, Context context) {
        CameraFilter filter = new CameraFilter(type == null ? FilterType.Normal : type);
        CameraController camera = CameraController.getInstance();
        if (camera.getCameraId() >= 0) {
            filter.setCameraOrientation(camera.getCameraInfo().orientation,
                    camera.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return filter;
    }
}
