/*
 * Every public method first asks one of the two with helpers for a Glide RequestManager and
 * returns without loading when it gets null, so a request for a finished screen is dropped
 * silently. The request builders then differ only in options: center crop for plain images, a
 * circle transform for avatars and circles, placeholder and error drawables, the disk cache
 * strategy, and whether the fade animation runs.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltalix.qsapp.R;

import java.io.File;

/**
 * Loads network and local images into views through Glide. Avatars and music covers are cut to
 * a circle. Loads for a destroyed activity or a detached fragment are skipped.
 */
public class ImageLoader {

    public static void loadAvatar(Context context, String url, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            // The placeholder, error image and circle cut come from avatar, shared with the
            // Fragment overload.
            avatar(manager, context, url).into(view);
        }
    }

    public static void loadAvatar(Fragment fragment, String url, ImageView view) {
        RequestManager manager = with(fragment);
        if (manager != null) {
            // The fragment's context feeds the circle transform, while Glide.with(fragment) ties
            // the request to the fragment's lifecycle.
            avatar(manager, fragment.getContext(), url).into(view);
        }
    }

    public static void loadCircle(Context context, String url, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            // No placeholder or error drawable is set here, unlike loadAvatar.
            manager.load(url).transform(new GlideCircleTransform(context)).into(view);
        }
    }

    public static void loadImage(Context context, String url, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.load(url).centerCrop().into(view);
        }
    }

    public static void loadImage(Fragment fragment, String url, ImageView view) {
        RequestManager manager = with(fragment);
        if (manager != null) {
            manager.load(url).centerCrop().into(view);
        }
    }

    /** placeholder shows while loading and on failure. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        // The same drawable serves as placeholder and error image, with the fade left on.
        loadImage(context, url, view, placeholder, placeholder, true);
    }

    public static void loadImage(Fragment fragment, String url, ImageView view, int placeholder) {
        RequestManager manager = with(fragment);
        if (manager != null) {
            // This overload builds its request itself, since the six-argument form takes a Context
            // rather than a Fragment.
            manager.load(url).centerCrop().placeholder(placeholder).error(placeholder).into(view);
        }
    }

    /** animate false shows the image at once, without the cross fade. */
    public static void loadImage(Context context, String url, ImageView view, boolean animate) {
        RequestManager manager = with(context);
        if (manager != null) {
            DrawableRequestBuilder<String> request = manager.load(url).centerCrop();
            // dontAnimate drops Glide's default cross fade, so the image appears at once.
            if (!animate) {
                request = request.dontAnimate();
            }
            request.into(view);
        }
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error, boolean animate) {
        RequestManager manager = with(context);
        if (manager != null) {
            DrawableRequestBuilder<String> request = manager.load(url).centerCrop().placeholder(placeholder).error(error);
            if (!animate) {
                request = request.dontAnimate();
            }
            request.into(view);
        }
    }

    /** A small picture (cover, gift icon) as it is, cached in every size. */
    public static void loadthumb(Context context, String url, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            // No centerCrop here; DiskCacheStrategy.ALL keeps both the source data and the resized
            // result on disk.
            manager.load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        }
    }

    public static void loadGif(Context context, String url, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            // asGif makes the load fail for a source that is not a GIF instead of showing a still;
            // SOURCE keeps only the original data on disk.
            manager.load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        }
    }

    public static void loadGif(String url, ImageView view) {
        // The view's own context decides whether the load is skipped.
        loadGif(view.getContext(), url, view);
    }

    /** The first frame of a local video file. */
    public static void loadVideoThumbnail(Context context, String localPath, ImageView view) {
        RequestManager manager = with(context);
        if (manager != null) {
            // A local path becomes a file Uri; a null path is passed to Glide as a null model.
            manager.load(localPath == null ? null : Uri.fromFile(new File(localPath))).centerCrop().into(view);
        }
    }

    private static DrawableRequestBuilder<String> avatar(RequestManager manager, Context context, String url) {
        // R.drawable.uhead shows while loading and when the load fails.
        return manager.load(url).placeholder(R.drawable.uhead).error(R.drawable.uhead)
                .transform(new GlideCircleTransform(context));
    }

    private static RequestManager with(Context context) {
        // Null for a null context or a destroyed Activity; any other context, such as the
        // application context, gets a manager.
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    private static RequestManager with(Fragment fragment) {
        // Null for a null fragment, one with no activity, or a detached one, since
        // Glide.with(fragment) needs an attached fragment.
        if (fragment == null || fragment.getActivity() == null || fragment.isDetached()) {
            return null;
        }
        return Glide.with(fragment);
    }
}
