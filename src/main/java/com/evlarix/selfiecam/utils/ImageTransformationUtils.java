package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.JsonReader;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Loads filter definitions from assets and turns a filter image into a pixel buffer for the native
 * library, which the static block loads before any native call.
 */
public class ImageTransformationUtils {

    private static final String TAG = ImageTransformationUtils.class.getSimpleName();
    static { System.loadLibrary("filter_utils"); }

    private static WeakReference<Bitmap> cachedBitmap;
    private static int bitmapWidth, bitmapHeight;

    /**
     * Returns only transformations whose id appears in displayOrder, in that order, with their
     * image bytes already loaded. An id listed twice yields the same object twice, and an id with
     * no definition is skipped.
     */
    public static ArrayList<Transformation> loadTransformations(Context context) {

        ArrayList<Transformation> transformationRepo = new ArrayList<>();  // this will be our 'repository', to which we will add all transformations that are defined - while searching through the data.json file
        ArrayList<Transformation> transformationsToReturn = new ArrayList<>();  // only 'shown' transformations, in display order

        ArrayList<Integer> transformationsOrder = new ArrayList<>();  // all other lists will follow this one

        JsonReader reader;
        try {

            // If an IOException hits mid-parse, whatever was read up to that point is still used
            // below.
            reader = new JsonReader(new InputStreamReader(context.getAssets().open("transforms/data.json"), "UTF-8"));

            reader.beginObject();
            while (reader.hasNext()) {  // read json fields
                String key = reader.nextName();
                if (key.equals("displayOrder")) {  // this section hides or reorders transformations

                    reader.beginArray();
                    while (reader.hasNext()) {  // read integer values
                        transformationsOrder.add(reader.nextInt());
                    }
                    reader.endArray();

                } else if (key.equals("transformations")) {

                    reader.beginArray();
                    while (reader.hasNext()) {  // read attribute values

                        reader.beginObject();

                        // Attributes missing from an entry stay null or -1.
                        String file = null, name = null, sku = null;
                        int id = -1, group = -1;
                        float ratio = -1.0f;

                        while (reader.hasNext()) {

                            String attrName = reader.nextName();
                            if (attrName.equals("file")) {
                                // Paths are relative to the assets root, e.g. "a.png" becomes
                                // "transforms/1024/a.png".
                                file = "transforms/1024/" + reader.nextString();
                            } else if (attrName.equals("name")) {
                                name = reader.nextString();
                            } else if (attrName.equals("id")) {
                                id = reader.nextInt();
                            } else if (attrName.equals("group")) {
                                group = reader.nextInt();
                            } else if (attrName.equals("ratio")) {
                                ratio = (float) reader.nextDouble();
                            } else if (attrName.equals("sku")) {
                                sku = reader.nextString();
                            }
                        }

                        transformationRepo.add(new Transformation(id, group, ratio, name, file, sku, null, context));

                        reader.endObject();
                    }
                    reader.endArray();

                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // loop through transformationsOrder, add transformations to transformationsToReturn

        Transformation transformation;
        for (int i = 0; i < transformationsOrder.size(); i ++) {

            int targetId = transformationsOrder.get(i);  // search transformationRepo for this id
            transformation = null;
            for (int j = 0; j < transformationRepo.size(); j ++) {
                // With duplicate ids the first definition in the file wins.
                if (transformationRepo.get(j).id == targetId) {
                    transformation = transformationRepo.get(j);
                    break;
                }
            }

            if (transformation != null) {

                // If the image asset cannot be opened, the transformation is left out of the
                // result.
                try (InputStream image = context.getAssets().open(transformation.file)) { transformation.setData(readStream(image)); transformationsToReturn.add(transformation); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return transformationsToReturn;
    }

    /**
     * Reads the stream to its end. On a read error it returns the bytes gathered so far.
     */
    private static byte[] readStream(InputStream inputStream) {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytes;
        try {
            while ((bytes = inputStream.read(buffer, 0, buffer.length)) != -1) byteBuffer.write(buffer, 0, bytes);
            byteBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Decodes the filter image and runs the native step over its pixels. Reuses targetResult and
     * its buffer when given; otherwise creates a new result.
     */
    public static TransformResult generateTransformation(Transformation transformation, TransformResult targetResult) {

        long profileTime = System.currentTimeMillis();

        ByteBuffer targetBuffer = null;
        if (targetResult != null) targetBuffer = targetResult.buffer;

        // Sets bitmapWidth and bitmapHeight as a side effect, so they are only valid right after
        // this call.
        ByteBuffer buffer = decodeBitmapToBuffer(transformation.data, targetBuffer);

        if (targetResult == null) targetResult = new TransformResult(bitmapWidth, bitmapHeight, buffer);
        else {

            targetResult.width = bitmapWidth;
            targetResult.height = bitmapHeight;
            targetResult.buffer = buffer;
        }
        nativeTransformTransformationToUV(buffer, bitmapWidth, bitmapHeight);
        // Rewound so consumers read the buffer from the first pixel.
        buffer.position(0);

        Log.e(TAG, "Transformation generation time: " + (System.currentTimeMillis() - profileTime));
        return targetResult;
    }

    /**
     * Decodes into the cached bitmap while it is still reachable and large enough, then copies its
     * pixels into a native-order direct buffer. Width and height leave through static fields, so
     * calls must not overlap.
     */
    private static ByteBuffer decodeBitmapToBuffer(byte[] data, ByteBuffer buffer) {

        bitmapWidth = 0;
        bitmapHeight = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reusing a bitmap through inBitmap needs a mutable bitmap.
        options.inMutable = true;
        options.inSampleSize = 1;

        if (cachedBitmap != null) {
            Bitmap fromCache = cachedBitmap.get();
            if (fromCache != null) options.inBitmap = fromCache;
        }

        Bitmap returnBitmap;
        try {
            returnBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IllegalArgumentException e) {
            // The cached bitmap is too small for this image, so it gets a bitmap of its own.
            options.inBitmap = null;
            returnBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        /**
         *********************************************** !!! This is where things get a bit tricky !!! **********************************************
         *
         * So basically, we are re-using the bitmap among calls. This will help with memory use. However, it *should* free the data if it is not
         * used anymore, or another bitmap is allocated. To be sure that we have freed the data, we are using a WeakReference.
         */
        cachedBitmap = new WeakReference<>(returnBitmap);
        bitmapWidth = returnBitmap.getWidth();
        bitmapHeight = returnBitmap.getHeight();

        // Four bytes per pixel: a 512x256 bitmap needs 524,288 bytes. A buffer of any other
        // capacity is replaced, not resized.
        if (buffer == null || buffer.capacity() != returnBitmap.getWidth() * returnBitmap.getHeight() * 4) {
            buffer = ByteBuffer.allocateDirect(returnBitmap.getWidth() * returnBitmap.getHeight() * 4);
            buffer.order(ByteOrder.nativeOrder());
        }
        // copyPixelsToBuffer writes from the current position and advances it, hence the rewind
        // before and after.
        buffer.position(0);
        returnBitmap.copyPixelsToBuffer(buffer);
        buffer.position(0);

        return buffer;
    }

    private static native void nativeTransformTransformationToUV(ByteBuffer byteBuffer, int width, int height);
}
