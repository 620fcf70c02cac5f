/*
 * Stand-in for the native game engine, libMercury.so, which is not rebuilt here. It holds only
 * the three native methods of com.garlatec.mercury.googleplay.Mercury and logs what reaches it
 * through android.util.Log under the tag "Mercury".
 */
#include <jni.h>
#include <stdio.h>

static void logInfo(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Mercury"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL
Java_com_garlatec_mercury_googleplay_Mercury_nativeSetCmdLine(JNIEnv *env, jclass clazz, jstring cmdLine)
{
    const char *chars = (*env)->GetStringUTFChars(env, cmdLine, NULL);
    char message[1024];
    snprintf(message, sizeof message, "command line: %s", chars);
    (*env)->ReleaseStringUTFChars(env, cmdLine, chars);
    logInfo(env, message);
}

JNIEXPORT void JNICALL
Java_com_garlatec_mercury_googleplay_Mercury_nativeOnActivityResult(JNIEnv *env, jclass clazz,
        jobject activity, jint requestCode, jint resultCode, jobject data)
{
    char message[128];
    snprintf(message, sizeof message, "activity result: request %d, result %d", requestCode, resultCode);
    logInfo(env, message);
}

/* The Flurry key lives in the real engine; none is written here. */
JNIEXPORT jstring JNICALL
Java_com_garlatec_mercury_googleplay_Mercury_getFlurryId(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "");
}
