/*
 * Builds a cold Observable that, when subscribed, runs one blocking multipart POST on the io
 * scheduler and emits one parsed response. Nothing is sent until subscription, and each new
 * subscription sends the request again. The file part is streamed by FileBody, which reports
 * percent as chunks are written, so progress callbacks run on the thread writing the request, not
 * the main thread.
 */
package com.raltalix.qsapp.upload.ifself;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Upload of one file to the Hulu store: a multipart POST to the token's upload url with the token,
 * the object key, any extra fields and the file; the JSON answer becomes a StroeResponse.
 */
public final class IFUploadHelp {

    /**
     * Never called for an empty file, since percent would need a division by zero.
     */
    public interface HuluUploadProgressCallback {
        /** percent in 0..100 */
        void onProgress(float percent);
    }

    /**
     * Shared by every upload so connections and threads are reused; the write timeout applies to
     * each write while streaming, not to the whole upload.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static Observable<StroeResponse<Map<String, String>>> singleUploadFileForRx(final String token, final String upUrl,
                                                                                      final String key, final File file,
                                                                                      final Map<String, String> params,
                                                                                      final HuluUploadProgressCallback progress) {
        return Observable.create(new ObservableOnSubscribe<StroeResponse<Map<String, String>>>() {
            @Override
            public void subscribe(ObservableEmitter<StroeResponse<Map<String, String>>> emitter) throws Exception {
                // A null token or key is sent as an empty field, so both fields are always
                // present.
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token == null ? "" : token)
                        .addFormDataPart("key", key == null ? "" : key);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Entries with a null name or value are left out.
                        if (e.getKey() != null && e.getValue() != null) {
                            body.addFormDataPart(e.getKey(), e.getValue());
                        }
                    }
                }
                // The file part comes after all text fields; its form filename is the local file
                // name, not the key.
                body.addFormDataPart("file", file.getName(), new FileBody(file, progress));
                // Any IOException thrown here reaches subscribers as onError through
                // Observable.create.
                Response response = CLIENT.newCall(new Request.Builder().url(upUrl).post(body.build()).build()).execute();
                try {
                    // HTTP error statuses are not treated as failures here; the body is parsed the
                    // same way, and its code decides.
                    String json = response.body() == null ? "" : response.body().string();
                    StroeResponse<Map<String, String>> res = new Gson().fromJson(json,
                            new TypeToken<StroeResponse<Map<String, String>>>() {
                            }.getType());
                    // Gson gives null for an empty body, so the HTTP status fills the answer
                    // instead, e.g. a 502 with no body gives code 502 and isOk false.
                    if (res == null) {
                        res = new StroeResponse<>();
                        res.code = response.code();
                        res.msg = response.message();
                    }
                    emitter.onNext(res);
                    emitter.onComplete();
                } finally {
                    // Releases the connection even when parsing throws.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Streams the file in reads of up to 8192 bytes instead of holding it in memory.
     */
    private static class FileBody extends RequestBody {
        private final File mFile;
        private final HuluUploadProgressCallback mProgress;

        FileBody(File file, HuluUploadProgressCallback progress) {
            mFile = file;
            mProgress = progress;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // A known length lets OkHttp send a Content-Length header.
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = Okio.source(mFile);
            try {
                long total = contentLength();
                long done = 0;
                okio.Buffer buffer = new okio.Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    done += read;
                    if (mProgress != null && total > 0) {
                        // Example: a 1,000,000-byte file after its first 8192 bytes reports 8192 *
                        // 100 / 1000000 ≈ 0.82.
                        mProgress.onProgress(done * 100f / total);
                    }
                }
            } finally {
                // Closes the file even when writing to the sink fails.
                source.close();
            }
        }
    }
}
