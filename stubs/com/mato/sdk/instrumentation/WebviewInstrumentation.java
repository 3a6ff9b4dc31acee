// Stand-in for com.mato.sdk.instrumentation.WebviewInstrumentation (Mato APM, a closed SDK):
// loads the URL in the WebView, with no measuring.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public final class WebviewInstrumentation {
    private WebviewInstrumentation() {
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
