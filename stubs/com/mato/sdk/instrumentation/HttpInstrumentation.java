// Stand-in for com.mato.sdk.instrumentation.HttpInstrumentation (Mato APM, a closed SDK):
// opens the connection as URL.openConnection does, with no measuring.
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
