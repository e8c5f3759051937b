/* Stand-in for the game's native engine library (libgame.so), which is not rebuilt here.
 * It only implements SSDNative.callBack, the Java side's call into the engine, by printing it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_mirorix_jni_SSDNative_callBack(JNIEnv *env, jclass cls, jstring url, jstring param)
{
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	const char *p = (*env)->GetStringUTFChars(env, param, NULL);
	fprintf(stderr, "callBack %s %s\n", u, p);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, url, u);
	(*env)->ReleaseStringUTFChars(env, param, p);
}
