/*
 * Compiles one GLSL shader of the given type and returns its handle. On failure it logs the info
 * log, deletes the shader and returns 0.
 */
package com.evlarix.selfiecam.rendering;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {

    public static int sharedProgram, vertexShaderHandle, fragmentShaderHandle;

    public static int compileShader(final int shaderType, final String shaderSource) {

        final int shaderHandle = GLES20.glCreateShader(shaderType);

        GLES20.glShaderSource(shaderHandle, shaderSource);
        GLES20.glCompileShader(shaderHandle);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // A zero status means compilation failed; returning 0 lets callers detect this, since 0 is
        // never a valid shader name.
        if (compileStatus[0] == 0) {

            Log.e("ShaderUtils", "Could not compile shader " + shaderType + ":");
            Log.e("ShaderUtils", GLES20.glGetShaderInfoLog(shaderHandle));
            GLES20.glDeleteShader(shaderHandle);

            return 0;
        }

        return shaderHandle;
    }
}
