/*
 * Drives the saved-creations screen and the save-and-share screen under Robolectric, against a
 * stub media content provider. setUp registers the provider and writes four images with fixed
 * timestamps: two into the photos folder, one into the names folder and one into DCIM. Each test
 * can then check that every tab lists only its own folder, newest first. open() builds the
 * activity and drains the main looper before it reads the first fragment, and row() reaches into
 * that fragment's RecyclerView, so open() must run before any row() call.
 * MyApplication.returnToMain is a static flag shared across screens, and tests set it right before
 * the action that reads or clears it.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import app.editor.ui.FragmentRefreshListener;
import app.editor.ui.SavedCreationsFragment;
import app.gallery.list.MediaItem;
import app.nameart.creations.CreationNamesFragment;
import app.stub.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CreationsAndShareTest {
    /**
     * Three of the saved images: older and newer sit in the photos folder and name in the names
     * folder; the DCIM image is not kept because no tab may show it.
     */
    File older, newer, name;
    Activity_MyCreation screen;
    SavedCreationsFragment photos;

    @Before
    public void setUp() throws Exception {
        // Registered under the "media" authority before any screen queries it; the delete test
        // registers a recording subclass under the same authority in place of this one.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainAreaTestKit.resetFileProvider();
        // Only the order of the timestamps matters: older < name < newer < the DCIM file, so a
        // newest-first photos list reads IMG_2 then IMG_1.
        older = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_1.png", 1_600_000_000_000L);
        newer = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_2.png", 1_700_000_000_000L);
        name = MainAreaTestKit.savedImage("Sweet Face/Names", "IMG_3.png", 1_650_000_000_000L);
        // This is the newest file of all but lies outside both creation folders, so a list that
        // contains it shows the folder filter failing.
        MainAreaTestKit.savedImage("DCIM", "other.png", 1_750_000_000_000L);
    }

    void open() {
        // setup() runs create, start and resume, and visible() attaches the window so the
        // RecyclerView lays out; idle() then runs posted loads before the fragments are read.
        screen = Robolectric.buildActivity(Activity_MyCreation.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment 0 is the photos tab; fragment 1, read in the first test, is the names tab.
        photos = (SavedCreationsFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Maps adapter items to their files so lists compare with List.equals, order included.
     */
    static List<File> files(List<MediaItem> items) {
        List<File> out = new ArrayList<>();
        for (MediaItem item : items) out.add(item.file);
        return out;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for rows that are off screen.
     */
    View row(int position, int id) {
        return photos.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void eachTabListsItsFolderNewestFirstATapOpensSaveAndShareAndShareOpensTheChooser() {
        open();
        assertEquals(List.of(newer, older), files(photos.adapter.items));
        assertEquals(List.of(name), files(((CreationNamesFragment) screen.getSupportFragmentManager().getFragments().get(1)).files));
        // Set to true first, so the assert after the tap shows that the thumbnail click clears it.
        MyApplication.returnToMain = true;
        row(0, R.id.ivThumb).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_SaveAndShare.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));
        assertFalse(MyApplication.returnToMain);
        // Row 1 is older after the newest-first sort; its share icon starts a chooser whose
        // EXTRA_INTENT carries the stream.
        row(1, R.id.ivshare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The content scheme, rather than file, shows the image goes out through a content URI.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /**
     * Keeps every cursor the provider hands out, so the delete test can check at its end that each
     * one was closed.
     */
    public static class CursorsKept extends MediaStoreProvider {
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndAPullShowsWhatIsThereOrTheEmptyView() throws Exception {
        // Replaces setUp's provider under the same authority, so every query from the screen
        // passes through the recorder.
        CursorsKept store = Robolectric.setupContentProvider(CursorsKept.class, "media");
        open();
        row(0, R.id.ivDelete).performClick();
        // The "no" button comes first, and the file must survive it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(newer.exists());
        row(0, R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(newer.exists());
        // Only older remains, so the row is gone from the adapter as well as from disk.
        assertEquals(List.of(older), files(photos.adapter.items));

        // The newest timestamp so far, so after the refresh it sorts ahead of older.
        File fresh = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_4.png", 1_800_000_000_000L);
        // A fresh listener on the same fragment drives the refresh reload directly, without a
        // swipe gesture.
        new FragmentRefreshListener(photos).onRefresh();
        assertEquals(List.of(fresh, older), files(photos.adapter.items));
        // Empties the folder so the second refresh takes the empty-list path.
        fresh.delete();
        older.delete();
        new FragmentRefreshListener(photos).onRefresh();
        assertEquals(0, photos.adapter.getItemCount());
        assertEquals(View.VISIBLE, photos.emptyView.getVisibility());
        // Covers every query made during the test, including the ones from both refreshes.
        for (Cursor cursor : store.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void saveAndShareSharesToAnInstalledAppOrOpensItsStorePageAndBackFollowsTheFlag() throws Exception {
        // A launcher activity is registered for this package so that it counts as installed; the
        // two later targets have no such entry.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SaveAndShare.class).putExtra("path", name.getPath());
        Activity_SaveAndShare share = Robolectric.buildActivity(Activity_SaveAndShare.class, intent).setup().visible().get();

        share.whatsAppButton.performClick();
        // For an installed target, a chooser wraps a send intent pinned to that package.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The stream authority is the app's package name plus ".provider".
        assertEquals(share.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        share.facebookButton.performClick();
        // A target with no launcher entry opens the market details URI for its package instead of
        // sharing.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(share).getNextStartedActivity().getDataString());
        share.instagramButton.performClick();
        assertEquals("market://details?id=com.instagram.android", shadowOf(share).getNextStartedActivity().getDataString());
        share.moreButton.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // The flag is set once and not touched between the two presses, yet the first back goes to
        // Activity_Main and the second to Activity_MyCreation.
        MyApplication.returnToMain = true;
        share.onBackPressed();
        assertEquals(Activity_Main.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        share.onBackPressed();
        assertEquals(Activity_MyCreation.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
