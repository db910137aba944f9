package com.cyderix.cyderix.facedetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.security.MessageDigest;

/**
 * FaceCenterCrop scales the source so that at least one dimension is equal to the target dimension.
 * Then it crops the scaled source so that the face(s) is/are in the center of the final bitmap.
 */

public class FaceCenterCrop extends BitmapTransformation {

    /**
     * These bytes alone form the disk cache key, so changing the string makes earlier cached crops
     * unreachable.
     */
    private static final byte[] ID_BYTES =
            "com.cyderix.cyderix.util.facedetector.FaceCenterCrop".getBytes(CHARSET);

    public FaceCenterCrop() {
        // Throws unless GlideFaceDetector.initialize has been called first.
        this(GlideFaceDetector.getContext());
    }

    private FaceCenterCrop(Context context) {
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float widthScale = (float) outWidth / (float) toTransform.getWidth();
        float heightScale = (float) outHeight / (float) toTransform.getHeight();

        // A source already at the output size needs no scaling or cropping and is returned
        // untouched.
        if (toTransform.getWidth() != outWidth || toTransform.getHeight() != outHeight) {
            Bitmap result = Bitmap.createBitmap(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            // The larger scale makes both sides cover the output. For example, a 200x100 source
            // into 100x100 gives scales 0.5 and 1, so scale 1 leaves a width of 200 that is
            // cropped.
            float scale = Math.max(widthScale, heightScale);

            PointF faceCenter = new PointF();
            computeCenterOfFaces(toTransform, faceCenter);

            // Only the dimension that overflows the output is scaled and cropped
            float scaledWidth = outWidth;
            float scaledHeight = outHeight;

            float outX = 0;
            float outY = 0;
            if (widthScale < heightScale) {
                scaledWidth = scale * (float) toTransform.getWidth();
                // The face center is in source pixels, so it is scaled before being compared with
                // output positions.
                outX = computeCropOffsetX(outWidth, scaledWidth, scale * faceCenter.x);
            } else {
                scaledHeight = scale * (float) toTransform.getHeight();
                outY = computeCropOffsetY(outHeight, scaledHeight,  scale * faceCenter.y);
            }

            // A negative offset pushes the overflowing part off the canvas. The other axis always
            // matches the output exactly.
            RectF targetRect = new RectF(outX, outY, outX + scaledWidth, outY + scaledHeight);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, null, targetRect, null);
            return result;
        } else {
            return toTransform;
        }
    }

    /**
     * Averages the centers of all detected faces. The image center is used when the detector is
     * not operational or finds no face.
     */
    private void computeCenterOfFaces(Bitmap toTransform, PointF faceCenter) {
        FaceDetector detector = GlideFaceDetector.getDetector();
        if (!detector.isOperational())  {
            // detector not ready to use, return image center
            faceCenter.set(toTransform.getWidth()/2, toTransform.getHeight()/2);
        } else {
            SparseArray<Face> faces =
                    detector.detect(new com.google.android.gms.vision.Frame.Builder().
                            setBitmap(toTransform).build());

            int faceCount = faces.size();
            if (faceCount > 0) {
                float x = 0f;
                float y = 0f;
                PointF tempCenter = new PointF();
                for (int i = 0; i < faceCount; i++) {
                    // SparseArray keys need not be contiguous, so entries are reached by index
                    // through keyAt.
                    computeFaceCenter(faces.get(faces.keyAt(i)), tempCenter);
                    x += tempCenter.x;
                    y += tempCenter.y;
                }
                faceCenter.set(x / (float) faceCount, y / (float) faceCount);
            } else {
                faceCenter.set(toTransform.getWidth()/2, toTransform.getHeight()/2);
            }
        }
    }

    private void computeFaceCenter(Face face, PointF center) {
        float x = face.getPosition().x;
        float y = face.getPosition().y;
        // The position is the face's top-left corner, so half the size is added to get its center.
        center.set(x + face.getWidth()/2f, y + face.getHeight()/2f);
    }

    // Compute top offset so that the face position is roughly in the center of the output bitmap
    private float computeCropOffsetY(int outHeight, float scaledHeight, float faceTop) {
        int halfOutHeight = outHeight / 2;
        float outY;
        if (faceTop <= halfOutHeight) {
            // If the face top is too close to the top of the image,
            // then place the top of the bitmap to the 0 position.
            outY = 0;
        } else if (scaledHeight - faceTop <= halfOutHeight) {
            // If the face bottom is too close to the bottom of the image,
            // then place the bottom of the bitmap near the bottom of the output bitmap.
            outY = outHeight - scaledHeight;
        } else {
            // With outHeight 100, scaledHeight 300 and faceTop 150, outY is 50 - 150 = -100, which
            // puts the face at row 50. The branches above keep outY between outHeight -
            // scaledHeight and 0, so no empty band is drawn.
            outY = halfOutHeight - faceTop;
        }
        return outY;
    }

    // Compute left offset so that the face position is roughly in the center of the output bitmap
    private float computeCropOffsetX(int outWidth, float scaledWidth, float faceLeft) {
        int halfOutWidth = outWidth / 2;
        float outX;
        if (faceLeft <= halfOutWidth) {
            // If the face is too close to the left of the image,
            // then place the left of the bitmap to the 0 position.
            outX = 0;
        } else if (scaledWidth - faceLeft <= halfOutWidth) {
            // If the face is too close to the right of the image,
            // then place the right of the bitmap near the right of the output bitmap.
            outX = outWidth - scaledWidth;
        } else {
            // Same clamping as the vertical case: outX stays between outWidth - scaledWidth and 0.
            outX = halfOutWidth - faceLeft;
        }
        return outX;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
