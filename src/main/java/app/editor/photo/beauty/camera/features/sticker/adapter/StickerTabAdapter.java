/*
 * Supplies the tab strip of a ViewPager through RecyclerTabLayout.Adapter, whose viewPager and
 * indicator position it reads. The tab count follows the pager's adapter, and tab i shows the
 * first image of AppUtils.getStickerSet(i), so pages and sticker sets line up by index.
 */
package app.editor.photo.beauty.camera.features.sticker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.common.util.AppUtils;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.sticker.adapter.RecyclerTabLayout;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** The sticker packs' tabs: one per pager page, showing the pack's first image; a tap opens that page. */
public class StickerTabAdapter extends RecyclerTabLayout.Adapter<StickerTabAdapter.ViewHolder> {
    public final Context context;

    public StickerTabAdapter(ViewPager viewPager, Context context) {
        super(viewPager);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<String> set = AppUtils.getStickerSet(position);
        // Cleared first so a recycled holder never keeps another tab's image when this set is
        // empty or its asset fails to open.
        holder.image.setImageDrawable(null);
        if (!set.isEmpty()) {
            try (InputStream in = context.getAssets().open(set.get(0))) {
                holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ignored) {
            }
        }
        // Marks only the tab under the indicator as selected, for state-dependent drawables.
        holder.itemView.setSelected(position == getCurrentIndicatorPosition());
    }

    @Override
    public int getItemCount() {
        // No tabs while the pager has no adapter.
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.tab_image);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A tap only changes the pager's page.
                if (position != RecyclerView.NO_POSITION) viewPager.setCurrentItem(position);
            });
        }
    }
}
