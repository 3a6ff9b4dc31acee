// Stand-in for com.mato.sdk.instrumentation.OkHttp3Instrumentation (Mato APM, a closed SDK):
// a plain OkHttp builder, with no measuring interceptor.
package com.mato.sdk.instrumentation;

import okhttp3.OkHttpClient;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient.Builder newOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
