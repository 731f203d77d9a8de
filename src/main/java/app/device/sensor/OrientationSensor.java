/*
 * Measures the window's visible display frame on each global layout and sends two kinds of value
 * through one callback, told apart by sign. The top inset is sent once, negated; keyboard heights
 * follow as positive values. resume and pause must be called in matching pairs, since both work on
 * the decor view's tree observer.
 */
package app.device.sensor;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the window's visible frame while resumed. It reports the top inset (status bar / notch)
 * once as a negative number, then each change of the keyboard's height as a positive number.
 */
public class OrientationSensor implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface OrientationListener {
        void onHeightChanged(int height);
    }

    public final List<OrientationListener> listeners = new ArrayList<>();
    public final Activity activity;
    /**
     * Never cleared, so the inset is reported at most once per sensor, even across pause and
     * resume.
     */
    public boolean notchReported;
    public int lastKeyboardHeight;

    public OrientationSensor(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void pause() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        if (!notchReported && frame.top > 0) {
            notchReported = true;
            notify(-frame.top);
        }
        // The part of the root view below the visible frame, clamped at 0. Example: root height
        // 2000 and frame.bottom 1200 give 800.
        int keyboard = Math.max(0, decor.getRootView().getHeight() - frame.bottom);
        if (keyboard != lastKeyboardHeight) {
            lastKeyboardHeight = keyboard;
            // Only openings are reported; a change back to 0 updates lastKeyboardHeight silently,
            // so the next opening at the same height is reported again.
            if (keyboard > 0) notify(keyboard);
        }
    }

    private void notify(int height) {
        for (OrientationListener listener : listeners) listener.onHeightChanged(height);
    }
}
