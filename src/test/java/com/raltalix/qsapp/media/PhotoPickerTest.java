/*
 * Registers an in-memory content provider under the MediaStore authority and fills it with five
 * images. It then opens PhotoActivity from the intent HuluNavigator.navToPhoto starts and walks
 * the picker's three fragment pages. Picks made on the grid and the big view add to one selection,
 * and the folder page filters the grid. Sending returns the selection in pick order. The rows
 * helper waits for each page's loader by alternating real sleeps with main-looper idling.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo picker (opened from the chat's photo strip as HuluNavigator.navToPhoto does): the device's JPEG
 * images in a grid, one picked there, one in the big view, a folder chosen, then sent back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's media store: an image table queried with the caller's selection, as Android's provider does. */
    public static class MediaStoreImages extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) gives a database with no backing file, so it lives only
            // as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder query = new SQLiteQueryBuilder();
            query.setTables("images");
            // The URI is ignored: every query runs on the one table, passing through the caller's
            // projection, selection, arguments and order.
            return query.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a zero-filled file of the given size and registers it. BUCKET_ID is the bucket name's
     * hashCode, so images with the same bucket share a folder. Returns the path the picker reports
     * for a pick.
     */
    static String image(String bucket, String name, String mime, int size, long modified) throws Exception {
        File file = new File(LibApp.getAppContext().getCacheDir(), bucket + "-" + name);
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        LibApp.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Lets the page's loader run until its list shows n rows. */
    static RecyclerView rows(View page, int n) throws InterruptedException {
        // The big-view page has no photoRecyclerView, so its originalViewLayout list is used.
        RecyclerView list = page.findViewById(page.findViewById(R.id.photoRecyclerView) != null ? R.id.photoRecyclerView : R.id.originalViewLayout);
        // Runs at most 100 rounds of 20 ms real sleep plus 50 ms looper time, so a loader on
        // another thread can finish and post its rows. The assertion fails if the count never
        // matches.
        for (int i = 0; i < 100 && list.getChildCount() != n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(n, list.getChildCount());
        return list;
    }

    /** The view of the picker's page (fragment) of that tag. */
    private static View page(PhotoActivity picker, String tag) {
        return picker.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        // Idling after the click lets fragment transactions and posted updates finish before views
        // are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickFromGridBigViewAndFolder() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        // This must come before the inserts, which go through the content resolver to
        // EXTERNAL_CONTENT_URI under this authority.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // The grid should leave out the PNG and the 5-byte JPEG. It should show the rest newest
        // first: b.jpg (300), c.jpg (200), a.jpg (100).
        image("Camera", "a.jpg", "image/jpeg", 2000, 100);
        String newer = image("Camera", "b.jpg", "image/jpeg", 3000, 300);
        String shot = image("Screenshots", "c.jpg", "image/jpeg", 1000, 200);
        image("Screenshots", "d.png", "image/png", 1000, 400);
        image("Camera", "empty.jpg", "image/jpeg", 5, 500);

        // what the chat's photo strip asks for
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_photos_selected", new ArrayList<String>());
        bundle.putString("key_frag_type", "seeAll");
        HuluNavigator.navToPhoto(LibApp.getAppContext(), bundle, 1100);
        // Robolectric records the started intent instead of launching it, so it is taken from the
        // shadow application and the activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        PhotoActivity picker = controller.get();

        // JPEGs of some size, newest first; the first one picked in the grid
        View gridPage = page(picker, "seeAll");
        RecyclerView grid = rows(gridPage, 3);
        tap(grid.getChildAt(0).findViewById(R.id.btn_check));
        assertEquals(Arrays.asList(newer), picker.getSelectedPics());
        assertEquals("发送(1)", text(gridPage, R.id.btn_send));

        // the second opened big and picked there
        tap(grid.getChildAt(1).findViewById(R.id.btnShowBig));
        View bigPage = page(picker, "seeBig");
        rows(bigPage, 1);
        assertEquals("2/3", text(bigPage, R.id.title_view));
        tap(bigPage.findViewById(R.id.btn_check));
        // Picks keep their order across pages: the grid's pick first, then the big view's.
        assertEquals(Arrays.asList(newer, shot), picker.getSelectedPics());
        tap(bigPage.findViewById(R.id.toolbar_left_view));
        assertEquals("发送(2)", text(gridPage, R.id.btn_send));

        // the folders with their counts; the screenshots folder alone in the grid
        tap(gridPage.findViewById(R.id.btn_view_photo_folder));
        // There are two folders, Camera and Screenshots. Screenshots counts 1 because d.png is not
        // listed.
        RecyclerView folders = rows(page(picker, "seeFolder"), 2);
        View screenshots = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            String name = ((TextView) folders.getChildAt(i).findViewById(R.id.title_view)).getText().toString();
            if (name.startsWith("Screenshots")) {
                assertEquals("Screenshots(1)", name);
                screenshots = folders.getChildAt(i);
            }
        }
        // Choosing the folder leaves one row in the grid, c.jpg, and does not drop the earlier
        // Camera pick, as the result shows.
        tap(screenshots);
        rows(gridPage, 1);

        tap(gridPage.findViewById(R.id.btn_send));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(result.getBooleanExtra("key_send_pic", false));
        // The result lists both paths in pick order, with key_send_pic set and RESULT_OK.
        assertEquals(Arrays.asList(newer, shot), result.getStringArrayListExtra("key_photos_selected"));
    }
}
