package com.raltalix.qsapp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.music.ApacheHttpTestRunner;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.MusicSelectActivity;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.utils.BDMusicPlayerUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** The music picker: catalogue from the backend, keyboard search through the music SDK, preview and pick. */
@RunWith(ApacheHttpTestRunner.class)
public class MusicPickerTest {

    @BeforeClass
    public static void hostnames() {
        AppRunner.androidHostnameCheck();
    }

    /**
     * Idles the main looper, then sleeps 20 ms, for up to 500 rounds (about 10 s of sleep). The
     * closing assert turns a wait that never succeeds into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void searchPreviewAndPick() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        ChatUsers.storedUser("Picker");
        // the device's player: every source plays for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity picker = AppRunner.show(new Intent(RuntimeEnvironment.getApplication(), MusicSelectActivity.class));

        LinearLayout groups = picker.findViewById(R.id.list_root_view);
        // The catalogue loads asynchronously, so the test waits until both groups are on screen.
        waitFor(() -> groups.getChildCount() == 2);
        assertEquals("热门", ((TextView) groups.getChildAt(0).findViewById(R.id.music_tabname_tv)).getText().toString());
        // a catalogue row previews its track
        ((LinearLayout) groups.getChildAt(0).findViewById(R.id.muice_item_layout)).getChildAt(1).performClick();
        BDMusicPlayerUtil player = BDMusicPlayerUtil.getInstance();
        // The preview counts only once the player reports playing with this row's song id, not
        // merely once it has started preparing.
        waitFor(() -> player.getStatus() == BDMusicPlayerUtil.STATUS_PLAYING && "877590".equals(player.getMusicV2().song_id));

        picker.findViewById(R.id.show_search_text).performClick();
        EditText input = picker.findViewById(R.id.search_input_edt);
        // The padded query must still bring back the two hits awaited below.
        input.setText(" wren ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = picker.findViewById(R.id.search_music_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this `findViewHolderForAdapterPosition` would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Summer Static", ((TextView) first.findViewById(R.id.music_name_tv)).getText().toString());

        first.findViewById(R.id.image_icon_iv).performClick();
        waitFor(() -> player.getStatus() == BDMusicPlayerUtil.STATUS_PLAYING);
        // The search hit's preview replaces the catalogue track in the shared player.
        assertEquals("877599", player.getMusicV2().song_id);

        // The invite button is expected visible once a track is previewing, and clicking it picks
        // that track.
        View invite = picker.findViewById(R.id.tv_invite);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        assertEquals(6900, shadowOf(picker).getResultCode());
        MusicV2 picked = (MusicV2) shadowOf(picker).getResultIntent().getSerializableExtra("key_select_music");
        assertEquals("877599", picked.song_id);
        assertEquals("Summer Static", picked.music_name);
        assertTrue(picker.isFinishing());
    }
}
