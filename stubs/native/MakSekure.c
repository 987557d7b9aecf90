/*
 * Stand-in for the native MakSekure library that LoadMakSekure loads. It holds no URL and decodes
 * nothing: MitAdsService() returns the ads base URL from the Java system property
 * "maksekure.ads.url" (ending in '/'), or an empty string when the property is unset.
 * xsdjzfrop() is called by nothing and is left unwritten.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_video_player_masp_photo_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "maksekure.ads.url");
    jstring fallback = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, fallback);
}
