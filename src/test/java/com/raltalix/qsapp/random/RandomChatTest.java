/*
 * Opens RandomChatActivity signed in and checks that the report button writes a non-empty
 * screenshot.png at the external storage root. Native graphics mode lets drawing the view produce
 * real pixels.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RandomChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Random chat: the report button keeps a screenshot of the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandomChatTest {

    @Test
    public void reportKeepsScreenshot() throws Exception {
        RandomTestSupport.signIn();
        RandomChatActivity screen = Robolectric.buildActivity(RandomChatActivity.class, RandomTestSupport.intent(RandomChatActivity.class)).setup().get();
        File shot = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        // Removing any earlier file ensures a positive length can only come from this click.
        shot.delete();
        assertFalse(shot.exists());
        screen.findViewById(R.id.iv_report).performClick();
        // File.length gives 0 for a missing file, so this also proves the file exists.
        assertTrue(shot.length() > 0);
    }
}
