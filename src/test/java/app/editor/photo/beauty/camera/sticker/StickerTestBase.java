/*
 * Builds a StickerView that fills a bare activity, gives it six corner icons, and attaches a
 * listener that appends each callback's name to events in order. setUpView must run before every
 * other helper, because they all use activity and view. The touch helpers share one fake clock,
 * time, so every event carries an increasing timestamp. Each tap or drag leaves a 1000 ms gap
 * afterwards, so consecutive gestures are not read as one double tap.
 */
package app.editor.photo.beauty.camera.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editor.photo.beauty.camera.sticker.icon.AlignIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.DeleteIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.EditIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.FlipIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.IconEventHandler;

/** A StickerView filling an activity, with the collage's six icons and a listener that logs sticker events. */
public abstract class StickerTestBase {
    public AppCompatActivity activity;
    public StickerView view;
    public final List<String> events = new ArrayList<>();
    /**
     * Fake clock in milliseconds used for both the down time and the event time of every event.
     * Only the helpers advance it; the system clock is never used.
     */
    public long time = 1000;

    public void setUpView() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        view = new StickerView(activity);
        activity.setContentView(view);
        // Two entries share IconEventHandler and gravity 3, so iconFor cannot tell the scale icon
        // from the rotate icon by those keys.
        view.setIcons(Arrays.asList(icon(R.drawable.ic_clear_sticker, 0, new DeleteIconHandler()),
                icon(R.drawable.ic_scale_sticker, 3, new IconEventHandler()),
                icon(R.drawable.ic_flip, 1, new FlipIconHandler()),
                icon(R.drawable.ic_edit_sticker, 1, new EditIconHandler()),
                icon(R.drawable.ic_rotate_sticker, 3, new IconEventHandler()),
                icon(R.drawable.ic_align_stickers, 2, new AlignIconHandler())));
        // Each callback records one fixed string, so a test can compare the exact order and count
        // of events with a list.
        view.stickerEventListener = new StickerView.StickerEventListener() {
            public void onStickerAdded(Sticker s) { events.add("added"); }
            public void onStickerClicked(Sticker s) { events.add("clicked"); }
            public void onStickerDeleted(Sticker s) { events.add("deleted"); }
            public void onStickerDragFinished(Sticker s) { events.add("dragFinished"); }
            public void onStickerTouchedDown(Sticker s) { events.add("touchedDown"); }
            public void onStickerZoomFinished(Sticker s) { events.add("zoomFinished"); }
            public void onStickerFlipped(Sticker s) { events.add("flipped"); }
            public void onStickerDoubleTapped(Sticker s) { events.add("doubleTapped"); }
            public void onStickerDeselected() { events.add("deselected"); }
        };
        // Runs the work queued on the main looper by building the activity and setting its
        // content, before any sticker is added.
        idle();
    }

    /**
     * The handler is cast to StickerIconHandler, so passing any other type throws
     * ClassCastException. The icon's tag string is left empty.
     */
    public StickerIcon icon(int res, int gravity, Object handler) {
        StickerIcon icon = new StickerIcon(activity.getDrawable(res), gravity, "");
        icon.handler = (app.editor.photo.beauty.camera.sticker.icon.StickerIconHandler) handler;
        return icon;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public DrawableSticker addPicture() {
        // A blank 96x96 bitmap; only its size matters, since it gives the sticker its bounds.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(activity.getResources(), bitmap));
        view.addSticker(sticker);
        idle();
        return sticker;
    }

    /**
     * A MOVE or UP event built here gets its own time as its down time, not the time of the
     * gesture's DOWN. The event is recycled right after dispatch.
     */
    public void touch(View target, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down at time, up 50 ms later, then a 1000 ms pause. For example, with time at 1000: down at
     * 1000, up at 1050, and the next gesture starts at 2050.
     */
    public void tap(float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        time += 50;
        touch(view, MotionEvent.ACTION_UP, x, y);
        time += 1000;
    }

    /**
     * Five moves 20 ms apart at fifths of the path. For example, a drag from (0,0) to (100,50)
     * moves through (20,10), (40,20) and so on to (100,50), then lifts there.
     */
    public void drag(float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            time += 20;
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        time += 1000;
    }

    /**
     * placeIcons runs first so the icon coordinates match where the handling sticker now sits
     * after earlier moves. The first icon matching both handler type and gravity is returned;
     * AssertionError is thrown when none matches.
     */
    public StickerIcon iconFor(Class<?> handler, int gravity) {
        view.placeIcons(view.handlingSticker);
        for (StickerIcon icon : view.icons) {
            if (handler.isInstance(icon.handler) && icon.gravity == gravity) return icon;
        }
        throw new AssertionError("no icon");
    }

    public static PointF center(Sticker s) {
        return s.getMappedCenterPoint();
    }
}
