/*
 * Covers the QR round trip between two signed-in users. The owner's own QR page renders a code,
 * and the test saves that bitmap to a temporary PNG. A second user then hands the file to their QR
 * page as a picked image, and the test checks that the profile activity it starts carries the
 * owner's uid and shows the owner's name. NATIVE graphics mode gives the bitmap real pixels, so
 * the image written out can be read back.
 */
package com.raltalix.qsapp.features.ucenter;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 6 (and the profile of job 5): a user's own QR code, picked as an image by someone else,
 * decodes to that user's profile, which shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void qrCodeOpensProfile() throws Exception {
        // The first sign-in sets the session whose QR code the page renders.
        User owner = signInApp("二维码主人");
        QrcodeActivity mine = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        ImageView code = mine.findViewById(R.id.iv_qrcode);
        // The code image is set asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable before casting it below.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        // The PNG goes to a temp file so it can be handed over as a file Uri. The quality argument
        // of 100 has no effect on PNG output.
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Signing in again replaces the session, so the scan below runs as a different user from
        // the owner.
        signInApp("扫码的人");
        QrcodeActivity scan = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        // Feeds the PNG straight in as the activity result for the picked image, with request code
        // 1067, which skips any real picker.
        scan.onActivityResult(1067, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // peekNextStartedActivity polls without consuming, so the intent is still there for
        // getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent profile = shadowOf(scan).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(owner.uid, profile.getStringExtra("uid"));

        // Opening the very intent the scan produced shows that its extras are enough for the
        // profile page to load the owner.
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, profile).setup().get();
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("二维码主人"));
    }
}
