/* Stand-in for Fresco's native library libimagepipeline.so, which is built for Android only, written
 * for this project: the native memory that com.facebook.imagepipeline.memory.NativeMemoryChunk
 * declares, in plain C, so that Fresco's image pipeline runs in the JVM that hosts the app. The
 * build compiles it into target/jni, the native library folder that the start and the tests give
 * the app. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name
#define AT(address) ((jbyte *) (intptr_t) (address))

JNIEXPORT jlong CHUNK(nativeAllocate)(JNIEnv *env, jclass type, jint size) {
    return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void CHUNK(nativeFree)(JNIEnv *env, jclass type, jlong address) {
    free(AT(address));
}

JNIEXPORT void CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass type, jlong address, jbyteArray array,
                                            jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, AT(address));
}

JNIEXPORT void CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass type, jlong address, jbyteArray array,
                                              jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, AT(address));
}

JNIEXPORT void CHUNK(nativeMemcpy)(JNIEnv *env, jclass type, jlong to, jlong from, jint count) {
    memmove(AT(to), AT(from), count);
}

JNIEXPORT jbyte CHUNK(nativeReadByte)(JNIEnv *env, jclass type, jlong address) {
    return *AT(address);
}
