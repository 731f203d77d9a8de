/*
 * Lists the asset paths of one sticker pack; each row is sized from screenWidth and shows the
 * decoded asset. Binding and tapping each decode the asset anew through loadBitmap, so the bitmap
 * handed to the listener is a separate object from the one on screen.
 */
package app.editor.photo.beauty.camera.features.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** One sticker pack as a grid: each cell shows an asset image; a tap hands its bitmap to the listener. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public final Context context;
    public final List<String> stickers;
    public final int screenWidth;
    public final StickerSelectListener stickerSelectListener;

    public interface StickerSelectListener {
        void onStickerImageSelected(Bitmap bitmap);
    }

    public StickerAdapter(Context context, List<String> stickers, int screenWidth, StickerSelectListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.screenWidth = screenWidth;
        this.stickerSelectListener = listener;
    }

    public Bitmap loadBitmap(String assetPath) {
        // try-with-resources closes the stream on both paths. A missing asset gives null, as can
        // an undecodable one, and that null reaches setImageBitmap or the listener.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_row, parent, false);
        // four cells to a row
        if (screenWidth > 0) view.getLayoutParams().height = screenWidth / 4;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decodes on the binding thread, once per bind, with no cache.
        holder.image.setImageBitmap(loadBitmap(stickers.get(position)));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_image);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Skips taps that arrive while the holder has no adapter position, such as during
                // a data change.
                if (position != RecyclerView.NO_POSITION) {
                    stickerSelectListener.onStickerImageSelected(loadBitmap(stickers.get(position)));
                }
            });
        }
    }
}
