/*
 * Runs as a request interceptor before each request goes out. It reads the target auth state, the
 * credentials provider and the target host from the request context. If no scheme has been chosen
 * yet, it sets Basic with whatever credentials the provider holds for that host and port, so the
 * first request already carries them.
 */
package com.baidu.music.net;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * Sends Basic credentials with the first request instead of waiting for a 401 challenge, when the
 * client holds credentials for the target host.
 */
public class PreemptiveAuthorizer implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        AuthState authState = (AuthState) context.getAttribute(HttpClientContext.TARGET_AUTH_STATE);
        CredentialsProvider provider = (CredentialsProvider) context
                .getAttribute(HttpClientContext.CREDS_PROVIDER);
        HttpHost target = (HttpHost) context.getAttribute(HttpCoreContext.HTTP_TARGET_HOST);
        // Returns quietly when any of the three context entries is missing. It also returns when a
        // scheme is already set, so state from an earlier challenge is not overwritten.
        if (authState == null || provider == null || target == null || authState.getAuthScheme() != null) {
            return;
        }
        // Credentials are looked up for the target's host name and port. If none are found, the
        // request goes out without credentials and normal challenge handling applies.
        Credentials credentials = provider.getCredentials(new AuthScope(target.getHostName(), target.getPort()));
        if (credentials != null) {
            authState.update(new BasicScheme(), credentials);
        }
    }
}
