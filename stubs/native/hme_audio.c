/*
 * Stand-in for the native half of the Huawei RCS SDK's audio device (HME), the natives that
 * com.huawei.AudioDeviceAndroid declares. There is no media engine here: setAndroidObjects keeps
 * the application context it is given, Notify keeps the last route or device change the Java side
 * reports, and setVision keeps nothing. The build links this file into the one native stand-in
 * library, which the SDK stand-in (com.huawei.rcs.call._CallApi.initiateApi) loads.
 */
#include <jni.h>

static jobject hme_context;
static jint hme_last_notify_type;
static jint hme_last_notify_data;

JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_setAndroidObjects(JNIEnv *env, jclass cls,
		jobject context, jstring path)
{
	if (hme_context != NULL) {
		(*env)->DeleteGlobalRef(env, hme_context);
	}
	hme_context = context == NULL ? NULL : (*env)->NewGlobalRef(env, context);
}

JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_Notify(JNIEnv *env, jobject self, jint type, jint data)
{
	hme_last_notify_type = type;
	hme_last_notify_data = data;
}

JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_setVision(JNIEnv *env, jobject self, jstring v1, jint v2,
		jstring v3)
{
}
