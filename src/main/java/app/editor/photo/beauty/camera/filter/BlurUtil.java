/*
 * Holds two independent image operations. The named filters are parallel arrays of display names
 * and renderer configs, applied by the native filter library. blur is a CPU separable box blur:
 * each of three rounds blurs rows, then columns, swapping between two int buffers, and together
 * they approximate a Gaussian blur.
 */
package app.editor.photo.beauty.camera.filter;

import android.graphics.Bitmap;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters (run by the GPU renderer, CGENativeLibrary) and a plain box blur.
 */
public class BlurUtil {
    public static final String[] filterNames = {
            "Original", "Mono", "Warm", "Cool", "Bright", "Contrast", "Fade", "Vivid", "Sepia", "Dark"
    };
    /** The renderer's config for each name in filterNames ("" = unchanged). */
    public static final String[] filterConfigs = {
            "",
            "@adjust saturation 0",
            "@adjust whitebalance 0.3 1",
            "@adjust whitebalance -0.3 1",
            "@adjust brightness 0.2",
            "@adjust contrast 1.4",
            "@adjust contrast 0.7 @adjust brightness 0.1",
            "@adjust saturation 1.6",
            "@adjust saturation 0 @adjust whitebalance 0.4 1",
            "@adjust brightness -0.2 @adjust contrast 1.2"
    };

    /** A new bitmap with the named filter applied (an unknown name gives an unchanged copy). */
    public static Bitmap applyFilter(Bitmap bitmap, String filterName) {
        // A linear search with no early exit; names are unique, so at most one entry matches, and
        // Original or an unknown name keeps the empty config.
        String config = "";
        for (int i = 0; i < filterNames.length; i++) {
            if (filterNames[i].equals(filterName)) config = filterConfigs[i];
        }
        // The 1.0f intensity applies the config in full.
        return CGENativeLibrary.filterImage_MultipleEffects(bitmap, config, 1.0f);
    }

    /** One filtered copy of the thumbnail per entry of filterNames, in that order. */
    public static List<Bitmap> createFilterThumbnails(Bitmap thumbnail) {
        List<Bitmap> list = new ArrayList<>();
        // One native filter run per name, lined up index for index with filterNames.
        for (String name : filterNames) list.add(applyFilter(thumbnail, name));
        return list;
    }

    /** A blurred copy: three box-blur passes of the given radius (in pixels) each way. */
    public static Bitmap blur(Bitmap source, float radius) {
        // The radius rounds to whole pixels with a floor of 1: 0.3 blurs as 1 and 2.6 as 3.
        int w = source.getWidth(), h = source.getHeight(), r = Math.max(1, Math.round(radius));
        int[] a = new int[w * h], b = new int[w * h];
        source.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Rows: length w, h runs, neighbours 1 apart and rows w apart; the result lands in b.
            boxPass(a, b, w, h, r, 1, w);
            // Columns: length h, w runs, neighbours w apart and columns 1 apart; the result
            // returns to a, so a holds the image after every round.
            boxPass(b, a, h, w, r, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each run of `len` pixels (step `step`, runs `stride` apart) over a window of 2r+1. */
    private static void boxPass(int[] in, int[] out, int len, int runs, int r, int step, int stride) {
        for (int run = 0; run < runs; run++) {
            int base = run * stride;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // Indices outside the run clamp to its ends, so edge pixels are counted again
                // instead of being treated as black.
                int c = in[base + Math.min(len - 1, Math.max(0, i)) * step];
                sa += c >>> 24; sr += (c >> 16) & 255; sg += (c >> 8) & 255; sb += c & 255;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                // Each channel is averaged with integer division. Example, r 1 on reds 0,30,60,90:
                // the first window counts index 0 twice and 1 once (sum 30, output 10), then sums
                // 90, 180 and 240 give 30, 60 and 80.
                out[base + i * step] = (int) (sa / n) << 24 | (int) (sr / n) << 16 | (int) (sg / n) << 8 | (int) (sb / n);
                // Slides the window by dropping index i - r and adding i + r + 1, both clamped, so
                // each output costs the same work whatever r is.
                int cOut = in[base + Math.max(0, i - r) * step], cIn = in[base + Math.min(len - 1, i + r + 1) * step];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 255) - ((cOut >> 16) & 255);
                sg += ((cIn >> 8) & 255) - ((cOut >> 8) & 255);
                sb += (cIn & 255) - (cOut & 255);
            }
        }
    }
}
