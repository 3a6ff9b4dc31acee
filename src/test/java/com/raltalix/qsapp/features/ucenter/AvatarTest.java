package com.raltalix.qsapp.features.ucenter;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/** Job 5: own avatar (PreviewHeadActivity): picked from the gallery, cropped, uploaded; the profile then shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        StorageServer.start();
    }

    @Test
    public void pickCropUpload() throws Exception {
        User me = signInApp("我");
        // As the chat list opens it for the own avatar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewHeadActivity.class)
                .putExtra("headurl", Account.getUser().headurl).putExtra("uid", me.uid);
        PreviewHeadActivity preview = Robolectric.buildActivity(PreviewHeadActivity.class, intent).setup().get();
        // The more button opens the dialog tagged getAvatar, which holds the gallery button.
        preview.findViewById(R.id.umore).performClick();
        waitUntil(() -> preview.getSupportFragmentManager().findFragmentByTag("getAvatar") != null);
        DialogFragment dialog = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("getAvatar");
        waitUntil(() -> dialog.getView() != null || dialog.getDialog() != null);
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.btnGallery).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), jpeg(640));
        // The picked file comes back as the result data's URI.
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop app writes the square it was asked for where the crop intent says.
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop asks for a 250-pixel output, so the file written below has that size.
        assertEquals(250, crop.intent.getIntExtra("outputX", 0));
        byte[] cropped = jpeg(250);
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        // The crop result carries no data; the crop exists only in the output file.
        shadowOf(preview).receiveResult(crop.intent, Activity.RESULT_OK, null);

        waitUntil(() -> shadowOf(preview).getResultCode() == Activity.RESULT_OK);
        String url = BackendServer.get().accounts.byUid(me.uid).headurl;
        assertEquals(url, Account.getUser().headurl);
        // The storage key is the URL's part after /files/, a 7-character marker, so for a URL
        // ending in /files/ab.jpg the key is ab.jpg.
        assertArrayEquals(cropped, StorageServer.get().read(url.substring(url.indexOf("/files/") + 7)));
        // Own info, fetched with own uid, must also show the new URL.
        assertEquals(url, post(me.token, "friend/getfriendinfov2", "fuid", me.uid, "hascare", "false")
                .getAsJsonObject("data").get("headurl").getAsString());
    }

    @Test
    public void galleryOpensOnceStorageIsGranted() throws Exception {
        User me = signInApp("我");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewHeadActivity.class)
                .putExtra("headurl", Account.getUser().headurl).putExtra("uid", me.uid);
        PreviewHeadActivity preview = Robolectric.buildActivity(PreviewHeadActivity.class, intent).setup().get();
        // The permission helper asks for storage; the user grants it in the system prompt.
        AvatarGalleryPermissionHelper.requestAvatarFromGallery(preview);
        ShadowActivity.PermissionsRequest asked = shadowOf(preview).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results go straight to the activity as two grants, as the system would deliver them
        // after the prompt.
        preview.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(preview).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedUploadIsReported() throws Exception {
        User me = signInApp("我");
        // The backend's routes map is read by reflection. put returns the handler it replaces, and
        // finally puts that one back, so the override lasts only for this test.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(BackendServer.get(), "routes");
        BackendServer.Handler issue = routes.put("file/getimageuploadtoken", r -> BackendServer.error(1005, "参数错误"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewHeadActivity.class)
                    .putExtra("headurl", Account.getUser().headurl).putExtra("uid", me.uid);
            PreviewHeadActivity preview = Robolectric.buildActivity(PreviewHeadActivity.class, intent).setup().get();
            // The cropped file goes where the activity looks for it; its folder may not exist yet,
            // and Files.write needs it.
            File cropped = preview.getOutputFile("HuluAvatarCrop", "avatar_crop_timestamp");
            cropped.getParentFile().mkdirs();
            Files.write(cropped.toPath(), jpeg(250));
            // Delivers a crop result directly with request code 1068, skipping gallery and crop;
            // the upload's token request then gets error 1005.
            preview.onActivityResult(1068, Activity.RESULT_OK, null);
            // the user is told, instead of being left with a crop that never went up
            waitUntil(() -> preview.findViewById(R.id.snackbar_text) != null
                    && "网络异常".contentEquals(((TextView) preview.findViewById(R.id.snackbar_text)).getText()));
        } finally {
            routes.put("file/getimageuploadtoken", issue);
        }
    }

    /**
     * A blank size×size bitmap encoded as JPEG at quality 90; the class's native graphics mode
     * makes compress produce real JPEG bytes.
     */
    private static byte[] jpeg(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
