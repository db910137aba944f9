package com.cyderix.cyderix.facedetector;

import android.content.Context;

import com.google.android.gms.vision.face.FaceDetector;

/**
 * Singleton face detector manager designed to make detector creation easy and to prevent multiple instances of
 * detectors to be created.
 */
public class GlideFaceDetector {

    /**
     * volatile is needed so the double-checked read in createDetector sees a fully built detector.
     */
    private static volatile FaceDetector detector;
    private static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("Initialize GlideFaceDetector by calling GlideFaceDetector.initialize(context).");
        }
        return appContext;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // Only the application context is stored, so this static field keeps no Activity alive.
        appContext = context.getApplicationContext();
    }

    // Double-checked locking so that only one detector is created
    private static void createDetector() {
        if (detector == null) {
            synchronized (GlideFaceDetector.class) {
                if (detector == null) {
                    detector = new FaceDetector.Builder(getContext())
                            .setTrackingEnabled(false)
                            .build();
                }
            }
        }
    }

    public static synchronized FaceDetector getDetector() {
        createDetector();
        return detector;
    }

    /**
     * Clearing the field lets the next getDetector call build a fresh detector.
     */
    public static synchronized void release() {
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }
}
