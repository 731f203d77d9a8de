package com.brarinex.sweetface.beautyplus.camera.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Main;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_SaveAndShare;
import com.brarinex.sweetface.beautyplus.camera.activities.MainAreaTestKit;
import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;
import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Entername;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;
import com.karumi.dexter.DexterActivity;

import app.gradient.fragment.StickerFragment;
import app.gradient.sticker.StickerView;
import app.gradient.text.BackgroundAdapter;
import app.gradient.text.FontAdapter;
import app.gradient.text.GradientAdapter;
import app.gradient.text.StickerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NameArtTest {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        MainAreaTestKit.resetDexter();
        StickerAdapter.selectionListener = null;
    }

    Activity_Display display(String first, String second) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Display.class).putExtra("real_txt", first);
        if (second != null) intent.putExtra("real_txt2", second);
        Activity_Display d = Robolectric.buildActivity(Activity_Display.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    static String text(int id, Activity_Display d) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void namesShowTwiceAndAMissingSecondNameHidesItsLine() {
        Activity_Entername enter = Robolectric.buildActivity(Activity_Entername.class).setup().get();
        ((EditText) enter.findViewById(R.id.inputtext)).setText(" Anna ");
        ((EditText) enter.findViewById(R.id.inputtext2)).setText("Ben");
        enter.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(enter).getNextStartedActivity();
        Activity_Display d = Robolectric.buildActivity(Activity_Display.class, next).setup().get();
        assertEquals("Anna", text(R.id.realtext, d));
        assertEquals("Anna", text(R.id.flipedtext, d));
        assertEquals("Ben", text(R.id.realtext2, d));
        assertEquals("Ben", text(R.id.flipedtext2, d));
        assertEquals(-1f, d.findViewById(R.id.flipedtext).getScaleY(), 0f);
        assertEquals(View.VISIBLE, d.touchLayout2.getVisibility());

        ((EditText) enter.findViewById(R.id.inputtext2)).setText("");
        enter.findViewById(R.id.next_btn).performClick();
        Activity_Display single = Robolectric.buildActivity(Activity_Display.class, shadowOf(enter).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, single.touchLayout2.getVisibility());
    }

    @Test
    public void aLineFollowsTheFinger() {
        Activity_Display d = display("Anna", "Ben");
        float x = d.touchLayout1.getX(), y = d.touchLayout1.getY();
        touch(d.touchLayout1, MotionEvent.ACTION_DOWN, 100, 100);
        touch(d.touchLayout1, MotionEvent.ACTION_MOVE, 160, 190);
        touch(d.touchLayout1, MotionEvent.ACTION_UP, 160, 190);
        assertEquals(x + 60, d.touchLayout1.getX(), 0.5f);
        assertEquals(y + 90, d.touchLayout1.getY(), 0.5f);
    }

    @Test
    public void gradientFontAndColourApplyToAllFourTextsAndMarkTheRow() {
        Activity_Display d = display("Anna", "Ben");
        TextView[] texts = {Activity_Display.realText, Activity_Display.realText2, Activity_Display.flippedText, Activity_Display.flippedText2};
        click(Activity_Display.gradientRecycler, 2);
        assertNotNull(texts[0].getPaint().getShader());
        for (TextView t : texts) assertSame(texts[0].getPaint().getShader(), t.getPaint().getShader());
        assertEquals(2, ((GradientAdapter) Activity_Display.gradientRecycler.getAdapter()).selectedPosition);
        View row = Activity_Display.gradientRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rel_main);
        assertEquals(R.drawable.bg_selected, shadowOf(row.getBackground()).getCreatedFromResId());

        d.fontButton.performClick();
        assertEquals(View.VISIBLE, Activity_Display.fontRecycler.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Activity_Display.fontRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font_row_txt).performClick();
        for (TextView t : texts) assertSame(((TextView) Activity_Display.fontRecycler.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.font_row_txt)).getTypeface(), t.getTypeface());
        assertEquals(1, ((FontAdapter) Activity_Display.fontRecycler.getAdapter()).selectedPosition);

        d.textColorButton.performClick();
        click(Activity_Display.colorRecycler, 0);
        int colour = Color.parseColor(d.colorAdapter.colors[0]);
        for (TextView t : texts) {
            assertEquals(colour, t.getCurrentTextColor());
            assertEquals(null, t.getPaint().getShader());
        }
    }

    @Test
    public void backgroundIsAnImageForTheFirstTenElseAColourThatTintsTheShadows() {
        Activity_Display d = display("Anna", null);
        d.textBackgroundButton.performClick();
        assertTrue(Activity_Display.colorRecycler.getAdapter() instanceof BackgroundAdapter);
        BackgroundAdapter bg = d.backgroundAdapter;
        Activity_Display.colorRecycler.scrollToPosition(9);
        click(Activity_Display.colorRecycler, 9);
        assertTrue(Activity_Display.mainSaveLayout.getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, Activity_Display.shadowLayout1.getVisibility());
        Activity_Display.colorRecycler.scrollToPosition(10);
        click(Activity_Display.colorRecycler, 10);
        int colour = Color.parseColor(bg.colors[10]);
        assertEquals(colour, ((ColorDrawable) Activity_Display.mainSaveLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, Activity_Display.shadowLayout1.getVisibility());
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), Activity_Display.shadowImage.getColorFilter());
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), Activity_Display.shadowImage2.getColorFilter());
    }

    RecyclerView stickerGrid(Activity_Display d, String category) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerFragment && category.equals(f.getArguments().getString(StickerFragment.ARG_CATEGORY))) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no tab " + category);
    }

    @Test
    public void stickerTabsAddAStickerReplaceTheEditedOneAndTheCanvasLeavesEditMode() {
        Activity_Display d = display("Anna", null);
        d.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, d.stickerCategoryLayout.getVisibility());
        assertEquals(28, d.stickerTabs.getTabCount());
        assertEquals("hipster", ((TextView) d.stickerTabs.getTabAt(0).getCustomView().findViewById(R.id.tabTextView)).getText());
        RecyclerView grid = stickerGrid(d, "hipster");
        assertEquals(3, grid.getAdapter().getItemCount());

        click(grid, 0);
        assertEquals(1, Activity_Display.stickerContainer.getChildCount());
        StickerView first = (StickerView) Activity_Display.stickerContainer.getChildAt(0);
        assertTrue(first.getEditMode());
        Bitmap before = first.bitmap;
        click(grid, 1);
        assertEquals(1, Activity_Display.stickerContainer.getChildCount());
        assertNotSame(before, first.bitmap);

        Activity_Display.mainSaveLayout.performClick();
        assertFalse(first.getEditMode());
        click(grid, 2);
        assertEquals(2, Activity_Display.stickerContainer.getChildCount());
        assertTrue(((StickerView) Activity_Display.stickerContainer.getChildAt(1)).getEditMode());
        assertFalse(first.getEditMode());

        d.closeStickerButton.performClick();
        assertEquals(View.GONE, d.stickerCategoryLayout.getVisibility());
        assertEquals(View.GONE, d.viewPager.getVisibility());
    }

    @Test
    public void oneStickerIsEditedAtATimeAndItsHandlesMoveScaleAndDelete() {
        Activity_Display d = display("Anna", null);
        d.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = stickerGrid(d, "hipster");
        click(grid, 0);
        Activity_Display.mainSaveLayout.performClick();
        click(grid, 1);
        android.view.ViewGroup layer = Activity_Display.stickerContainer;
        StickerView a = (StickerView) layer.getChildAt(0), b = (StickerView) layer.getChildAt(1);
        b.ensurePlaced();
        a.ensurePlaced();
        float[] c = b.center();
        // drag b aside; a touch on the middle then picks a, and b leaves edit mode
        touch(layer, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, MotionEvent.ACTION_MOVE, c[0] + 200, c[1]);
        touch(layer, MotionEvent.ACTION_UP, c[0] + 200, c[1]);
        assertEquals(c[0] + 200, b.center()[0], 0.5f);
        touch(layer, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, MotionEvent.ACTION_UP, c[0], c[1]);
        assertTrue(a.getEditMode());
        assertFalse(b.getEditMode());
        assertSame(a, StickerAdapter.selectionListener);
        // the scale handle (bottom right) pulled outwards makes a bigger
        float[] p = a.corners();
        float width = p[2] - p[0];
        touch(layer, MotionEvent.ACTION_DOWN, p[4], p[5]);
        touch(layer, MotionEvent.ACTION_MOVE, p[4] + (p[4] - c[0]), p[5] + (p[5] - c[1]));
        touch(layer, MotionEvent.ACTION_UP, p[4] + (p[4] - c[0]), p[5] + (p[5] - c[1]));
        assertEquals(2 * width, a.corners()[2] - a.corners()[0], 1f);
        // the delete handle (top left) removes it
        p = a.corners();
        touch(layer, MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertEquals(1, Activity_Display.stickerContainer.getChildCount());
        assertSame(b, Activity_Display.stickerContainer.getChildAt(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheCanvasUnderTheNameFolderAndOpensSaveAndShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity_Display d = display("Anna", "Ben");
        d.textBackgroundButton.performClick();
        Activity_Display.colorRecycler.scrollToPosition(12);
        click(Activity_Display.colorRecycler, 12);
        int colour = Color.parseColor(d.backgroundAdapter.colors[12]);
        d.downloadText.performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_SaveAndShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Sweet Face/Names"), saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Activity_Display.mainSaveLayout.getWidth(), png.getWidth());
        assertEquals(Activity_Display.mainSaveLayout.getHeight(), png.getHeight());
        assertEquals(colour, png.getPixel(2, 2));
        assertTrue(MyApplication.returnToMain);
    }

    @Test
    public void aPermanentDenialOffersTheSettings() {
        Activity_Display d = display("Anna", null);
        d.downloadText.performClick();
        Intent ask = shadowOf(d).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).create().get();
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(d).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + d.getPackageName(), settings.getDataString());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        Activity_Display d = display("Anna", null);
        d.onBackPressed();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(d.isFinishing());
        d.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_Main.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }
}
