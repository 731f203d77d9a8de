/*
 * Handles a tap on a sticker row by decoding the chosen asset image into a bitmap. If a
 * StickerView in Activity_Display.stickerContainer is in edit mode, the first such view takes the
 * new bitmap. Otherwise a new full-size StickerView is added and registered in viewList. That new
 * view then takes over edit mode from StickerAdapter.currentSticker.
 */
package app.gradient.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import app.gradient.sticker.StickerView;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

import java.io.IOException;
import java.io.InputStream;

public class StickerAddListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public StickerAddListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        InputStream stream;
        try {
            // The asset path is the adapter's category folder joined with the file name at this
            // row, for example "hearts" and "h1.png" give "hearts/h1.png".
            stream = adapter.context.getAssets().open(adapter.category + "/" + adapter.currentFiles.get(this.position));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the stream is left null, which the close step below checks before
            // closing.
            stream = null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Swap the bitmap of the sticker currently in edit mode, if there is one
        boolean replaced = false;
        // The break stops at the first child in edit mode, so at most one existing sticker is
        // changed per tap.
        for (int i = 0; i < Activity_Display.stickerContainer.getChildCount(); i++) {
            if (!(Activity_Display.stickerContainer.getChildAt(i) instanceof StickerView)
                    || !((StickerView) Activity_Display.stickerContainer.getChildAt(i)).getEditMode()) {
                continue;
            }
            StickerView child = (StickerView) Activity_Display.stickerContainer.getChildAt(i);
            // The field is assigned directly, so invalidate is needed to redraw the view with the
            // new image.
            child.bitmap = bitmap;
            child.invalidate();
            replaced = true;
            break;
        }
        // Otherwise add a new sticker and make it the one being edited
        if (!replaced) {
            StickerView stickerView = new StickerView(adapter.context);
            stickerView.setBitmap(bitmap);
            stickerView.setOperationListener(new StickerOperationListener(adapter, stickerView));
            // The sticker fills the whole sticker layout.
            Activity_Display.stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            Activity_Display.viewList.add(stickerView);
            // Clearing the previous sticker's edit mode before marking the new one keeps a single
            // sticker in edit mode through currentSticker.
            StickerView previous = StickerAdapter.currentSticker;
            if (previous != null) {
                previous.setInEdit(false);
            }
            StickerAdapter.currentSticker = stickerView;
            stickerView.setInEdit(true);
        }
    }
}
