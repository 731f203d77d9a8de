// Stand-in for the wysaid GPU image library's CGENativeLibrary (native GL filters are not served here).
// Filters return the image unchanged; the load-image callback is only kept.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    /** Loads the textures a filter config names. */
    public interface LoadImageCallback {
        default Bitmap loadImage(String name, Object arg) {
            return null;
        }

        default void loadImageOK(Bitmap bitmap, Object arg) {
        }
    }

    public static LoadImageCallback loadImageCallback;
    public static Object loadImageCallbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        // Only stored here and never invoked, whereas the library calls back while building
        // filters.
        loadImageCallback = callback;
        loadImageCallbackArg = arg;
    }

    /** Applies a filter config at an intensity: the stand-in returns an unchanged copy. */
    public static Bitmap filterImage_MultipleEffects(Bitmap bitmap, String config, float intensity) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
