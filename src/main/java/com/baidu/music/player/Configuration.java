/*
 * Keeps the music player's settings (cache directory, save directory, maximum cache size,
 * auto-save flag and maximum cache file count) in a private SharedPreferences file and exposes
 * them through setter and getter pairs. Each setter checks its argument, updates an in-memory
 * field where one exists and commits the value. Each getter reads the stored value and falls back
 * to that field, which holds the built-in default until a setter runs on this instance. The path
 * setters also create the directory before saving, and clearCache deletes the entries of whatever
 * directory getCachePath returns. getInstance hands out a shared instance, but the public
 * constructor also allows separate instances over the same file.
 */
package com.baidu.music.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.music.util.LogUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 播放器的配置类
 */
public class Configuration
{
    private static final String TAG = "Configuration";
    
    /**
     * 配置文件，用来存储播放器的配置
     */
    private final String PLAYERSETTINGS_PREFREENCE = "configuration";
    
    /**
     * 是否自动缓存歌曲
     */
    private final String PLAYERSETTINGS_AUTO_SAVE = "auto_save";
    
    /**
     * 歌曲保存路径
     */
    private final String PLAYERSETTINGS_SAVE_PATH = "save_path";
    
    /**
     * 歌曲临时缓存路径
     */
    private final String PLAYERSETTINGS_CACHE_PATH = "cache_path";
    
    /**
     * 最多临时缓存文件个数
     */
    private final String PLAYERSETTINGS_MAX_CACHE_NUMBER = "max_cache_number";
    
    /**
     * 最大缓存大小
     */
    private final String PLAYERSETTINGS_MAX_CACHE_SIZE = "max_cache_size";
    
    /**
     * 默认缓存路径
     */
    private static final String DEFAULT_CACHE_PATH = "/sdcard/baidu/musicsdk/cache/music/";
    
    /**
     * 默认保存路径
     */
    private static final String DEFAULT_SAVE_PATH = "/sdcard/baidu/musicsdk/download/music/";
    
    /**
     * 默认最大缓存大小
     */
    private static final long DEFAULT_CACHE_SIZE = 15 * 1024 * 1024;
    
    /**
     * 默认是否自动缓存
     */
    private static final boolean DEFAULT_AUTO_SAVE = false;
    
    /**
     * 默认缓存歌曲数
     */
    private static final int MAX_CACHE_NUMBER = 1;
    
    /**
     * 实例
     */
    private static Configuration mInstance;
    
    /**
     * In-memory fallbacks for the getters: each starts at its default and is overwritten by the
     * matching setter, but a value present in the preferences file takes precedence.
     */
    private String cachePath = DEFAULT_CACHE_PATH;
    
    /**
     * Used for every getSharedPreferences call; the shared instance keeps whichever context was
     * passed to the first getInstance call that created it.
     */
    private Context mContext;
    
    private String savePath = DEFAULT_SAVE_PATH;
    
    private long cacheSize = DEFAULT_CACHE_SIZE;
    
    private boolean autoSave = DEFAULT_AUTO_SAVE;
    
    public Configuration(Context context)
    {
        mContext = context;
    }
    
    /**
     * 获取实例方法
     * @param context 上下文对象
     * @return Configuration 实例
     */
    public static Configuration getInstance(Context context)
    {
        // The unlocked check skips synchronization once the instance exists, and the re-check
        // inside the lock stops two racing callers from both constructing one; later context
        // arguments are ignored.
        if (mInstance != null)
        {
            return mInstance;
        }
        else
        {
            synchronized (Configuration.class)
            {
                if (mInstance == null)
                {
                    mInstance = new Configuration(context);
                }
            }
            return mInstance;
        }
    }
    
    /**
     * 设置播放器缓存歌曲的路径
     * @param path 路径
     * @throws FileNotFoundException 目录无法创建时抛出
     */
    public void setCachePath(String path) throws FileNotFoundException
    {
        // Empty input is rejected before any field changes, so a rejected call leaves the previous
        // cache path intact.
        if (TextUtil.isEmpty(path))
        {
            throw new IllegalArgumentException("cache path can not be empty");
        }
        
        // Appends a trailing separator so file names can be appended directly; for example
        // "/sdcard/x" becomes "/sdcard/x/", while "/sdcard/x/" is kept as is.
        cachePath = path.endsWith(File.separator) ? path : (path + File.separator);
        
        // cachePath already holds the new value here; if the directory cannot be created nothing
        // is written to the preferences file, but getCachePath still returns this value while no
        // path is stored.
        if (!FileUtil.createNewDirectory(cachePath))
        {
            throw new FileNotFoundException("cachePath : " + path + " not found ");
        }
        
        // commit writes synchronously, so the value is on disk when the method returns.
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PLAYERSETTINGS_CACHE_PATH, cachePath);
        editor.commit();
    }
    
    /**
     * 获取播放器缓存歌曲的路径
     * @return 缓存路径
     */
    public String getCachePath()
    {
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        // A stored path wins; cachePath is used only when the key has never been written.
        String path = mPreferences.getString(PLAYERSETTINGS_CACHE_PATH, cachePath);
        //判断目录是否存在，若不存在则创建目录
        File file = new File(path);
        // mkdirs creates the directory together with any missing parent directories.
        if(!file.exists())
            file.mkdirs();
        // Returned in the form it was stored; paths set through setCachePath end with a separator.
        return path;
    }
    
    /**
     * 设置播放器保存歌曲的路径
     * @param path
     * @throws FileNotFoundException
     */
    public void setSavePath(String path) throws FileNotFoundException
    {
        if (TextUtil.isEmpty(path))
        {
            throw new IllegalArgumentException("save path can not be empty");
        }
        
        // Same normalisation as setCachePath: "/music/dl" becomes "/music/dl/".
        savePath = path.endsWith(File.separator) ? path : (path + File.separator);
        
        LogUtil.d(TAG, "savepath = " + path);
        
        // As in setCachePath, the field is updated before the directory check, so a failure skips
        // only the write to the preferences file.
        if (!FileUtil.createNewDirectory(savePath))
        {
            throw new FileNotFoundException("savePath : " + path + " not found ");
        }
        
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PLAYERSETTINGS_SAVE_PATH, savePath);
        editor.commit();
    }
    
    /**
     * 获取播放器保存歌曲的路径
     * @return 保存路径
     */
    public String getSavePath()
    {
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        // Unlike getCachePath, this does not create the directory; callers get the path whether or
        // not it exists.
        return mPreferences.getString(PLAYERSETTINGS_SAVE_PATH, savePath);
    }
    
    /**
     * 设置最大缓存大小
     * @param size
     */
    public void setCacheSize(long size)
    {
        // Negative sizes throw; zero passes the check and is stored.
        if (size < 0)
        {
            throw new IllegalArgumentException("cache size must greatter than zero");
        }
        cacheSize = size;
        
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PLAYERSETTINGS_MAX_CACHE_SIZE, size);
        editor.commit();
    }
    
    /**
     * 获取最大缓存大小
     * @return 最大缓存大小
     */
    public long getMaxCacheSize()
    {
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        // Returns the stored size, or the last value set on this instance, or 15,728,640 when
        // neither exists.
        return mPreferences.getLong(PLAYERSETTINGS_MAX_CACHE_SIZE, cacheSize);
    }
    
    /**
     * 设置是否自动缓存
     * @param auto 是否自动缓存
     */
    public void setAutoSave(boolean auto)
    {
        autoSave = auto;
        
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PLAYERSETTINGS_AUTO_SAVE, auto);
        editor.commit();
    }
    
    /**
     * 获取此时的自动缓存开关,该开关仅在sdk内部使用，外部使用时，是否缓存交由上层应用控制
     * @return	true 表示提供缓存，false表示不提供缓存
     */
    public boolean isAutoSave()
    {
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        // As with the other getters, a stored flag overrides the autoSave field.
        return mPreferences.getBoolean(PLAYERSETTINGS_AUTO_SAVE, autoSave);
    }
    
    /**
     * 获取最大缓存文件个数
     * @return 最大缓存文件个数
     */
    public int getMaxCacheNumber()
    {
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        // No in-memory field backs this setting, so the fallback is always the constant 1.
        return mPreferences.getInt(PLAYERSETTINGS_MAX_CACHE_NUMBER, MAX_CACHE_NUMBER);
    }
    
    /**
     * 设置最大缓存文件个数
     */
    public void setMaxCacheNumber(int number)
    {
        // Any int, including zero or a negative number, is stored without checks.
        SharedPreferences mPreferences = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PLAYERSETTINGS_MAX_CACHE_NUMBER, number);
        editor.commit();
    }
    
    /**
     * 清除缓存文件夹
     */
    public void clearCache()
    {
        // The local variable shadows the field; the path comes from getCachePath, so a stored path
        // is used and the directory is created if it is missing.
        String cachePath = getCachePath();
        File cacheDirectory=new File(cachePath);
        File[] files=cacheDirectory.listFiles();
        // listFiles returns null when the path is not a readable directory or an I/O error occurs;
        // in that case nothing is deleted.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
			// Only direct entries are removed: File.delete removes files and empty directories, so
			// non-empty subdirectories remain, and individual delete failures are ignored.
			files[i].delete();
		}
    }
}
