/*
 * Native step of ImageTransformationUtils: turns a filter map into UV coordinates, in place.
 *
 * The UV rule (the renderer's shader reads it back the same way):
 *   The map is a w x h buffer of 4 bytes a pixel [b0,b1,b2,b3] (on a device b0=R, b1=G, b2=B, b3=A).
 *   For pixel (x, y): u = (x + 0.5)/w + (b0 - 128)/256.0 ; v = (y + 0.5)/h + (b1 - 128)/256.0 ;
 *   each clamped to [0, 1]; U = (int)(u * 65535 + 0.5), V = (int)(v * 65535 + 0.5);
 *   the pixel is rewritten as b0 = U & 0xff, b1 = U >> 8, b2 = V & 0xff, b3 = V >> 8
 *   (explicit little-endian, not native order).
 */
#include <jni.h>

static double clamp01(double value) {
    return value < 0.0 ? 0.0 : (value > 1.0 ? 1.0 : value);
}

JNIEXPORT void JNICALL
Java_com_evlarix_selfiecam_utils_ImageTransformationUtils_nativeTransformTransformationToUV(
        JNIEnv *env, jclass clazz, jobject byteBuffer, jint width, jint height) {
    unsigned char *p = (unsigned char *) (*env)->GetDirectBufferAddress(env, byteBuffer);
    if (p == NULL) return;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++, p += 4) {
            double u = clamp01((x + 0.5) / width + (p[0] - 128) / 256.0);
            double v = clamp01((y + 0.5) / height + (p[1] - 128) / 256.0);
            int U = (int) (u * 65535 + 0.5);
            int V = (int) (v * 65535 + 0.5);
            p[0] = U & 0xff;
            p[1] = U >> 8;
            p[2] = V & 0xff;
            p[3] = V >> 8;
        }
    }
}
