/*
 * Helpers shared by the editor tests. They write a known two-colour photo, open Activity_EditImage
 * on it, tap tools and list items, drag a finger across a view and read back the rendered bitmap.
 * Every action ends with idle(), which moves the main looper forward by 20 ms so layout and posted
 * work finish before the caller inspects views. drag takes view coordinates, which tests get from
 * viewPoint by scaling photo pixels by the ratio of the view width to the bitmap width.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Puts a photo on the device's storage, opens the editor on it, taps and drags. */
public class EditImageKit {
    /** A 300x400 photo under DCIM: top half yellow, bottom half blue. */
    public static File photoFile() throws Exception {
        // eraseColor fills the whole photo blue, then the loop paints rows 0–199 yellow, so for
        // example (10,10) is yellow and (150,300) is blue.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 300; x++) photo.setPixel(x, y, Color.YELLOW);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "photo.png");
        // PNG is lossless, so later pixel checks see the exact colours; the quality argument has
        // no effect for PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Activity_EditImage openEditor() throws Exception {
        // The editor reads the path from the SELECTED_PHOTOS extra; each call writes photo.png
        // again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_EditImage.class)
                .putExtra("SELECTED_PHOTOS", photoFile().getPath());
        Activity_EditImage activity = Robolectric.buildActivity(Activity_EditImage.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Taps the tool bar entry with this label. */
    public static void tapTool(Activity_EditImage activity, String label) {
        // Two passes: the first scrolls the matching entry on screen, and the second searches the
        // laid-out children, since only they have views to click.
        RecyclerView tools = activity.toolsList;
        for (int i = 0; i < activity.toolsAdapter.items.size(); i++) {
            // The loop does not stop at a match, so with duplicate labels the last matching
            // position is the one scrolled to.
            if (activity.toolsAdapter.items.get(i).name.equals(label)) tools.scrollToPosition(i);
        }
        idle();
        for (int i = 0; i < tools.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = tools.getChildViewHolder(tools.getChildAt(i));
            if (activity.toolsAdapter.items.get(holder.getAdapterPosition()).name.equals(label)) {
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        // Reached when the label is absent from the adapter or its row is still not shown after
        // scrolling.
        throw new AssertionError("no tool " + label);
    }

    /** Taps the n-th shown item of a list. */
    public static void tapItem(RecyclerView list, int n) {
        idle();
        // n counts shown children, not adapter positions; the two differ once the list has
        // scrolled.
        list.getChildAt(n).performClick();
        idle();
    }

    /** Runs what is due on the main thread, with a frame's time passing (layout, posted work). */
    public static void idle() {
        // idleFor moves the fake clock forward 20 ms and runs the tasks due by then, including
        // delayed posts that a plain idle() would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The photo as the editor would save it. */
    public static Bitmap result(Activity_EditImage activity) {
        // Returns null unless requestBitmap calls the callback before it returns.
        Bitmap[] out = new Bitmap[1];
        activity.photoEditorView.requestBitmap(bitmap -> out[0] = bitmap);
        return out[0];
    }

    /** A point of the photo (image pixels) as a point of the editor view. */
    public static float[] viewPoint(Activity_EditImage activity, float x, float y) {
        // The width ratio is used for both axes, which is correct only when the view has the
        // photo's shape; a 600-px-wide view over the 300-px photo gives scale 2, so (150,300)
        // becomes (300,600).
        float scale = (float) activity.photoEditorView.getWidth() / activity.photoEditorView.currentBitmap.getWidth();
        return new float[]{x * scale, y * scale};
    }

    public static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds, each with a 20 ms looper step and a 10 ms real sleep; the final assert
        // fails the test if the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                // The real sleep gives background threads wall-clock time, which the fake clock
                // does not provide.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** One finger down at the first point, through the rest, then up. */
    public static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and needs at least one; a single pair gives a down and an up at one
        // point, which is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // i steps by 2, so moves are 20 ms apart: with three pairs, the moves come at t+20 and
            // t+40.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // The up event lands on the last pair at t + length*10, after the last move: t+60 for
        // three pairs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }
}
