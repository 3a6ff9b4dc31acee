/*
 * Drives the preview screen's editing tools end to end and checks that each choice travels with
 * the sent video. One test draws a pen stroke and holds a filter, then reads both back from the
 * preview's per-frame magic map. Another picks a topic, an @friend and a visibility, then checks
 * the finished upload bean and the friend's feed. A third picks a music track and checks that it
 * plays over the preview and is named in the sent effect package's info.json. The private helpers
 * launch each picker from the intent the preview started and feed its result back with
 * receiveResult.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static com.raltalix.qsapp.features.friend.StandInUsers.signInApp;
import static com.raltalix.qsapp.features.friend.StandInUsers.texts;
import static com.raltalix.qsapp.features.friend.StandInUsers.withText;
import static com.raltalix.qsapp.media.PreviewEditTest.awaitEditor;
import static com.raltalix.qsapp.media.PreviewEditTest.idle;
import static com.raltalix.qsapp.media.PreviewEditTest.offerMagicItem;
import static com.raltalix.qsapp.media.PreviewEditTest.offerMagicZip;
import static com.raltalix.qsapp.media.PreviewEditTest.openMagicEditor;
import static com.raltalix.qsapp.media.PreviewEditTest.openPreview;
import static com.raltalix.qsapp.media.PreviewEditTest.playingPreview;
import static com.raltalix.qsapp.media.PreviewEditTest.recordFriendCircleVideo;
import static com.raltalix.qsapp.media.PreviewEditTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.effect.utils.ZIPExtract;
import com.google.gson.JsonObject;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.activity.SearchTopicTagActivity;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.fragment.DialogPermissonFrag;
import com.raltalix.qsapp.fragment.EditMagicPenFrag;
import com.raltalix.qsapp.fragment.EditMyVideoFrag;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.MusicUtils;
import com.raltalix.qsapp.view.MusicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.storage.StorageServer;

/**
 * The preview's other tools: the magic pen and filter editors on the recording's frames, the topic, @friends and
 * visibility pickers whose choices go into the friend-circle post, and background music.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewToolsTest {

    /** Each test is a new start of the app: the tap guard keeps no send of an earlier one (its clock starts anew). */
    @Before
    public void freshTapGuard() {
        // Delegates to HlsUploadTest so the tap guard's state and clock are reset before each test
        // here.
        HlsUploadTest.freshTapGuard();
    }

    /**
     * Gives the event the same down time and event time, both the current uptime, with no meta
     * state. Callers dispatch these in sequence to fake a gesture.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    @Config(shadows = PreviewEditTest.SizedPlayer.class)
    public void penStrokeAndHeldFilterGoWithTheVideo() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        // the magic resources on offer: a pen and a filter (its shader named after it), one zip in the store
        offerMagicZip("tools", "p1.json", "{}", "MagicFilter1f.fsh", "void main(){}");
        // The item names p1 and MagicFilter1 must match the zip's files and the values asserted at
        // the end.
        offerMagicItem("mohuanbi", "p1", "2", "stars", "#00ff00");
        offerMagicItem("texiao", "MagicFilter1", "3", "warm", "#0000ff");
        PreviewActivity preview = playingPreview(recordFriendCircleVideo());

        // the pen editor: a finger drawn across the playing frames, then kept
        EditMagicPenFrag penEditor = (EditMagicPenFrag) openMagicEditor(preview, R.id.btn_magic_pen, "magicpen");
        assertNotNull(penEditor);
        // Down, move and up go to the editor's root view. The idle pauses let the main looper run
        // while the preview plays, so the stroke spans playing frames.
        penEditor.editRootView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        idle(40);
        penEditor.editRootView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 400));
        idle(80);
        penEditor.editRootView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 400));
        tap(penEditor.getView().findViewById(R.id.btn_confirm));
        // The pen button on the preview is selected only once the editor's confirm has kept the
        // edit.
        assertTrue(preview.findViewById(R.id.btn_magic_pen).isSelected());

        // the filter editor: the filter held down on the list while the frames play, then kept
        tap(preview.findViewById(R.id.btn_effects));
        EditMyVideoFrag filterEditor = (EditMyVideoFrag) awaitEditor(preview, "effectFrag");
        assertNotNull(filterEditor);
        RecyclerView filters = filterEditor.getView().findViewById(R.id.bottom_selector_for_effect);
        View item = filters.getChildAt(0);
        // Finds the centre of the first filter item in the list's coordinates. For an item at left
        // 0 with width 120 and top 0 with height 80, the touch lands at (60, 40).
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        filters.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The 700 ms between down and up makes the touch a hold on the filter rather than a tap.
        idle(700);
        filters.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        tap(filterEditor.getView().findViewById(R.id.btn_confirm));
        assertTrue(preview.findViewById(R.id.btn_effects).isSelected());

        // both edits are in the video's magic, frame by frame, for the mix that sends it
        boolean drawn = false, filtered = false;
        // magicString maps frames to their VideoMagic. Every pen point on every frame must name
        // p1, and every frame that has a filter list must have MagicFilter1 first.
        for (VideoMagic magic : preview.getEditHelper().getVideoParams().magicString.values()) {
            if (magic.pen != null) {
                for (MagicInfo p : magic.pen) {
                    assertEquals("p1", p.m);
                    drawn = true;
                }
            }
            if (magic.filter != null) {
                assertEquals("MagicFilter1", magic.filter.get(0).m);
                filtered = true;
            }
        }
        assertTrue("pen points", drawn);
        assertTrue("filter frames", filtered);
    }

    /** The friend of the signed-in user picked in the @friends picker the preview opens. */
    private static void pickFriend(PreviewActivity preview, String name) throws Exception {
        // The @ icon starts the picker for a result, and the test checks it uses request code
        // 6600.
        tap(preview.findViewById(R.id.iv_at_friend));
        ShadowActivity.IntentForResult at = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(6600, at.requestCode);
        // The picker is built from the exact intent the preview started, so it gets the same
        // extras.
        SendFriendActivityV2 picker = Robolectric.buildActivity(SendFriendActivityV2.class, at.intent).setup().get();
        View list = picker.findViewById(R.id.lvShow);
        // The friend list loads in the background, so the test polls until the name is shown
        // before clicking it.
        waitUntil(() -> texts(list).contains(name));
        withText(list, name).performClick();
        // Clicking tipcount confirms the selection, which must finish the picker. Its result code
        // and intent are then handed back to the preview, as the system would do on return.
        picker.findViewById(R.id.tipcount).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(preview).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The visibility dialog the preview shows, answered with one of its buttons. */
    private static void chooseVisibility(PreviewActivity preview, int button) {
        tap(preview.findViewById(R.id.iv_permission));
        // Only an added DialogPermissonFrag counts, so a dialog that is no longer attached is not
        // tapped. The method taps one button and returns. If no such dialog is found it throws
        // AssertionError.
        for (Fragment dialog : preview.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof DialogPermissonFrag && dialog.isAdded()) {
                tap(dialog.getView().findViewById(button));
                return;
            }
        }
        throw new AssertionError("no visibility dialog");
    }

    private static int icon(PreviewActivity preview) {
        // Reads the resource id that Robolectric recorded when the visibility icon's drawable was
        // created, so tests can compare it against R.drawable ids.
        return shadowOf(((ImageView) preview.findViewById(R.id.iv_permission)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void topicFriendsAndVisibilityGoIntoThePost() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        AppRunner.onWifi();
        User me = signInApp("我");
        User friend = signUp("阿甲");
        post(friend.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", friend.uid, "status", "1", "orderId", "");
        FcApi.Topic topic = BackendServer.get().fc.addTopic("夜市小吃");
        final VideoBean[] sent = new VideoBean[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The callback is registered under the name "test". When the project finishes it stores
        // the bean only on success, leaving null on failure, and releases the latch either way.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback("test", new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            public void onLVideoStart(String videoKey, VideoBean videoBean) {
            }

            public void onLVideoProgress(VideoBean videoBean) {
            }

            public void onLVideoFinished(String videoKey, boolean isSucceed, VideoBean videoBean) {
                sent[0] = isSucceed ? videoBean : null;
                done.countDown();
            }
        });
        String key = recordFriendCircleVideo();
        PreviewActivity preview = (PreviewActivity) openPreview(key);

        // the topic picker: a search, a result tapped, shown on the preview
        tap(preview.findViewById(R.id.pre_tv_topic));
        // The topic picker is started for a result with request code 10003.
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(10003, pick.requestCode);
        SearchTopicTagActivity search = Robolectric.buildActivity(SearchTopicTagActivity.class, pick.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("夜市");
        RecyclerView results = search.findViewById(R.id.rv_result);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        shadowOf(preview).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The preview shows the chosen topic's name with a leading "#".
        assertEquals("#夜市小吃", ((TextView) preview.findViewById(R.id.pre_tv_topic)).getText().toString());

        // a friend @-ed; "only me" drops the @s, "friends" keeps the next one
        RecyclerView ats = preview.findViewById(R.id.pre_rv_at_imgs);
        pickFriend(preview, "阿甲");
        assertEquals(1, ats.getAdapter().getItemCount());
        // Choosing "only me" swaps the icon and empties the @ list. After switching to "friends",
        // the friend has to be picked again to reappear.
        chooseVisibility(preview, R.id.btnPermissionMe);
        assertEquals(R.drawable.ic_only_me, icon(preview));
        assertEquals(0, ats.getAdapter().getItemCount());
        chooseVisibility(preview, R.id.btnPermissionFriend);
        assertEquals(R.drawable.ic_only_friends, icon(preview));
        pickFriend(preview, "阿甲");
        assertEquals(1, ats.getAdapter().getItemCount());

        tap(preview.findViewById(R.id.btn_send_jump));
        // HlsUploadTest.await waits up to 60 on the latch and returns false if time runs out.
        assertTrue(HlsUploadTest.await(done, 60));
        assertNotNull(sent[0]);
        // With one friend picked, the bean's ats field is just that friend's uid. The visibility
        // last chosen, friends, reaches the bean as friendsPermission 1.
        assertEquals(friend.uid, sent[0].ats);
        assertEquals(1, sent[0].friendsPermission);
        // The post is read from the friend's feed, so it must be visible to the friend. Its first
        // entry carries the recorded key and the topic id.
        JsonObject post = PreviewSendTest.feed(friend).get(0).getAsJsonObject();
        assertEquals(key, post.get("videokey").getAsString());
        assertEquals(topic.id, post.get("topicid").getAsString());
    }

    @Test
    public void pickedTrackPlaysWithThePreviewAndGoesWithTheVideo() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        HlsUploadTest.signIn();
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = HlsUploadTest.projectFinished(ok);
        // a track music/index lists, its file in the store; the app syncs it as it does on going to background
        StorageServer.get().write("music/rain.mp3", new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0});
        Map<String, Object> track = new HashMap<>();
        track.put("id", 7);
        track.put("url", StorageServer.get().fileUrl("music/rain.mp3"));
        BackendServer.get().music.tracks.add(track);
        // synMusicData pulls the list into the local database. The test polls until track 7 is
        // there before opening the preview.
        new MusicUtils(LibApp.getAppContext()).synMusicData();
        waitUntil(() -> DbManager2.getInstance().selectMusicById(7) != null);
        String local = new MusicUtils(LibApp.getAppContext()).getLocalPath((String) track.get("url"));
        // Robolectric's ShadowMediaPlayer only prepares data sources it has media info for. The
        // track's local path is registered with a 3000 ms duration so the music player can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
        String key = recordFriendCircleVideo();
        PreviewActivity preview = (PreviewActivity) openPreview(key);

        // the music button lists "no music" and the track; the track is fetched and plays over the preview
        tap(preview.findViewById(R.id.btn_add_music));
        RecyclerView tracks = ((MusicView) preview.findViewById(R.id.layout_music_select)).musicRv;
        assertTrue(tracks.isShown());
        // The music list shows two rows: "no music" at index 0 and the track at index 1.
        waitUntil(() -> tracks.getChildCount() == 2);
        tap(tracks.getChildAt(1));
        // The music player is reached by reflection: the video view's mMusicPlayer, then its
        // mPlayer. mPlayer is set only once the track is fetched, so the test waits for it.
        Object music = ReflectionHelpers.getField(preview.findViewById(R.id.video_view), "mMusicPlayer");
        waitUntil(() -> ReflectionHelpers.getField(music, "mPlayer") != null);
        MediaPlayer player = ReflectionHelpers.getField(music, "mPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(local), shadowOf(player).getDataSource());

        tap(preview.findViewById(R.id.btn_send_jump));
        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        // After sending, the video's effect zip URL is read from CommonDB. The unpacked directory
        // under VideoMagicSDKHelp.SUBPATH must hold an info.json naming musicId "7" as a string.
        String url = CommonDB.instance.getVideoEffectUrlByKey(key).zipurl;
        File res = new File(ZIPExtract.getUnzipPath(url, VideoMagicSDKHelp.SUBPATH));
        String info = new String(Files.readAllBytes(new File(res, "info.json").toPath()), "UTF-8");
        assertTrue(info, info.contains("\"musicId\":\"7\""));
    }
}
