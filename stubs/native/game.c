/*
 * Stand-in for the game's native side (the Cocos2d-x engine and the game's C++ are not rebuilt
 * here): the one native method that Java calls prints what it receives to stderr.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_elnera_z1_cpp_KPlatformLogin_LoginCallback(JNIEnv *env,
		jclass cls, jint code, jstring uid, jstring session) {
	const char *u = (*env)->GetStringUTFChars(env, uid, NULL);
	const char *s = (*env)->GetStringUTFChars(env, session, NULL);
	fprintf(stderr, "native LoginCallback %d %s %s\n", code, u, s);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, uid, u);
	(*env)->ReleaseStringUTFChars(env, session, s);
}
