/*
 * Stand-in for Play services vision, which no registry here serves: it hands the frame's bitmap to
 * the platform's android.media.FaceDetector.
 */
package com.google.android.gms.vision.face;

/**
 * One face found; the app only counts them.
 */
public class Face {
    Face() {
    }
}
