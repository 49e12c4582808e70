/* Stand-in for the native track library libgps_jni (com.eldeza.app.jni.GpsJni), which the first commit does not
 * hold: it keeps the points of a track that are valid coordinates and drops the rest. Both callers pass the
 * longitudes first and the latitudes second. The build compiles it with gcc for the machine's own architecture. */
#include <jni.h>

/* A point is valid when it lies on the globe and is not the (0, 0) a watch gives before its first fix. */
static int valid(double lon, double lat) {
    return lon >= -180.0 && lon <= 180.0 && lat >= -90.0 && lat <= 90.0 && !(lon == 0.0 && lat == 0.0);
}

/* Marks each point that is a valid coordinate with 1 and the rest with 0; 0 says the marks are to be used. */
JNIEXPORT jbyte JNICALL Java_com_eldeza_app_jni_GpsJni_optimizeMapPath(JNIEnv *env, jclass cls, jdoubleArray lons,
                                                                      jdoubleArray lats, jbyteArray levels) {
    jsize n = (*env)->GetArrayLength(env, levels);
    jdouble *x = (*env)->GetDoubleArrayElements(env, lons, NULL);
    jdouble *y = (*env)->GetDoubleArrayElements(env, lats, NULL);
    jbyte *z = (*env)->GetByteArrayElements(env, levels, NULL);
    for (jsize i = 0; i < n; i++) z[i] = (jbyte) valid(x[i], y[i]);
    (*env)->ReleaseByteArrayElements(env, levels, z, 0);
    (*env)->ReleaseDoubleArrayElements(env, lats, y, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, lons, x, JNI_ABORT);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_eldeza_app_jni_GpsJni_lotLatIsValid(JNIEnv *env, jclass cls, jdouble lon, jdouble lat) {
    return valid(lon, lat) ? JNI_TRUE : JNI_FALSE;
}
