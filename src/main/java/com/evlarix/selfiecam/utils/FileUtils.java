package com.evlarix.selfiecam.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copy a file from src to dst
     *
     * @param srcFile Source File
     * @param dstFile Destination File (if it exists and is a directory, the file is
     *                copied into it with a timestamp prefix)
     * @return Absolute path of the copied file, or null on failure
     */
    public static String copyFile(String srcFile, String dstFile) {
        // Any exception, including a missing source file, makes this return null.
        try {
            File f1 = new File(srcFile);
            File f2 = new File(dstFile);
            if (f2.exists() && f2.isDirectory()) {
                // For example, copying b.jpg into an existing directory out gives
                // out/<millis>_b.jpg. An existing destination file is overwritten.
                f2 = new File(dstFile, System.currentTimeMillis() + "_"
                        + f1.getName());
            }
            try (InputStream in = new FileInputStream(f1); OutputStream out = new FileOutputStream(f2)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            return f2.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
