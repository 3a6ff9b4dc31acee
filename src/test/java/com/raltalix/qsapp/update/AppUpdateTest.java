/*
 * Runs the home screen's version check twice against the release published on BackendServer. With
 * the installed build code, no dialog tagged "vision" may appear. With that code plus one, the
 * forced-update dialog must show the release text and hide its cancel button. Tapping the dialog's
 * change button only records a started service intent, so the test runs APPUpdateDownLoadService
 * itself from that intent. The dialog's progress label and the install intent the service starts
 * close the flow, and the file to install must match the published bytes exactly.
 */
package com.raltalix.qsapp.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.fragment.DialogMustVisionFrag;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.service.APPUpdateDownLoadService;
import com.raltalix.qsapp.utils.SystemUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.backend.BackendServer;

/**
 * The home screen's version check: a release of the app's own build (the manifest's, as BuildConfig has it) is not
 * offered; a newer build shows the update dialog, which downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void onlyANewerBuildIsOfferedAndDownloadedFromTheDialog() throws Exception {
        // Starts the app's backend servers before anything calls them; storedUser then leaves a
        // user named for this test in place before the app is launched.
        AppRunner.startStandIns();
        ChatUsers.storedUser("升级");
        // The version name and code are read back from the installed package; build is reused
        // below so the first release matches it and the second, build + 1, is the smallest newer
        // code.
        assertEquals("0.8.8.4", SystemUtils.getVersionName(RuntimeEnvironment.getApplication()));
        int build = SystemUtils.getVersionCode(RuntimeEnvironment.getApplication());
        assertEquals(354, build);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

        // start() waits 5 s on home, by which time the check has been answered
        BackendServer.get().system.publish(build, "同版本", true, new byte[16]);
        // start() returns the activities the launch passed through; the second one is cast to
        // MainActivity and treated as the home screen.
        MainActivity current = (MainActivity) AppRunner.start(launch, 2).get(1);
        assertNull("the app's own build is not offered", current.getSupportFragmentManager().findFragmentByTag("vision"));

        // A Random seeded with 7 fills 200,000 bytes the same way on each run; the last assertion
        // compares the installed file with this exact array.
        byte[] apk = new byte[200_000];
        new java.util.Random(7).nextBytes(apk);
        // The true flag marks this release as forced, which the btnCancel visibility check below
        // relies on.
        BackendServer.get().system.publish(build + 1, "新版本已发布", true, apk);
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        // The dialog can only appear after the check's answer arrives, so the tag is polled rather
        // than read once.
        AppRunner.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("vision") != null);
        DialogMustVisionFrag dialog = (DialogMustVisionFrag) home.getSupportFragmentManager().findFragmentByTag("vision");
        // The dialog's views live in its window's decor view, not in the activity's layout, so
        // every lookup goes through root.
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("新版本已发布", ((TextView) root.findViewById(R.id.vision_text)).getText().toString());
        assertEquals("a forced update can't be put off", View.INVISIBLE, root.findViewById(R.id.btnCancel).getVisibility());

        // Under Robolectric this tap only records the started service intent; no download runs
        // until the test builds the service.
        root.findViewById(R.id.btnChange).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(APPUpdateDownLoadService.ACTION_UPDATE, download.getAction());
        // The service is built from the recorded intent and given one start command (flags 0,
        // start id 1), which begins the download.
        APPUpdateDownLoadService service = Robolectric.buildService(APPUpdateDownLoadService.class, download).create().startCommand(0, 1).get();
        TextView progress = root.findViewById(R.id.tv_download_progress);
        // done: the dialog shows 100% and offers the button again, and the package goes to the installer
        AppRunner.waitUntil(() -> "100%".equals(progress.getText().toString()) && shadowOf(service).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnChange).getVisibility());
        // The wait above only peeks, so the install intent is still queued for
        // getNextStartedActivity here.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's path is opened as a file, so the service must have saved the whole
        // download there unchanged.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
