/*
 * Holds a decoded transformation image's width, height and pixel buffer; the only non-private
 * constructor leaves pixels null.
 */
package com.evlarix.selfiecam.utils;

import java.nio.ByteBuffer;

public class TransformResult {

    public int[] pixels;
    public ByteBuffer buffer;
    public int width, height;

    TransformResult(int w, int h, ByteBuffer b) {
        this(w, h, null, b);
    }

    private TransformResult(int w, int h, int[] p, ByteBuffer b) {
        width = w;
        height = h;
        pixels = p;
        buffer = b;
    }
}
