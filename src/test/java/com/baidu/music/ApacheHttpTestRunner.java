package com.baidu.music;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests whose code makes HTTPS requests with Apache HttpClient 4.5 (the
 * music SDK's DefaultHttpClient). android-all carries Android's few legacy org.apache.http classes
 * (among them conn.ssl.SSLSocketFactory, which lacks SchemeSocketFactory), and the sandbox prefers
 * them; here org.apache.http is loaded from the test class path instead, where httpclient must come
 * before android-all.
 */
public class ApacheHttpTestRunner extends RobolectricTestRunner {

    public ApacheHttpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
