package com.baidu.music.audiofp;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.net.PreemptiveAuthorizer;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.EntityUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Identifies a song in one of two ways: by its tags plus a whole-file MD5, or by uploading a
 * sample cut by the native fingerprint library.
 */
@Instrumented
public class AudioFP {
    private static final String TAG = "AudioFP";

    private static final String URL_PRE = "https://openapi.baidu.com/file/2.0/music/";

    private static final String URL = URL_PRE + "song/afp?";

    private static final String AUDIO_URL = "https://openapi.baidu.com/rest/2.0/music/song/audio?";

    private static final String sampleFile = "sample.wma";
    private static final String FORMAT = "mp3";

    private static final int VERSION = 1;
    private Context mContext;

    private boolean isCancel = false;

    private DefaultHttpClient mHttpClient;

    static {
        // Loaded once when the class initialises; without the native library the class cannot be
        // used at all.
        System.loadLibrary("audiofp");
    }

    /**
     * @param path
     *            音频文件的路径
     * @param outfile
     *            采样文件的输出路径
     * @return
     */
    private static native AudioFPMD5 getAudioFP(String path, String outfile);

    public AudioFP(Context context) {
        mContext = context;
    }

    public Music getMusicFromTitle(Context context, String path, String title, String album, String artist)
            throws AudioFPException {
        AudioFPResult result = new AudioFPResult();
        File f = new File(path);
        if (!f.exists()) {
            throw new AudioFPException(1, "File does not exist: " + path);
        }
        if (!f.canRead()) {
            throw new AudioFPException(1, "Can't read file: " + path);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("artist", artist);
        params.put("album", album);
        // getFileMD5 yields null when the file cannot be opened, read or hashed.
        params.put("fmd5", getFileMD5(f));
        params.put("cmd5", "");
        params.put("version", "1002");
        params.put("source", "12122");
        params.put("req_type", "1");
        params.put("match_flag", "7");
        params.put("pcm_version", "0");
        params.put("filesize", "" + f.length());
        params.put("access_token",
                OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());

        result = new DataAcquirer<AudioFPResult>().acquire(context, AUDIO_URL, params, result, 0L);

        // Only error code 50000 returns the tag-based match. Any other code falls back to
        // fingerprinting the audio itself.
        if (result.getErrorCode() == 50000) {
            return result.music;
        } else {
            return searchMusic(path);
        }
    }

    /**
     * @param path
     *            音频文件的路径
     * @return
     */
    public Music searchMusic(String path) throws AudioFPException {
        Music music = null;
        AudioFPMD5 fp;

        // This name in the cache dir is fixed, so each search overwrites the previous sample; this
        // same path is the one that gets uploaded.
        String f = mContext.getCacheDir().getAbsolutePath() + File.separator + sampleFile;
        LogUtil.d(TAG, f);
        File file = new File(path);
        if (!file.exists()) {
            throw new AudioFPException(1, "File does not exist: " + path);
        }

        if (!file.canRead()) {
            throw new AudioFPException(1, "Can't read file: " + path);
        }

        // isCancel is checked before the native step and again before the upload. It is never
        // reset, so once cancel is called this method returns null without doing any work.
        if (!isCancel) {
            // The native call writes the sample to f and returns its begin and end MD5; a null
            // return is reported as error 255.
            fp = getAudioFP(path, f);
            if (fp != null) {
                LogUtil.d(TAG, "begin: " + fp.beginmd5 + "; end: " + fp.endmd5);
            } else {
                throw new AudioFPException(255, "internal error");
            }

            if (!isCancel) {
                AudioFPResult result = recognize(f, "" + fp.beginmd5, "" + fp.endmd5);
                LogUtil.d(TAG, "AudioFPResult : " + result);
                if (result != null) {
                    if (result.getErrorCode() == 50000) {
                        if (result.music != null) {
                            result.music.setErrorCode(50000);
                            music = result.music;
                        }
                    } else if (result.getErrorCode() == 22900) {
                        if (result.pcm != null) {
                            setPCMConfig(result.pcm);
                            music = searchMusic(path);
                        }
                    } else {
                        // Other codes yield a Music holding only the error code, which keeps them
                        // apart from the null returned on cancellation.
                        music = onError(result.getErrorCode());
                    }
                }
            }
        }

        return music;
    }

    private Music onError(int errorcode) {
        Music music = new Music();
        music.setErrorCode(errorcode);
        return music;
    }

    private void setPCMConfig(PCMInfo pcm) {
        // Missing keys arrive as empty strings. These calls then throw NumberFormatException and
        // leave PCMConfig partly updated.
        PCMConfig.version = Integer.parseInt(pcm.version);
        PCMConfig.mode = Integer.parseInt(pcm.mode);
        PCMConfig.channel_num = Integer.parseInt(pcm.channel_num);
        PCMConfig.bgn_time = Double.parseDouble(pcm.bgn_time);
        PCMConfig.end_time = Double.parseDouble(pcm.end_time);
        PCMConfig.bit_rate = Long.parseLong(pcm.bit_rate);
        PCMConfig.pcm_rate = Long.parseLong(pcm.pcm_rate);
        PCMConfig.pcm_offset1 = Long.parseLong(pcm.pcm_offset1);
        PCMConfig.pcm_offset2 = Long.parseLong(pcm.pcm_offset2);
        PCMConfig.md5_bgn_time = Long.parseLong(pcm.md5_bgn);
        PCMConfig.md5_end_time = Long.parseLong(pcm.md5_end);
    }

    /**
     * The first argument is the sample file path: its size goes into the query and the file itself
     * is the upload.
     */
    private AudioFPResult recognize(String fmd5, String frontmd5, String backmd5) throws AudioFPException {
        HttpPost httpPost = null;
        File f = new File(fmd5);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ver", String.valueOf(VERSION));
        params.put("frontmd5", frontmd5);
        params.put("backmd5", backmd5);
        params.put("fileformat", FORMAT);
        params.put("filesize", "" + f.length());

        params.put("access_token",
                OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());
        httpPost = createHttpPostMultiPart(mContext, URL, params, fmd5);

        AudioFPResult result = new AudioFPResult();
        result.parse(execute(mContext, httpPost, result));
        return result;
    }

    private String execute(Context context, HttpRequestBase request, BaseObject object) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            // Error codes are written to the passed object, and the empty string returned is still
            // handed to parse.
            object.setErrorCode(-900);
            return "";
        }
        try {
            HttpResponse response = execute(context, request, true);
            // A cancel that lands while the request is in flight drops the response.
            if (isCancel) {
                return "";
            }
            return getContent(object, response);
        } catch (IOException e) {
            String exception = e.getMessage();
            LogUtil.e(TAG, "executeAndParse IOException : " + exception);
            // The code is -901 when the message ends with "timed out", otherwise -907.
            if (!TextUtil.isEmpty(exception) && exception.endsWith("timed out")) {
                object.setErrorCode(-901);
            } else {
                object.setErrorCode(-907);
            }
        } finally {
            if (mHttpClient != null) {
                // Shutting down the manager closes the connections this request opened.
                mHttpClient.getConnectionManager().shutdown();
                mHttpClient = null;
            }
        }
        return "";
    }

    private HttpResponse execute(Context context, HttpRequestBase request, boolean speedCompression) throws IOException {
        DefaultHttpClient httpClient;
        try {
            request.addHeader("Accept-Encoding", "gzip");
            // The 30 seconds apply to connecting and to reading separately.
            httpClient = createHttpClient(30, true); // 30 seconds
            mHttpClient = httpClient;
            if (speedCompression) {
                // Added at index 0 so it runs before any other request interceptor.
                httpClient.addRequestInterceptor(new PreemptiveAuthorizer(), 0);
            }
            NetworkUtil.fillProxy(context, httpClient.getParams());

            // DefaultHttpClient always implements HttpClient, so the instrumented branch is the
            // one taken.
            return httpClient instanceof HttpClient ? ApacheHttpClientInstrumentation.execute((HttpClient) httpClient,
                    request) : httpClient.execute(request);
        } catch (IOException e) {
            LogUtil.e(TAG, "execute IOException : " + e.getMessage());
            // Aborting releases the connection before the exception reaches the caller, which maps
            // it to an error code.
            request.abort();
            throw e;
        }
    }

    private String getContent(BaseObject object, HttpResponse response) {
        if (isCancel) {
            return "";
        }

        String data = null;
        int statusCode = response.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + statusCode);
        switch (statusCode) {
        // Only 200 returns a body; every other status sets an error code and returns the empty
        // string.
        case 200:
            try {
                data = EntityUtil.toString(response.getEntity());
                return data;
            } catch (IOException exception) {
                if (object != null)
                    object.setErrorCode(-907);
                return data;
            }
        case 400:
            object.setErrorCode(-904);
            break;
        case 401:
            object.setErrorCode(-905);
            break;
        case 408:
            object.setErrorCode(-901);
            break;
        default:
            object.setErrorCode(-907);
            try {
                // Draining the entity lets the connection be released.
                response.getEntity().consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }
        return "";
    }

    private DefaultHttpClient createHttpClient(int timeout, boolean redirect) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        BasicHttpParams httpParams = new BasicHttpParams();
        // Stale checking is off; each request builds a fresh client anyway.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, redirect);
        httpClient.setParams(httpParams);

        return httpClient;
    }

    private HttpPost createHttpPostMultiPart(Context context, String url, HashMap<String, String> params, String uuid) {
        HttpPost httpPost = null;
        String strParams = HttpHelper.buildParamsString(params);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url).append(strParams);
        // the query string carries the access token, so only the base url is logged
        LogUtil.d(TAG, "---" + url);
        httpPost = new HttpPost(Config.apiUrl(stringBuilder.toString()));
        MultipartEntity multipartEntity = new MultipartEntity();
        File file = new File(uuid);
        multipartEntity.addPart("upload", new FileBody(file, "audio/x-mpeg"));
        httpPost.setEntity(multipartEntity);
        return httpPost;
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * 获取文件MD5值
     * 
     * @param file
     * @return
     */
    private String getFileMD5(File file) {
        String value = null;
        if (file.exists()) {
            MessageDigest digest = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                try {
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }

                // Signum 1 keeps the value positive. %032x keeps leading zeros, so a digest whose
                // first byte is 0x0a still gives 32 hex digits.
                BigInteger bi = new BigInteger(1, digest.digest());
                value = String.format("%032x", bi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
