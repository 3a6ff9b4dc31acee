package com.raltalix.qsapp.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.music.MList;
import com.raltalix.qsapp.model.music.Music;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The background music tracks: where a track's file is kept, and keeping the stored track list
 * in step with the server's (music/index, the tracks as its items).
 */
public class MusicUtils {
    private static final Gson GSON = new Gson();
    public MusicUtils(Context context) {
    }

    /** The local file of the track at this url (it may not be downloaded yet). */
    public String getLocalPath(String url) {
        String name = MD5Utils.getMD5String(url == null ? "" : url);
        String suffix = FileUtils.getFileSuffix(FileUtils.getVideoKeyFromUrl(url));
        return new File(FileUtils.getMusicDir(), name + suffix).getAbsolutePath();
    }

    /**
     * Fetches the server's track list and stores it: new tracks are added, known ones updated,
     * and tracks the server no longer lists are removed along with their files.
     */
    public void synMusicData() {
        if (ServiceManager.userService == null || DbManager2.getInstance() == null) {
            return;
        }
        ServiceManager.userService.musicIndex().enqueue(new HuluCallback<Data<MList, Object>>() {
            @Override
            protected void onOk(Call<Data<MList, Object>> call, @NonNull Response<Data<MList, Object>> response) {
                // The tracks come as the answer's items.
                Object items = response.body().items;
                if (items == null) {
                    return;
                }
                List<Music> musics = GSON.fromJson(GSON.toJsonTree(items), new TypeToken<List<Music>>() {
                }.getType());
                if (musics != null) {
                    save(musics);
                }
            }

            @Override
            protected void onNotOk(Call<Data<MList, Object>> call, Response<Data<MList, Object>> response) {
            }

            @Override
            public void onSafeFailure(Call<Data<MList, Object>> call, Throwable t) {
            }
        });
    }

    private void save(List<Music> musics) {
        DbManager2 db = DbManager2.getInstance();
        Set<Integer> ids = new HashSet<>();
        for (Music music : musics) {
            ids.add(music.id);
            if (db.selectMusicById(music.id) == null) {
                db.insertMusic(music);
            } else {
                db.updateMusic(music);
            }
        }
        List<Music> stored = db.selectMusics();
        List<Music> removed = new ArrayList<>();
        if (stored != null) {
            for (Music music : stored) {
                if (!ids.contains(music.id)) {
                    removed.add(music);
                    FileUtils.deleteFile(getLocalPath(music.url));
                }
            }
        }
        if (!removed.isEmpty()) {
            db.deleteMusic(removed);
        }
    }
}
