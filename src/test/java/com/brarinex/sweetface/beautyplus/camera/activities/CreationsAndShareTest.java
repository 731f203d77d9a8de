package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
    File older, newer, name, elsewhere;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainAreaTestKit.resetFileProvider();
        older = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_1.png", 1_600_000_000_000L);
        newer = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_2.png", 1_700_000_000_000L);
        name = MainAreaTestKit.savedImage("Sweet Face/Names", "IMG_3.png", 1_650_000_000_000L);
        elsewhere = MainAreaTestKit.savedImage("DCIM", "other.png", 1_750_000_000_000L);
    }

    static List<File> files(List<MediaItem> items) {
        List<File> out = new ArrayList<>();
        for (MediaItem item : items) out.add(item.file);
        return out;
    }

    <T> T fragment(Activity_MyCreation screen, Class<T> type) {
        for (Object f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    @Test
    public void myCreationsListsEachFolderNewestFirstAndOpensSaveAndShare() {
        Activity_MyCreation screen = Robolectric.buildActivity(Activity_MyCreation.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photos", screen.tabLayout.getTabAt(0).getText().toString());
        SavedCreationsFragment photos = fragment(screen, SavedCreationsFragment.class);
        assertEquals(List.of(newer, older), files(photos.adapter.items));
        assertEquals(List.of(name), files(fragment(screen, CreationNamesFragment.class).files));

        MyApplication.returnToMain = true;
        photos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_SaveAndShare.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));
        assertFalse(MyApplication.returnToMain);

        photos.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRowAndRefreshShowsWhatIsThere() throws Exception {
        Activity_MyCreation screen = Robolectric.buildActivity(Activity_MyCreation.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SavedCreationsFragment photos = fragment(screen, SavedCreationsFragment.class);
        photos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(newer.exists());
        photos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(newer.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(older), files(photos.adapter.items));

        // a pull shows what is there now, and the empty view once nothing is
        File fresh = MainAreaTestKit.savedImage("Sweet Face/Photos", "IMG_4.png", 1_800_000_000_000L);
        new FragmentRefreshListener(photos).onRefresh();
        assertEquals(List.of(fresh, older), files(photos.adapter.items));
        assertEquals(View.GONE, photos.emptyView.getVisibility());
        fresh.delete();
        older.delete();
        new FragmentRefreshListener(photos).onRefresh();
        assertEquals(0, photos.adapter.getItemCount());
        assertEquals(View.VISIBLE, photos.emptyView.getVisibility());
    }

    @Test
    public void saveAndShareSharesToAnInstalledAppOrOpensItsStorePage() {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SaveAndShare.class).putExtra("path", name.getAbsolutePath());
        Activity_SaveAndShare share = Robolectric.buildActivity(Activity_SaveAndShare.class, intent).setup().visible().get();

        share.whatsAppButton.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        share.facebookButton.performClick();
        assertEquals("market://details?id=com.facebook.katana", shadowOf(share).getNextStartedActivity().getDataString());
        share.instagramButton.performClick();
        assertEquals("market://details?id=com.instagram.android", shadowOf(share).getNextStartedActivity().getDataString());
        share.moreButton.performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertEquals(null, ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // back: home after a fresh save, else My Creations
        MyApplication.returnToMain = true;
        share.onBackPressed();
        assertEquals(Activity_Main.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApplication.returnToMain);
        share.onBackPressed();
        assertEquals(Activity_MyCreation.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
