/*
 * Stand-in for the native library hulu_bs, which holds the app's keys (the API salts and the IM server's RSA
 * public key) and can't be had here. It hands out the key a stand-in server published for this run as the
 * system property "hulu_bs.key.<id>" (the IM server stand-in generates its key pair at run time and keeps
 * the private half); an unpublished id gives null. Built by build-res.sh into target/native/libhulu_bs.so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_raltalix_qsapp_business_HuluKeyManager_getKey(JNIEnv *env, jclass cls, jint id) {
    char name[32];
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    snprintf(name, sizeof name, "hulu_bs.key.%d", (int) id);
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
}

JNIEXPORT void JNICALL Java_com_raltalix_qsapp_business_HuluKeyManager_setLogSwitch(JNIEnv *env, jclass cls, jboolean openLog) {
}
