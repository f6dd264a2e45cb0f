/*
 * Stand-in for the SDK's native library libfacebsdk, which FVSdk loads with
 * System.loadLibrary("facebsdk"). Its one native method, FVSdk.loadAppInfo, checks the app's
 * licence key: this stand-in holds no key and refuses every one (returns false).
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_evvemex_bsdk_FVSdk_loadAppInfo(JNIEnv *env, jobject self, jstring appInfo)
{
    return JNI_FALSE;
}
