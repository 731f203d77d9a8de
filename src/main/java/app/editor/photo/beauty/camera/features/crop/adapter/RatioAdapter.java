/*
 * Builds a fixed list of AspectRatio entries once and shows each as a label coloured by whether it
 * is selected. selectedIndex is shared by binding and the click handler; a tap reports the ratio
 * to the listener, then rebinds every row.
 */
package app.editor.photo.beauty.camera.features.crop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.geometry.AspectRatio;

/**
 * A row of aspect ratios. The crop screen's list (isPuzzle false) starts with the free entry,
 * written as 10:10; the collage's list has only fixed ratios. A tap selects the entry and tells
 * the listener.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {
    /**
     * Set by the owner; the click handler calls it on every tap.
     */
    public RatioSelectListener listener;
    /**
     * Starts at 0: the free entry in the crop list, 1:1 in the collage list.
     */
    public int selectedIndex = 0;
    public List<AspectRatio> ratios = new ArrayList<>();

    public interface RatioSelectListener {
        void onRatioChanged(AspectRatio ratio);
    }

    public RatioAdapter() {
        this(false);
    }

    public RatioAdapter(boolean isPuzzle) {
        // 10:10 marks the free entry. Binding recognises it by those exact numbers, and no fixed
        // size below uses them, so 1:1 and free stay distinct.
        if (!isPuzzle) ratios.add(new AspectRatio(10, 10));
        int[][] sizes = {{1, 1}, {4, 3}, {3, 4}, {4, 5}, {5, 4}, {3, 2}, {2, 3}, {16, 9}, {9, 16}};
        for (int[] s : sizes) ratios.add(new AspectRatio(s[0], s[1]));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.ratioText);
            itemView.setOnClickListener(v -> {
                // The list never changes after construction, so the layout position indexes ratios
                // directly.
                selectedIndex = getLayoutPosition();
                listener.onRatioChanged(ratios.get(selectedIndex));
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AspectRatio r = ratios.get(position);
        // Example: AspectRatio(16, 9) shows "16:9" and AspectRatio(10, 10) shows "Free".
        holder.text.setText(r.width == 10 && r.height == 10 ? "Free" : r.width + ":" + r.height);
        holder.text.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedIndex ? R.color.colorAccent : R.color.unselected_color));
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
