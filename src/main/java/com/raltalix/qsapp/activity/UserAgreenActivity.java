/*
 * Shows the user agreement. onCreate inflates the layout, sets the toolbar title and loads a fixed
 * text document into the web view through the WebviewInstrumentation helper. The toolbar back view
 * finishes the screen, and the foreground and auto-login hook is overridden to do nothing.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class UserAgreenActivity extends BaseActivity{




    @BindView(R.id.toolbar_title_view)
    TextView titleView;
    @OnClick(R.id.toolbar_back_view)
    void OnClickBackListener(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreen_web);
        titleView.setText("用户协议");
        // The view is looked up directly by id rather than through a bound field.
        WebView webView = (WebView) findViewById(R.id.useragreen_webView);
        if (!(webView instanceof WebView)) {
            webView.loadUrl("http://static.agreement.example/License.txt");
        } else {
            WebviewInstrumentation.loadUrl(webView, "http://static.agreement.example/License.txt");
        }
    }

    /**
     * Left empty, so whatever the base class does in this hook does not happen on this screen.
     */
    @Override
    protected void notifyForgroundAndTryToAutoLogin() {

    }

}
