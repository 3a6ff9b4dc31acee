// Stand-in for com.maa.android.agent.instrumentation.Instrumented (Mato APM agent, a closed SDK):
// marks a class whose network calls go through the com.mato.sdk.instrumentation pass-throughs.
package com.maa.android.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
