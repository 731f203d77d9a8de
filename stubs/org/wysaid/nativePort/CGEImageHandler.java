// Stand-in for the wysaid GPU library's CGEImageHandler: holds the image, the filter bound to it and the
// filter config/intensity; processing leaves the image unchanged.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {
    private static long nextAddress = 1;

    /** Native address of the handler. */
    public long nativeAddress = nextAddress++;
    public Bitmap bitmap;
    public long filterAddress;
    public String filterConfig = "";
    public float filterIntensity = 1.0f;
    public int processCount;

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getResultBitmap() {
        // Gives back the stored bitmap unfiltered.
        return bitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        processCount++;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public void setFilterIntensityAtIndex(float intensity, int index, boolean process) {
        filterIntensity = intensity;
        if (process) processCount++;
    }

    public void nativeSetFilterWithAddress(long handler, long filter) {
        filterAddress = filter;
    }

    public void nativeProcessingFilters(long handler) {
        processCount++;
    }

    /**
     * Empty here, whereas the library's handler restores the image as loaded before filtering.
     */
    public void revertImage() {
    }
}
