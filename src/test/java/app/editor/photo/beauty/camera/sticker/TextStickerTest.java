/*
 * Tests the text editor dialog together with the sticker view. open shows the dialog and attaches
 * a listener that records each outcome in dialogEvents and adds a StickerItem on Done. Each test
 * clicks the dialog's controls and idles the main looper so the fragment work finishes before the
 * asserts. The base class supplies the view, and setUp rebuilds it for each test.
 */
package app.editor.photo.beauty.camera.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editor.photo.beauty.camera.features.text.TextAttributes;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;

/** The text dialog's rules: its choices reach the sticker, it edits a copy, and cancel/back report once and add nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TextStickerTest extends StickerTestBase {
    /**
     * Entries are "done:" plus the text, or "cancel", in the order the listener receives them.
     */
    public final List<String> dialogEvents = new ArrayList<>();
    public TextEditorDialogFragment dialog;

    @Before
    public void setUp() {
        setUpView();
    }

    /** Opens the dialog the way the collage does; Done adds (or, after a double tap, replaces) a text sticker. */
    public void open(TextAttributes attributes, boolean replace) {
        // With no attributes the dialog comes from newInstance(activity); otherwise the attributes
        // are set before show, so the dialog starts from them. The listener is attached before
        // idle() runs the queued work.
        if (attributes == null) {
            dialog = TextEditorDialogFragment.newInstance(activity);
        } else {
            dialog = new TextEditorDialogFragment();
            dialog.textAttributes = attributes;
            dialog.show(activity.getSupportFragmentManager(), "TextEditorDialogFragment");
        }
        dialog.actionListener = new TextEditorDialogFragment.StickerActionListener() {
            public void onDone(TextAttributes t) {
                dialogEvents.add("done:" + t.text);
                // With replace set, the last handling sticker is dropped before the new one is
                // added. Every call in this class passes false.
                if (replace) view.getStickers().remove(view.getLastHandlingSticker());
                view.addSticker(new StickerItem(activity, t));
            }

            public void onCancel() {
                dialogEvents.add("cancel");
            }
        };
        idle();
    }

    @Test
    public void choicesReachTheStickerAndAnEditLeavesTheOldTextUntilDone() {
        TextAttributes old = new TextAttributes();
        old.text = "Hello";
        open(old, false);
        // The dialog shows the incoming text before any edit is made.
        assertEquals("Hello", dialog.editText.getText().toString());
        dialog.editText.setText("World");
        ((ViewGroup) dialog.getView().findViewById(R.id.text_colors)).getChildAt(2).performClick();
        dialog.getView().findViewById(R.id.text_align).performClick();
        dialog.getView().findViewById(R.id.text_bold).performClick();
        dialog.getView().findViewById(R.id.text_done).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(Arrays.asList("done:World"), dialogEvents);
        StickerItem item = (StickerItem) view.getStickers().get(0);
        assertEquals(TextEditorDialogFragment.COLORS[2], item.textAttributes.textColor);
        assertEquals(TextAttributes.ALIGN_RIGHT, item.textAttributes.textAlign);
        assertTrue(item.textAttributes.bold);
        // old.text is still "Hello" after Done with "World", so the dialog edited a copy and left
        // the caller's attributes alone.
        assertEquals("Hello", old.text);
        // A positive width and height show the new text sticker was measured from its text.
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
    }

    @Test
    public void cancelAndBackAddNothingAndReportOnce() {
        // Three routes each add one "cancel": the cancel button, a back key followed by the
        // dialog's own cancel, and Done with the text left empty. None of them adds a sticker.
        open(null, false);
        dialog.editText.setText("Gone");
        dialog.getView().findViewById(R.id.text_cancel).performClick();
        idle();
        assertFalse(dialog.isAdded());

        open(null, false);
        dialog.editText.setText("Back");
        // Sends the back key down and up through onKeyPreIme, then cancels the dialog. Together
        // these must still yield a single "cancel".
        dialog.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().cancel();
        idle();
        assertFalse(dialog.isAdded());

        open(null, false);
        dialog.getView().findViewById(R.id.text_done).performClick();
        idle();
        assertEquals(Arrays.asList("cancel", "cancel", "cancel"), dialogEvents);
        assertTrue(view.getStickers().isEmpty());
    }
}
