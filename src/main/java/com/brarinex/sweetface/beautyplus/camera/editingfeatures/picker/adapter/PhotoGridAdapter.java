/*
 * Binds a list of photos to grid cells that show a square, centre-cropped thumbnail loaded by
 * Glide, and keeps the selected photos as a list of paths. A tap works out the selection count as
 * it would be after the tap, refuses it when a multi-pick would exceed maxCount, and lets the
 * check listener veto the change before the selection list is updated and the cell rebound. With
 * maxCount of 1 or less, no check mark is shown and nothing is added to the selection.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity.Photo;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.event.OnItemCheckListener;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picker's grid: one square thumbnail per photo; a tap checks or unchecks it. */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    public List<Photo> photos = new ArrayList<>();
    public List<String> selectedPhotos = new ArrayList<>();
    public OnItemCheckListener onItemCheckListener;
    public int maxCount;
    public int imageSize;

    /**
     * The caller's preselected paths are copied into this adapter's own list.
     */
    public PhotoGridAdapter(List<Photo> photos, ArrayList<String> originalPhotos, int maxCount, int imageSize) {
        this.photos = photos;
        this.maxCount = maxCount;
        this.imageSize = imageSize;
        if (originalPhotos != null) selectedPhotos.addAll(originalPhotos);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // Each thumbnail is loaded from the file at imageSize by imageSize and centre-cropped.
        Glide.with(holder.photoView.getContext()).load(new File(photo.getPath())).override(imageSize, imageSize)
                .centerCrop().into(holder.photoView);
        // a single pick opens at once: no check mark
        holder.selectedView.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
        // The check mark's state comes from whether this photo's path is in selectedPhotos.
        holder.selectedView.setSelected(selectedPhotos.contains(photo.getPath()));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public View selectedView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            selectedView = view.findViewById(R.id.v_selected);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                Photo photo = photos.get(position);
                boolean selected = selectedPhotos.contains(photo.getPath());
                // Count after the tap: for example with maxCount 3 and three already selected,
                // tapping a fourth gives 4 and is refused. Multi-pick then adds the path, a
                // selected tap removes it, and a single pick adds nothing. The listener is called
                // with that count, and returning false leaves the selection unchanged.
                int count = selectedPhotos.size() + (selected ? -1 : 1);
                if (!selected && maxCount > 1 && count > maxCount) return;
                if (onItemCheckListener == null || onItemCheckListener.onItemCheck(position, photo, count)) {
                    if (selected) selectedPhotos.remove(photo.getPath());
                    else if (maxCount > 1) selectedPhotos.add(photo.getPath());
                    notifyItemChanged(position);
                }
            });
        }
    }
}
