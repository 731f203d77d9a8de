/*
 * Tests the name art flow, in which Activity_Entername sends one or two names to Activity_Display.
 * The display shows each name plainly and mirrored, restyles all four texts together by gradient,
 * font and colour, and sets the canvas background. It also places and edits stickers, saves the
 * canvas and confirms before leaving. Activity_Display keeps its views in static fields, so tests
 * read them from the class, and each newly built display replaces them. Helpers build a display
 * from extras, step the main looper, click list rows that may not be laid out yet and send
 * single-pointer touches.
 */
package com.brarinex.sweetface.beautyplus.camera.nameart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.*;
import com.brarinex.sweetface.beautyplus.camera.nameart.activity.*;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;
import com.karumi.dexter.DexterActivity;

import app.gradient.fragment.StickerFragment;
import app.gradient.sticker.StickerView;
import app.gradient.text.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NameArtTest {
    /**
     * Read and write storage go together, passed both to the grant and to the denial result.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // Dexter's statics and the sticker adapter's static outlive a single test, so each test
        // starts from none.
        MainAreaTestKit.resetDexter();
        StickerAdapter.currentSticker = null;
    }

    Activity_Display display(String first, String second) {
        // real_txt carries the first name; with no real_txt2, the display shows one name only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Display.class).putExtra("real_txt", first);
        if (second != null) intent.putExtra("real_txt2", second);
        Activity_Display d = Robolectric.buildActivity(Activity_Display.class, intent).setup().visible().get();
        // Lets posted layout and list binding run before the test reads views.
        idle();
        return d;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the scroll and
        // an idle come before the click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal, and meta state is 0; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    static TextView[] texts() {
        // The order is first name, its mirrored copy, second name, its mirrored copy; tests index
        // this array in that order.
        return new TextView[]{Activity_Display.realText, Activity_Display.flippedText, Activity_Display.realText2, Activity_Display.flippedText2};
    }

    @Test
    public void namesShowTwiceAMissingSecondNameHidesItsLineAndLinesDrag() {
        // Leading and trailing spaces are trimmed, so " Anna " shows as Anna.
        Activity_Entername enter = Robolectric.buildActivity(Activity_Entername.class).setup().get();
        ((EditText) enter.findViewById(R.id.inputtext)).setText(" Anna ");
        ((EditText) enter.findViewById(R.id.inputtext2)).setText("Ben");
        enter.findViewById(R.id.next_btn).performClick();
        // Built from the intent Entername started; its setup fills the statics that texts() reads.
        Robolectric.buildActivity(Activity_Display.class, shadowOf(enter).getNextStartedActivity()).setup();
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) shown[i] = texts()[i].getText().toString();
        assertArrayEquals(new String[]{"Anna", "Anna", "Ben", "Ben"}, shown);
        // A scale of -1 on Y mirrors the copy upside down.
        assertEquals(-1f, Activity_Display.flippedText.getScaleY(), 0f);

        ((EditText) enter.findViewById(R.id.inputtext2)).setText("");
        enter.findViewById(R.id.next_btn).performClick();
        Activity_Display single = Robolectric.buildActivity(Activity_Display.class, shadowOf(enter).getNextStartedActivity()).setup().get();
        // An empty second name hides the second line altogether.
        assertEquals(View.GONE, single.touchLayout2.getVisibility());
        // a line follows the finger
        float x = single.touchLayout1.getX(), y = single.touchLayout1.getY();
        touch(single.touchLayout1, MotionEvent.ACTION_DOWN, 100, 100);
        touch(single.touchLayout1, MotionEvent.ACTION_MOVE, 160, 190);
        // A move of (60, 90) from the touch-down shifts the line by the same amount, within half a
        // pixel.
        assertEquals(x + 60, single.touchLayout1.getX(), 0.5f);
        assertEquals(y + 90, single.touchLayout1.getY(), 0.5f);
    }

    @Test
    public void gradientFontAndColourApplyToAllFourTextsAndMarkTheRow() {
        Activity_Display d = display("Anna", "Ben");
        click(Activity_Display.gradientRecycler, 2);
        Shader shader = Activity_Display.realText.getPaint().getShader();
        // All four texts share one Shader instance, not equal copies.
        for (TextView t : texts()) assertSame(shader, t.getPaint().getShader());
        assertTrue(shader instanceof LinearGradient);
        View row = Activity_Display.gradientRecycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.drawable.bg_selected, shadowOf(row.getBackground()).getCreatedFromResId());

        d.fontButton.performClick();
        idle();
        TextView font = Activity_Display.fontRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font_row_txt);
        font.performClick();
        for (TextView t : texts()) assertSame(font.getTypeface(), t.getTypeface());
        // selectedPosition follows the row just clicked.
        assertEquals(1, ((FontAdapter) Activity_Display.fontRecycler.getAdapter()).selectedPosition);

        d.textColorButton.performClick();
        click(Activity_Display.colorRecycler, 0);
        for (TextView t : texts()) {
            assertEquals(Color.parseColor(d.colorAdapter.colors[0]), t.getCurrentTextColor());
            // A solid colour removes the gradient shader, which would otherwise paint over the
            // colour.
            assertNull(t.getPaint().getShader());
        }
        // the shared swatch list in text colour mode offers the same colours
        BackgroundAdapter shared = new BackgroundAdapter(d, "t_color");
        Activity_Display.colorRecycler.setAdapter(shared);
        // Position 1 in t_color mode must colour the texts as position 1 of colorAdapter does.
        click(Activity_Display.colorRecycler, 1);
        assertEquals(d.colorAdapter.getItemCount(), shared.getItemCount());
        for (TextView t : texts()) assertEquals(Color.parseColor(d.colorAdapter.colors[1]), t.getCurrentTextColor());
    }

    @Test
    public void backgroundIsAnImageForTheFirstTenElseAColourThatTintsTheShadows() {
        Activity_Display d = display("Anna", null);
        d.textBackgroundButton.performClick();
        // Positions 0 to 9 are images. Position 9, the last image, sets a bitmap background and
        // hides shadowLayout1, while position 10, the first colour, sets a colour drawable.
        click(Activity_Display.colorRecycler, 9);
        assertTrue(Activity_Display.mainSaveLayout.getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, Activity_Display.shadowLayout1.getVisibility());
        click(Activity_Display.colorRecycler, 10);
        int colour = Color.parseColor(d.backgroundAdapter.colors[10]);
        assertEquals(colour, ((ColorDrawable) Activity_Display.mainSaveLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, Activity_Display.shadowLayout2.getVisibility());
        // The filter compares by colour and mode, so this checks that the shadow is tinted
        // SRC_ATOP with the background colour.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), Activity_Display.shadowImage2.getColorFilter());
        // the fade lies over the flipped copy
        TextView flipped = Activity_Display.flippedText;
        // Compared as a WxH string so that a failure shows both sizes.
        assertEquals(flipped.getWidth() + "x" + flipped.getHeight(), Activity_Display.shadowImage.getWidth() + "x" + Activity_Display.shadowImage.getHeight());
    }

    RecyclerView stickerGrid(Activity_Display d) {
        d.stickerButton.performClick();
        idle();
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // Each sticker tab fragment carries its category argument, and its root view is the
            // grid; a fragment without arguments would throw here.
            if ("hipster".equals(f.getArguments().getString(StickerFragment.ARG_CATEGORY))) return (RecyclerView) f.getView();
        }
        throw new AssertionError("no hipster tab");
    }

    @Test
    public void stickerTabsAddAStickerOrChangeTheEditedOneAndTheCanvasLeavesEditMode() {
        Activity_Display d = display("Anna", null);
        RecyclerView grid = stickerGrid(d);
        assertEquals(View.VISIBLE, d.stickerCategoryLayout.getVisibility());
        // There are 28 tabs, and the hipster tab holds 3 stickers.
        assertEquals(28, d.stickerTabs.getTabCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        click(grid, 0);
        StickerView first = (StickerView) Activity_Display.stickerContainer.getChildAt(0);
        assertTrue(first.getEditMode());
        Bitmap before = first.bitmap;
        // While the first sticker is in edit mode, a second tap changes its bitmap instead of
        // adding a sticker.
        click(grid, 1);
        assertEquals(1, Activity_Display.stickerContainer.getChildCount());
        assertNotSame(before, first.bitmap);
        // Tapping the canvas ends edit mode, so the next tap adds a second sticker.
        Activity_Display.mainSaveLayout.performClick();
        assertFalse(first.getEditMode());
        click(grid, 2);
        assertEquals(2, Activity_Display.stickerContainer.getChildCount());
        d.closeStickerButton.performClick();
        assertEquals(View.GONE, d.stickerCategoryLayout.getVisibility());
        assertEquals(View.GONE, d.viewPager.getVisibility());
    }

    @Test
    public void oneStickerIsEditedAtATimeAndItsHandlesMoveScaleAndDelete() {
        Activity_Display d = display("Anna", null);
        RecyclerView grid = stickerGrid(d);
        click(grid, 0);
        Activity_Display.mainSaveLayout.performClick();
        click(grid, 1);
        ViewGroup layer = Activity_Display.stickerContainer;
        StickerView a = (StickerView) layer.getChildAt(0), b = (StickerView) layer.getChildAt(1);
        // Called on both stickers before any of their geometry is read.
        a.ensurePlaced();
        b.ensurePlaced();
        // c is where b and a both sit before the drag.
        float[] c = b.center();
        // b (on top) is dragged aside; a touch on the middle then picks a, and b leaves edit mode
        touch(layer, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, MotionEvent.ACTION_MOVE, c[0] + 200, c[1]);
        touch(layer, MotionEvent.ACTION_UP, c[0] + 200, c[1]);
        assertEquals(c[0] + 200, b.center()[0], 0.5f);
        touch(layer, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, MotionEvent.ACTION_UP, c[0], c[1]);
        assertTrue(a.getEditMode());
        assertFalse(b.getEditMode());
        // the scale handle (bottom right) pulled twice as far from the middle doubles a
        float[] p = a.corners();
        float width = p[2] - p[0];
        touch(layer, MotionEvent.ACTION_DOWN, p[4], p[5]);
        // The point 2p - c lies twice as far from c as p does; for example, a handle at x 300 with
        // the middle at x 200 is pulled to x 400.
        touch(layer, MotionEvent.ACTION_MOVE, 2 * p[4] - c[0], 2 * p[5] - c[1]);
        assertEquals(2 * width, a.corners()[2] - a.corners()[0], 1f);
        // the turn handle (top right) dragged a quarter turn about the middle turns a with it
        p = a.corners();
        float[] m = a.center();
        touch(layer, MotionEvent.ACTION_DOWN, p[2], p[3]);
        // Turning the handle's offset (dx, dy) from the middle a quarter turn gives (-dy, dx); for
        // example, an offset of (100, -50) becomes (50, 100).
        touch(layer, MotionEvent.ACTION_MOVE, m[0] - (p[3] - m[1]), m[1] + (p[2] - m[0]));
        assertEquals(m[0] - (p[3] - m[1]), a.corners()[2], 1f);
        assertEquals(m[1] + (p[2] - m[0]), a.corners()[3], 1f);
        // the delete handle (top left) removes it
        p = a.corners();
        // A touch-down alone on the delete handle removes a, leaving b as the only child.
        touch(layer, MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertEquals(1, layer.getChildCount());
        assertSame(b, layer.getChildAt(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheCanvasUnderTheNameFolderAndOpensSaveAndShare() throws Exception {
        // Granted so the save runs at once instead of going through DexterActivity, as in the
        // denial test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity_Display d = display("Anna", "Ben");
        d.textBackgroundButton.performClick();
        // Position 12 is a colour, past the ten images, so the saved file's corner pixel can be
        // compared with it.
        click(Activity_Display.colorRecycler, 12);
        d.downloadText.performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_SaveAndShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Sweet Face/Names"), saved.getParentFile());
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // ImageIO reads the file on the JVM, apart from Android's own decoding.
        java.awt.image.BufferedImage png = ImageIO.read(saved);
        assertEquals(Activity_Display.mainSaveLayout.getWidth(), png.getWidth());
        assertEquals(Activity_Display.mainSaveLayout.getHeight(), png.getHeight());
        assertEquals(Color.parseColor(d.backgroundAdapter.colors[12]), png.getRGB(2, 2));
        // A save leaves the static returnToMain flag set.
        assertTrue(MyApplication.returnToMain);
    }

    @Test
    public void aPermanentDenialOffersTheSettings() {
        Activity_Display d = display("Anna", null);
        d.downloadText.performClick();
        // Without a grant, download starts DexterActivity; create() is enough to deliver the
        // permission result.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(d).getNextStartedActivity()).create().get();
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(d).getNextStartedActivity(); // the system's permission prompt
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button, the next intent opens this app's details in the system
        // settings.
        Intent settings = shadowOf(d).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + d.getPackageName(), settings.getDataString());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        Activity_Display d = display("Anna", null);
        d.onBackPressed();
        // The negative button keeps the display open; the positive button below starts
        // Activity_Main and finishes the display.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isFinishing());
        d.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity_Main.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }
}
