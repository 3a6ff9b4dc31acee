/*
 * Drives the SDK's search, song info, playlist, playback and download calls against MusicApiServer
 * under Robolectric, with org.apache.http loaded through ApacheHttpTestRunner. setUp
 * re-initialises SDKEngine and fetches the SearchManager before each test. Results that come back
 * through listeners are awaited by idling the paused main looper in short sleep loops, each capped
 * at 3 to 10 seconds.
 */
package com.baidu.music.onlinedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.baidu.music.SDKEngine;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.SearchSuggestion;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.payment.alipay.FileDownloader;
import com.baidu.music.player.StreamPlayer;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.music.MusicApiServer;

/**
 * The music SDK's online calls against the music API stand-in, reached through the SDK's
 * baidu.music.origins setting.
 */
@RunWith(com.baidu.music.ApacheHttpTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineMusicTest {

    /** One application context throughout, as the SDK's singletons keep the first they are given. */
    private static Context context;
    private SearchManager search;

    @Before
    public void setUp() throws Exception {
        MusicApiServer.start();
        if (context == null) {
            // Robolectric gives each test a new application; only the first is kept, because the
            // SDK's singletons stay bound to the context they first received.
            context = RuntimeEnvironment.getApplication();
        }
        // Re-run before every test, so a test that re-initialises with another secret, as
        // playlistPageWithoutResultIsDropped does, still leaves the next test the right keys.
        SDKEngine.getInstance().init(context, "BAIDU_MUSIC_APP_KEY_PLACEHOLDER",
                "BAIDU_MUSIC_SECRET_KEY_PLACEHOLDER", "music_basic");
        search = OnlineManagerEngine.getInstance(context).getSearchManager(context);
    }

    /**
     * Returns null if no result arrives within 500 rounds of idle plus a 20 ms sleep, about 10 s;
     * callers then fail on the null.
     */
    private SearchResult searchAsync(String keyword, int page) throws InterruptedException {
        final AtomicReference<SearchResult> result = new AtomicReference<>();
        search.searchMusicAsync(keyword, page, 20, new SearchManager.SearchListener() {
            @Override
            public void onSearchMusic(SearchResult r) {
                result.set(r);
            }

            @Override
            public void onGetSearchSuggestion(SearchSuggestion s) {
            }

            @Override
            public void onSearchLyric(String lrc) {
            }

            @Override
            public void onSearchArtistAvatar(String avatarUrl) {
            }

            @Override
            public void onSearchAlbumPicture(String avatarUrl) {
            }
        });
        // Idling runs callbacks the SDK posted to the paused main looper, and the sleep gives its
        // background request time to finish.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void searchPagesTheCatalogueHits() throws Exception {
        // With a page size of 20 over 21 hits, page 1 holds hits 1 to 20 and page 2 only the 21st.
        SearchResult first = searchAsync("loopback", 1);
        assertEquals(50000, first.getErrorCode());
        // mCount carries the total as a String, not the size of the page.
        assertEquals("21", first.mCount);
        assertEquals(20, first.getItems().size());
        assertEquals("877578", first.getItems().get(0).mId);
        assertEquals("Morning Tide", first.getItems().get(0).mTitle);
        assertEquals("Lena Hart", first.getItems().get(0).mArtist);
        SearchResult second = searchAsync("loopback", 2);
        assertEquals(1, second.getItems().size());
        assertEquals("Last Ferry", second.getItems().get(0).mTitle);
    }

    @Test
    public void emptySearchTextSendsNoRequest() throws Exception {
        SearchResult result = searchAsync("", 1);
        assertEquals(-904, result.getErrorCode());
        assertTrue(result.getItems().isEmpty());
    }

    @Test
    public void invalidSessionMapsTo905AndIsRenewed() {
        assertEquals(50000, search.searchMusic("wren", 1, 20).getErrorCode());
        // Once the server revokes its sessions, the next search is refused with -905 and
        // OAuthHelper.validate reports -1 for the stored public token.
        MusicApiServer.get().revokeSessions();
        SearchResult refused = search.searchMusic("wren", 1, 20);
        assertEquals(-905, refused.getErrorCode());
        assertEquals(-1, OAuthHelper.validate(context, "public_client_credentials_token"));
        // The search after that must succeed again with the two "wren" hits, so the refusal must
        // have led the SDK to obtain a new token.
        SearchResult again = search.searchMusic("wren", 1, 20);
        assertEquals(50000, again.getErrorCode());
        assertEquals(2, again.getItems().size());
    }

    @Test
    public void songInfoGivesPlayableFileLink() throws Exception {
        Music music = OnlineManagerEngine.getInstance(context).getMusicManager(context)
                .getMusicSync(877590L, MusicManager.TYPE_LISTEN, "128");
        assertEquals(50000, music.getErrorCode());
        assertEquals("Small Fires", music.mTitle);
        MusicFile file = music.getItems().get(0);
        // AudioSystem reads the header over HTTP from mFileLink, so the link must serve a WAVE
        // file with at least one frame.
        AudioFileFormat format = AudioSystem.getAudioFileFormat(new URL(file.mFileLink));
        assertEquals(AudioFileFormat.Type.WAVE, format.getType());
        assertTrue(format.getFrameLength() > 0);
    }

    @Test
    public void songInfoGivesFileDuration() throws Exception {
        MusicFile file = OnlineManagerEngine.getInstance(context).getMusicManager(context)
                .getMusicSync(877590L, MusicManager.TYPE_LISTEN, "128").getItems().get(0);
        AudioFileFormat format = AudioSystem.getAudioFileFormat(new URL(file.mFileLink));
        // Duration in seconds is frames over frame rate, rounded: 88200 frames at 44100 frames per
        // second gives 2, which must equal mFileDuration as the String "2".
        long seconds = Math.round(format.getFrameLength() / format.getFormat().getFrameRate());
        assertEquals(String.valueOf(seconds), file.mFileDuration);
    }

    /** Records the play list errors the SDK reports. */
    private static PlayinglistManager.OnPlayListListener errorsTo(final AtomicReference<Integer> error) {
        // The other callbacks are left empty, so only an error code ends up in the reference, and
        // null means none was reported.
        return new PlayinglistManager.OnPlayListListener() {
            public void onPlayerPrepared() {
            }

            public void onPlayInfoChanged() {
            }

            public void onPlayListChanged() {
            }

            public void onPlayListEnd() {
            }

            public void onPlayError(int errcode) {
                error.set(errcode);
            }

            public void onPlayStatusChanged() {
            }
        };
    }

    @Test
    public void playlistPageWithoutResultIsDropped() throws Exception {
        PlaylistManager playlists = PlaylistManager.getPlaylistInstance(context);
        playlists.initPlayer(context);
        AtomicReference<Integer> error = new AtomicReference<>();
        playlists.setPlayListListener(errorsTo(error));
        // The token request is refused, so the page request ends without a result object.
        OAuthHelper.clearToken(context, "public_client_credentials_token");
        // This is the secret that gets refused; the next test's setUp re-initialises with the
        // right one.
        SDKEngine.getInstance().init(context, "BAIDU_MUSIC_APP_KEY_PLACEHOLDER", "WRONG_SECRET", "music_basic");
        AtomicReference<Integer> collected = new AtomicReference<>();
        // Baseline of finished pool tasks: the wait below expects two more, one for each of the
        // following calls, or gives up after about 10 s.
        long done = DataRequestThreadPool.getInstance().getCompletedTaskCount();
        playlists.loadPlaylist("5801");
        playlists.collectPlayList(context, "5801", collected::set);
        for (int i = 0; i < 500 && DataRequestThreadPool.getInstance().getCompletedTaskCount() < done + 2; i++) {
            Thread.sleep(20);
        }
        // The looper is idled only after both tasks have finished, so any callback they posted
        // runs before the assertions, and neither an error code nor a collected list may reach the
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(error.get());
        assertNull(collected.get());
    }

    @Test
    public void playbackErrorReachesListenerWithItsCode() throws Exception {
        // A 3000 ms medium with no preparation delay that reports MEDIA_ERROR_SERVER_DIED 500 ms
        // into playback; the provider hands it out for every data source.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        StreamPlayer player = new StreamPlayer(context);
        AtomicReference<Integer> error = new AtomicReference<>();
        player.setPlaylistListener(errorsTo(error));
        Music song = new Music();
        song.mId = "877590";
        player.setPlayList(Collections.singletonList(song));
        player.playCurrent();
        for (int i = 0; i < 500 && error.get() == null; i++) {
            // idleFor advances the main looper's clock by 20 ms per round, so the error due at 500
            // ms falls well inside the 500 rounds, 10 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(MediaPlayer.MEDIA_ERROR_SERVER_DIED), error.get());
    }

    @Test
    public void downloadFromUnreachableHostEnds() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the download cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        File file = File.createTempFile("installer", ".apk");
        FileDownloader downloader = new FileDownloader("http://127.0.0.1:" + port + "/alipay.apk", file.getPath(), false);
        downloader.start();
        for (int i = 0; i < 250 && !downloader.isFinished(); i++) {
            Thread.sleep(20);
        }
        // Read before stop(), so the stop cannot be what marks the download finished.
        boolean finished = downloader.isFinished();
        downloader.stop();
        assertTrue(finished);
    }

    @Test
    public void songSkippedToWhileTheLastLoadsStaysCurrent() throws Exception {
        StreamPlayer player = new StreamPlayer(context);
        Music first = new Music();
        first.mId = "877590";
        Music lossless = new Music();
        lossless.mId = "877591";
        lossless.mTitle = "Harvest Moon Waltz";
        lossless.bitrate = "flac";
        player.setPlayList(Arrays.asList(first, lossless));
        player.playCurrent();
        // playNext comes straight after playCurrent, while the first song is still loading, and
        // that late load must not take the player back to it.
        player.playNext();
        // The loop ends early only if the title changes; otherwise it runs all 150 rounds, about 3
        // s, and the title must still be the second song's.
        for (int i = 0; i < 150 && "Harvest Moon Waltz".equals(player.getMusicTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("Harvest Moon Waltz", player.getMusicTitle());
    }
}
