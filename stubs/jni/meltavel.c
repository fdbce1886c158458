/* Stand-in for the app's native library libmeltavel (JNI of com.obdevan.live.Meltavel): answers
 * from the environment. getMeltavel(name): "diyHost" -> $MELTAVEL_HOST (default diy.example),
 * any other name as given; getLink() -> $MELTAVEL_LINK (default the main config data.xml). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char *env(const char *name, const char *def)
{
	const char *v = getenv(name);
	return v ? v : def;
}

JNIEXPORT jstring JNICALL Java_com_obdevan_live_Meltavel_getMeltavel(JNIEnv *e, jclass c,
		jobject context, jstring name, jstring source)
{
	const char *n = (*e)->GetStringUTFChars(e, name, NULL);
	jstring r = strcmp(n, "diyHost") ? name : (*e)->NewStringUTF(e, env("MELTAVEL_HOST", "diy.example"));
	(*e)->ReleaseStringUTFChars(e, name, n);
	return r;
}

JNIEXPORT jstring JNICALL Java_com_obdevan_live_Meltavel_getLink(JNIEnv *e, jclass c, jobject context)
{
	return (*e)->NewStringUTF(e, env("MELTAVEL_LINK", "http://diy.example/chajian/meltavel/data.xml"));
}
