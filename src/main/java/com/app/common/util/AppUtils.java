/*
 * Static helpers shared across the editor, most of them stateless. File, preference and asset work
 * goes through MyApplication.appContext or the given context, so the application must be up first.
 * The collage part builds every known layout, keeps those whose area count matches, and recreates
 * a layout from its Info by calling a public constructor that takes the variant.
 */
package com.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    public static final String PREFS = "PHOTO_EDITOR_PRO_2019";

    public static int dpToPx(Context context, int dp) {
        // applyDimension scales by display density and the cast drops the fraction; 3 dp at
        // density 2.625 gives 7.875, returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Interstitial ads: the ad service is not here, so there is never an ad to show.
    public static boolean shouldShowInterstitial(Context context) {
        return false;
    }

    public static void showInterstitial(Activity activity) {
    }

    public static int getStoredNotch(Context context) {
        // Returns 0 until setStoredNotch has written a value.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("height_of_notch", 0);
    }

    public static void setStoredNotch(Context context, int height) {
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("height_of_notch", height).apply();
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Each EXIF code maps to a rotation and, for the mirrored codes, a horizontal flip applied
        // after it; for example FLIP_VERTICAL is a 180 turn followed by a left-right mirror.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setRotate(180); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
            // Normal or unknown orientations return the same Bitmap object, not a copy.
            default: return bitmap;
        }
        // Rotations by 90 swap the sides: a 400 by 300 input comes back 300 by 400. The last
        // argument asks for filtering when the matrix scales or rotates.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Writes the image as a PNG under <external storage>/<app_name>/<photo_directory>.
    public static File saveBitmapToFile(Bitmap bitmap) {
        Context context = MyApplication.appContext;
        File dir = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name) + "/" + context.getString(R.string.photo_directory));
        // null means the folder could not be made; mkdirs creates both levels at once.
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            // A write failure also gives null, the same as a missing folder.
            return null;
        }
    }

    // Storage access denied for good: offer the app's settings page.
    public static void handlePermanentDenial(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The activity sees the return through onActivityResult with this request
                    // code.
                    activity.startActivityForResult(intent, 101);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    // The 13 sticker packs: the asset paths of the images under assets/stickers/<n>.
    public static List<String> getStickerSet(int set) {
        List<String> paths = new ArrayList<>();
        try {
            String folder = "stickers/" + set;
            String[] names = MyApplication.appContext.getAssets().list(folder);
            // A missing folder or an IOException leaves the list empty rather than failing.
            if (names != null) {
                // Sorting is by string, so "10.png" comes before "2.png".
                Arrays.sort(names);
                for (String name : names) paths.add(folder + "/" + name);
            }
        } catch (IOException ignored) {
        }
        return paths;
    }

    /**
     * One fixed-number wrapper per pack, each reading the assets afresh on every call.
     */
    public static List<String> getStickerSet0() { return getStickerSet(0); }
    public static List<String> getStickerSet1() { return getStickerSet(1); }
    public static List<String> getStickerSet2() { return getStickerSet(2); }
    public static List<String> getStickerSet3() { return getStickerSet(3); }
    public static List<String> getStickerSet4() { return getStickerSet(4); }
    public static List<String> getStickerSet5() { return getStickerSet(5); }
    public static List<String> getStickerSet6() { return getStickerSet(6); }
    public static List<String> getStickerSet7() { return getStickerSet(7); }
    public static List<String> getStickerSet8() { return getStickerSet(8); }
    public static List<String> getStickerSet9() { return getStickerSet(9); }
    public static List<String> getStickerSet10() { return getStickerSet(10); }
    public static List<String> getStickerSet11() { return getStickerSet(11); }
    public static List<String> getStickerSet12() { return getStickerSet(12); }

    // ---- collage ----

    /** Every layout (template variants, then straight ones) that holds exactly count photos. */
    public static List<com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout> getPuzzleLayouts(int count) {
        List<com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout> all = new ArrayList<>();
        // These instances only supply a class and a piece count; the layouts returned are fresh
        // ones made by reflection.
        app.puzzle.layout.template.TemplateBase[] kinds = {
                new app.puzzle.layout.template.TwoPieceSimpleTemplate(0), new app.puzzle.layout.template.FourPieceTemplate(0),
                new app.puzzle.layout.template.SixPieceVariantTemplate(0), new app.puzzle.layout.template.SixPieceTemplate(0),
                new app.puzzle.layout.template.TwoPieceTemplate(0), new app.puzzle.layout.template.TwoPieceVariantTemplate(0)};
        for (app.puzzle.layout.template.TemplateBase kind : kinds) {
            // a template's variants run 0 to getPieceCount() (SixPieceTemplate has one more than its count)
            for (int v = 0; v <= kind.getPieceCount(); v++) {
                all.add(makeLayout(kind.getClass(), v));
            }
        }
        // Straight layouts are appended after all template variants, so they come last in the
        // result.
        for (int v = 0; v < app.puzzle.layout.alternate.AlternatePuzzleLayout.VARIANT_COUNT; v++) {
            all.add(new app.puzzle.layout.alternate.AlternatePuzzleLayout(v));
        }
        List<com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout> layouts = new ArrayList<>();
        for (com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout layout : all) {
            // Asking the area count builds each candidate; one based on PuzzleLayoutBase is built
            // against its default 1000 by 1000 box, and every non-matching candidate is simply
            // dropped.
            if (layout.getAreaCount() == count) layouts.add(layout);
        }
        return layouts;
    }

    /** A fresh copy of the layout an Info describes (same kind and variant, padding and corners). */
    public static com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout parsePuzzleLayout(
            com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout.Info info) {
        // info.type must have a public (int) constructor, or makeLayout throws
        // IllegalArgumentException.
        com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout layout = makeLayout(info.type, info.variant);
        layout.setPadding(info.padding);
        // Only padding and radian are applied on top of the fresh variant, so any moved lines
        // start at their built positions.
        layout.setRadian(info.radian);
        return layout;
    }

    private static com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout makeLayout(
            Class<? extends com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout> type, int variant) {
        try {
            // getConstructor sees public constructors only.
            return type.getConstructor(int.class).newInstance(variant);
        } catch (ReflectiveOperationException e) {
            // The message is the class name, with the reflection failure kept as the cause.
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** The collage background colours, as "#rrggbb". */
    public static List<String> getColorList() {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException; a new list is made per call.
        return Arrays.asList("#f44336", "#e91e63", "#9c27b0", "#673ab7", "#3f51b5", "#2196f3", "#03a9f4",
                "#00bcd4", "#009688", "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b", "#ffc107", "#ff9800",
                "#ff5722", "#795548", "#9e9e9e", "#607d8b", "#000000", "#ffffff");
    }
}
