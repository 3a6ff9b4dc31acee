// Stand-in for com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation (Mato APM, a closed SDK):
// runs the request on the given client, with no measuring.
package com.mato.sdk.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public final class ApacheHttpClientInstrumentation {
    private ApacheHttpClientInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
