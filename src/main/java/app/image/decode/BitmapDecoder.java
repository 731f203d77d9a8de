/*
 * Base for Picasso request decoders: a subclass says which requests it supports and loads each one
 * into a DecodeResult, while the static helpers prepare BitmapFactory options. When a size is
 * requested, createDecodeOptions sets up a bounds-only decode. setSampleSizeFromBounds then reads
 * those bounds, picks the sample size and turns bounds-only decoding off, so the next decode
 * yields pixels. The retry and network methods default to no retries and no network.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import okio.Source;

import java.io.IOException;
import java.util.Objects;

public abstract class BitmapDecoder {
    public abstract boolean supports(Request data);

    public abstract DecodeResult load(Request data, int networkPolicy) throws IOException;

    /**
     * Carries either a decoded bitmap or a raw source still to be decoded, together with where it
     * was loaded from and an EXIF rotation.
     */
    public static final class DecodeResult {
        public final Bitmap bitmap;
        public final Source source;
        public final Picasso.LoadedFrom loadedFrom;
        public final int exifRotation;

        public DecodeResult(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifRotation) {
            // Exactly one of bitmap and source must be set.
            boolean isMutuallyExclusive = bitmap != null != (source != null);
            if (!isMutuallyExclusive) {
                throw new AssertionError();
            }
            this.bitmap = bitmap;
            this.source = source;
            this.loadedFrom = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
            this.exifRotation = exifRotation;
        }

        /**
         * A source-only result carries no rotation, so exifRotation is 0.
         */
        public DecodeResult(Source source, Picasso.LoadedFrom loadedFrom) {
            this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
        }
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public int getRetryCount() {
        return 0;
    }

    public boolean requiresNetwork() {
        return false;
    }

    /**
     * Call only after a bounds-only decode has filled outWidth and outHeight.
     */
    public static void setSampleSizeFromBounds(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        setSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }

    /**
     * Example: a 4000x3000 source with a 1000x1000 request gives a height ratio of 3 and a width
     * ratio of 4. Center inside takes 4; otherwise 3 is used. An image that already fits keeps 1. A
     * zero request dimension means only the other axis is used.
     */
    public static void setSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int widthRatio;
            int heightRatio;
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                if (request.centerInside) {
                    sampleSize = Math.max(heightRatio, widthRatio);
                } else {
                    // Taking the smaller ratio keeps both decoded dimensions at or above the
                    // request, while the larger ratio used for center inside can bring one axis
                    // below it.
                    sampleSize = Math.min(heightRatio, widthRatio);
                }
            }
        }
        options.inSampleSize = sampleSize;
        // Clearing the flag after the bounds are read makes the next decode with these options
        // produce pixels.
        options.inJustDecodeBounds = false;
    }

    public static BitmapFactory.Options createDecodeOptions(Request data) {
        // A requested size means the first decode with these options reads bounds only.
        boolean justBounds = data.hasSize();
        boolean hasInPreferredConfig = data.config != null;
        BitmapFactory.Options options = null;
        // Returns null when no size, config or purgeable flag is set, and BitmapFactory then
        // decodes with its defaults.
        if (justBounds || hasInPreferredConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            options.inPurgeable = data.purgeable;
            options.inInputShareable = data.purgeable;
            if (hasInPreferredConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }
}
