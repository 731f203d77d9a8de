/*
 * Static helpers shared by the collage tests. grantStorage must run before makePhotos writes
 * solid-colour PNGs to external storage. openCollage then starts the collage activity on those
 * paths and waits until every piece is loaded. tool and clickItem drive the RecyclerViews, drag
 * and tap send raw touches, and pieceColor reads a piece's colour back for comparison with COLORS.
 * Every wait mixes simulated main-looper time with short real sleeps.
 */
package app.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Shared steps for the collage tests: photo files, opening the collage, waiting, touching. */
public class CollageTestKit {
    /**
     * Photo i is filled with COLORS[i % 9]; for example, photo 9 is red again. pieceColor results
     * are compared with these values.
     */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.GRAY, Color.WHITE, Color.BLACK};

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a test run does not start the manifest's PicassoProvider, which gives Picasso.get() its context
        try {
            // Picasso.setSingletonInstance throws IllegalStateException when a singleton is
            // already set, so later calls keep the existing instance.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    /** Solid-colour PNGs (colour i = COLORS[i]) in a folder under external storage. */
    public static ArrayList<String> makePhotos(String folder, int count, int w, int h) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is ignored, so an existing folder is fine. Files named photo_i.png
        // are overwritten on each run.
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(COLORS[i % COLORS.length]);
            File f = new File(dir, "photo_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The quality argument has no effect for PNG, which is lossless, so each pixel
                // keeps its exact colour.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 s of real time. Each round advances the main looper by 100 ms of
        // simulated time and sleeps 10 ms of real time, so work on other threads can progress.
        // When time runs out it throws AssertionError "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            SystemClock.sleep(10);
        }
    }

    /** Opens the collage on the photos and waits until every piece is loaded. */
    public static Activity_PuzzleView openCollage(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PuzzleView.class);
        // The paths travel under the extra key "KEY_DATA_RESULT". The wait ends when the piece
        // count equals the number of paths, and then 2 s more of simulated time runs.
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        ActivityController<Activity_PuzzleView> c = Robolectric.buildActivity(Activity_PuzzleView.class, intent).setup().visible();
        Activity_PuzzleView a = c.get();
        waitFor(() -> a.puzzleView.getPuzzlePieces().size() == paths.size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return a;
    }

    public static void idle() {
        // Unlike StickerTestBase.idle, this advances the main looper by a full simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Clicks item position of a list (laying it out first). */
    public static void clickItem(RecyclerView list, int position) {
        // The list is measured and laid out at exactly 2000x2000 so its items get a size. It is
        // laid out again after scrolling so the holder for position is bound. If it is still not
        // laid out, h is null and the click throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        list.scrollToPosition(position);
        list.layout(0, 0, 2000, 2000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        h.itemView.performClick();
        idle();
    }

    public static void tool(Activity_PuzzleView a, String name) {
        RecyclerView tools = a.toolsList;
        // The tool name must match exactly; AssertionError is thrown when no item has that name.
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            if (((app.editor.photo.beauty.camera.tools.ToolsAdapter) tools.getAdapter()).items.get(i).name.equals(name)) {
                clickItem(tools, i);
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /** A touch gesture on the view: down at the first point, moves through the rest, up at the last. */
    public static void drag(View v, float... xy) {
        // xy holds x,y pairs: the first pair is the down, each later pair is a move at t plus ten
        // times its array index, and the last pair is the up. For example, drag(v, 0,0, 10,10)
        // sends a down at t, a move at t+20 and an up at t+50. One pair, as tap uses, gives a down
        // at t and an up at t+30. An odd count throws ArrayIndexOutOfBoundsException.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10 + 10, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    public static void tap(View v, float x, float y) {
        drag(v, x, y);
    }

    /** The colour at the middle of a piece's image. */
    public static int pieceColor(app.editor.photo.beauty.camera.features.puzzle.PuzzlePiece piece) {
        // The drawable must be a BitmapDrawable, or the cast throws. OR-ing in full alpha makes a
        // pixel such as 0x80FF0000 read as 0xFFFF0000, so it compares equal to the opaque entries
        // in COLORS.
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) piece.drawable).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xff000000;
    }
}
