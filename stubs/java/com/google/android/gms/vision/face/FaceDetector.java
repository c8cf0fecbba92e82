/*
 * Stand-in for Play services vision, which no registry here serves: it hands the frame's bitmap to
 * the platform's android.media.FaceDetector.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private static final int MAX_FACES = 10;

    public boolean isOperational() {
        return true;
    }

    /**
     * The platform detector takes an RGB_565 bitmap of even width.
     */
    public SparseArray<Face> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap().copy(Bitmap.Config.RGB_565, false);
        int width = bitmap.getWidth() - bitmap.getWidth() % 2;
        if (width != bitmap.getWidth()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
        }
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, bitmap.getHeight(), MAX_FACES).findFaces(bitmap, found);
        SparseArray<Face> faces = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            faces.put(i, new Face());
        }
        return faces;
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
