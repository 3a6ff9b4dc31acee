/*
 * Keeps a small key:value settings file in the app's internal files directory, and builds the
 * external-storage folders for music, lyrics and downloads. One lazily created instance holds the
 * file path. writeConfig appends a single line, while both writeBatchConfig overloads rewrite the
 * whole file. readConfig parses the file again on every call through loadConfig. Each line is
 * split at its first colon and the map is filled from top to bottom, so when a key was appended
 * more than once the later line wins.
 */
package com.baidu.music.helper;

import android.content.Context;
import android.os.Environment;

import com.baidu.music.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件读取
 *
 */
public class ConfigurationHelper {

    private static final String TAG = "Configuration";

    private static final String DIR_MUSIC = "/baidu/music";
    //歌词路径
    private static final String DIR_LYRIC = "/lyric";
    //默认下载路径
    private static final String DIR_DOWNLOAD = "/download";

    /**
     * Only the first colon on a line splits key from value when reading, so a value may contain
     * colons but a key cannot. For example, the line "a:b:c" reads back as key "a" with value
     * "b:c".
     */
    private static final char SEPERATOR = ':';

    /**
     * Created once by getInstance and then shared; the Context from the first call is the one
     * kept, and contexts passed later are ignored.
     */
    private static ConfigurationHelper mInstance;

    /**
     * Replaced on each readConfig call; it is null when the file is absent or could not be read.
     */
    private Map<String, String> mConfig;

    private Context mContext;

    private String mConfigFilename;

    private ConfigurationHelper(Context context) {
        mContext = context;
        // The path is fixed at construction, under the internal files directory, as
        // <filesDir>/baidumusic_config.
        mConfigFilename = mContext.getFilesDir().getAbsolutePath() + File.separator + "baidumusic_config";
    }

    /**
     * Get instance
     */
    public static synchronized ConfigurationHelper getInstance(final Context context) {
        // The method is synchronized, so concurrent first calls still create just one instance.
        if (null == mInstance) {
            mInstance = new ConfigurationHelper(context);
        }
        return mInstance;
    }

    private boolean fileExists(final String filename) {
        File file = new File(filename);
        return file.exists();
    }

    private boolean createConfigFile(final String filename) throws IOException {
        File file = new File(mConfigFilename);
        return file.createNewFile();
    }

    /**
     * 写配置文件，格式为key:value
     *
     * @throws IOException
     */
    public void writeConfig(final String key, final String value) throws IOException {
        if (!fileExists(mConfigFilename)) {
            createConfigFile(mConfigFilename);
        }
        // FileWriter in append mode keeps the existing lines and adds this key:value line at the
        // end.
        BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename, true));
        try {
            // Appending twice with the same key keeps both lines. For example,
            // writeConfig("vol","5") and then writeConfig("vol","8") make readConfig("vol") return
            // "8".
            writer.write(key + SEPERATOR + value + "\n");
        } finally {
            writer.close();
        }
    }

    /**
     * 批量写配置文件
     *
     * @param config 配置数据
     * @throws IOException
     */
    public void writeBatchConfig(final Map<String, String> config) throws IOException {
        // A null map returns without touching the file; an empty map leaves the file empty.
        if (config == null) {
            LogUtil.d(TAG, "illegal params.");
            return;
        }

        if (!fileExists(mConfigFilename)) {
            createConfigFile(mConfigFilename);
        }
        // Opening without append truncates the file, so any key missing from the map is lost.
        // Lines come out in the map's iteration order.
        BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename));
        for (String key : config.keySet()) {
            writer.write(key + SEPERATOR + config.get(key) + "\n");
        }
        writer.close();
    }

    public void writeBatchConfig(final String[] keys, final String[] values) throws IOException {
        // Null arrays or arrays of different lengths are logged, and nothing is written.
        if (keys == null || values == null || keys.length != values.length) {
            LogUtil.d(TAG, "illegal params.");
            return;
        }

        if (!fileExists(mConfigFilename)) {
            createConfigFile(mConfigFilename);
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename));
        for (int i = 0; i < keys.length; i++) {
            // Writing stops at the first null key, so later pairs are dropped. A null value is
            // written as the text "null" by string concatenation.
            if (keys[i] == null) {
                break;
            }
            writer.write(keys[i] + SEPERATOR + values[i] + "\n");
        }
        writer.close();
    }

    /**
     * 读相应key的配置项
     */
    public String readConfig(final String key) {
        // Reads the file again on each call, so entries from any write method show up at once.
        // Returns null when the file is missing, unreadable or has no such key.
        mConfig = loadConfig();
        return mConfig == null ? null : mConfig.get(key);
    }

    private Map<String, String> loadConfig() {
        if (fileExists(mConfigFilename)) {
            Map<String, String> config = new HashMap<String, String>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(mConfigFilename));
                String line;
                while ((line = reader.readLine()) != null) {
                    int index = line.indexOf(SEPERATOR);
                    // Lines without a colon are skipped. A line like ":x" stores an empty key.
                    if (index < 0) {
                        continue;
                    }
                    config.put(line.substring(0, index), line.substring(index + 1));
                }
                // The finally block still runs after this return, so the reader is closed on
                // success as well as on failure.
                return config;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Reached when the file does not exist or reading threw an exception.
        return null;
    }

    /**
     * 获取音乐文件存储主路径
     */
    public static String getMusicBasePath() {
        // Builds <external storage root>/baidu/music. The lyric and download paths below add
        // /lyric and /download to it.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + DIR_MUSIC;
    }

    /**
     * 获取歌词缺省存储路径
     */
    public static String getDefaultLyricPath() {
        return getMusicBasePath() + DIR_LYRIC;
    }

    /**
     * 获取音乐文件缺省下载路径
     */
    public static String getDefaultDownloadPath() {
        return getMusicBasePath() + DIR_DOWNLOAD;
    }

}
