/*
 * Robolectric helpers shared by the tool tests. openEditor writes a photo file and launches the
 * editor on it, openTool and find reach a tool's fragment, waitFor pumps the main looper until a
 * condition holds, and drag sends a one-finger gesture. The waiting helpers end by asserting, so a
 * timeout fails the test instead of letting it carry on.
 */
package app.beauty.body;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.editor.photo.beauty.camera.tools.EditMode;

/** Opens the editor on a photo file the way the picker does, and drives touches and waits. */
public class ToolTestKit {
    /** A 300x400 photo: left half red, right half blue. */
    public static Activity_EditImage openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The halves split at x 150, so a test can tell the sides apart by colour.
        for (int y = 0; y < 400; y++) for (int x = 0; x < 300; x++) photo.setPixel(x, y, x < 150 ? Color.RED : Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo's path goes in the SELECTED_PHOTOS extra, as the picker sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_EditImage.class).putExtra("SELECTED_PHOTOS", file.getPath());
        Activity_EditImage activity = Robolectric.buildActivity(Activity_EditImage.class, intent).setup().visible().get();
        // The photo loads after the activity starts, so the bitmap must be waited for.
        waitFor(() -> activity.photoEditorView.currentBitmap != null);
        return activity;
    }

    /** Picks a tool in the editor's tool bar and returns the screen it opens. */
    public static <T extends Fragment> T openTool(Activity_EditImage activity, EditMode mode, Class<T> type) {
        activity.onEditModeSelected(mode);
        // The fragment must exist and also have its view, since tests look up buttons inside it.
        waitFor(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type);
    }

    public static <T extends Fragment> T find(Activity_EditImage activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds: each runs the main looper's pending work and sleeps, giving other
        // threads real time to post their results.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One last idle and assert, so a condition that never held fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** One finger put down at the first point, moved through the rest and lifted. */
    public static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time t; each MOVE is 10 ms per index later. For drag(v, 0,0,
        // 10,0, 20,0): DOWN at (0,0), MOVEs at (10,0) t+20 and (20,0) t+40, UP at (20,0) t+60.
        // Coordinates must come in x,y pairs, at least one.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Runs work the touches posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
