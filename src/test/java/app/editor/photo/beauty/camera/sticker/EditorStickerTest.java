/*
 * Drives the photo editor under Robolectric from start to finish. It opens the editor and adds a
 * picture sticker from the first sticker page, then sets the sticker's opacity with the seek bar.
 * It then adds a text sticker and reopens it by double tap to replace its text. The only shared
 * state is the activity and its StickerView, so each step relies on the selection and stickers
 * left by the one before it.
 */
package app.editor.photo.beauty.camera.sticker;

import static com.brarinex.sweetface.beautyplus.camera.activities.EditImageKit.*;
import static org.junit.Assert.*;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.photo.beauty.camera.features.sticker.adapter.StickerAdapter;

/** Stickers and text stickers through the photo editor. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    /**
     * Both events share down time t, and the up comes 30 ms later at the same point. The asserts
     * below treat this pair as a tap on the sticker view. The events are sent straight to the view
     * rather than through the window.
     */
    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pickAStickerSetItsOpacityThenAddAndReeditAText() throws Exception {
        Activity_EditImage a = openEditor();
        StickerView view = a.photoEditorView;
        tapTool(a, "Sticker");
        RecyclerView page = null;
        // Keeps the pager child whose adapter lists a first sticker path starting with
        // "stickers/0/". If several children match, the last one wins; if none does, page stays
        // null.
        for (int i = 0; i < a.stickerPager.getChildCount(); i++) {
            RecyclerView rv = a.stickerPager.getChildAt(i).findViewById(R.id.rv);
            if (((StickerAdapter) rv.getAdapter()).stickers.get(0).startsWith("stickers/0/")) page = rv;
        }
        tapItem(page, 0);
        assertEquals(1, view.getStickers().size());
        Sticker picture = view.getStickers().get(0);

        // Tapping the sticker's drawn centre selects it, which is what makes the opacity seek bar
        // appear.
        PointF c = picture.getMappedCenterPoint();
        tap(view, c.x, c.y);
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        // Clears the invalidation flag so the later assert proves that setProgress itself caused a
        // redraw.
        Shadows.shadowOf(view).clearWasInvalidated();
        a.seekBar.setProgress(90);
        // Progress 90 is read back as alpha 90, so the seek bar value is passed through without
        // scaling.
        assertEquals(90, picture.getAlpha());
        assertTrue(Shadows.shadowOf(view).wasInvalidated());
        // (2, 2) is a corner the sticker does not cover, so this tap clears the selection and
        // hides the seek bar again.
        tap(view, 2, 2);
        assertNull(view.getCurrentSticker());
        assertEquals(View.GONE, a.seekBar.getVisibility());

        tapTool(a, "Text");
        a.editorDialog.editText.setText("Sweet");
        a.editorDialog.getView().findViewById(R.id.text_done).performClick();
        idle();
        assertEquals(2, view.getStickers().size());
        StickerItem text = (StickerItem) view.getStickers().get(1);
        assertEquals("Sweet", text.textAttributes.text);

        // The first tap clears the selection. The two taps on the text centre then form the double
        // tap that reopens the dialog with "Sweet" in it.
        tap(view, 2, 2);
        PointF t = text.getMappedCenterPoint();
        tap(view, t.x, t.y);
        tap(view, t.x, t.y);
        idle();
        assertEquals("Sweet", a.editorDialog.editText.getText().toString());
        a.editorDialog.editText.setText("Sweeter");
        a.editorDialog.getView().findViewById(R.id.text_done).performClick();
        idle();
        // Still two stickers, and the picture is the same object, so the edit replaced the text
        // sticker rather than adding a third.
        assertEquals(2, view.getStickers().size());
        assertSame(picture, view.getStickers().get(0));
        assertEquals("Sweeter", ((StickerItem) view.getStickers().get(1)).textAttributes.text);
    }
}
