/*
 * Lists the mosaic tool's six brushes and builds the image each brush reveals. createLayer shrinks
 * the photo and scales it back to its own size, so the coarse copy lines up pixel for pixel with
 * the photo above it.
 */
package editor.lib.app.main.core.features.mosaic;

import android.graphics.Bitmap;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mosaic tool's brushes. BLUR and MOSAIC strokes erase the photo to show a blurred or pixelated copy
 * laid under it (createLayer); SHADER strokes paint the tiled pattern image resId.
 */
public class MosaicModel {
    public enum MosaicType { BLUR, MOSAIC, SHADER }

    public static class MosaicItem {
        /** The picker icon; for SHADER also the tile painted. */
        public int resId;
        public MosaicType type;

        public MosaicItem(int resId, MosaicType type) {
            this.resId = resId;
            this.type = type;
        }
    }

    public static List<MosaicItem> getMosaicItems() {
        List<MosaicItem> items = new ArrayList<>();
        items.add(new MosaicItem(R.drawable.mosaic_blur, MosaicType.BLUR));
        items.add(new MosaicItem(R.drawable.mosaic_pixel, MosaicType.MOSAIC));
        items.add(new MosaicItem(R.drawable.mosaic_pattern_1, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_pattern_2, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_pattern_3, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_pattern_4, MosaicType.SHADER));
        return items;
    }

    /** The image to lay under the MosaicView: blurred for BLUR, pixelated for MOSAIC, the photo itself for SHADER. */
    public static Bitmap createLayer(Bitmap source, MosaicType type) {
        int w = source.getWidth(), h = source.getHeight();
        // SHADER hands back the very same Bitmap, not a copy, so recycling this layer would also
        // recycle the photo.
        if (type == MosaicType.SHADER) return source;
        // Blocks of 1/40 of the longer side; the blur smooths a 1/16 downscale back up.
        int step = Math.max(2, Math.max(w, h) / (type == MosaicType.MOSAIC ? 40 : 16));
        // Filtering is on only for BLUR; MOSAIC samples nearest pixels, so each block keeps one
        // solid colour. Math.max(1, ...) stops a thin side from scaling to zero, which
        // createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / step), Math.max(1, h / step), type == MosaicType.BLUR);
        // Unfiltered, each thumbnail pixel comes back as a block about step pixels square;
        // filtered, neighbouring pixels blend into a smooth blur.
        return Bitmap.createScaledBitmap(small, w, h, type == MosaicType.BLUR);
    }
}
