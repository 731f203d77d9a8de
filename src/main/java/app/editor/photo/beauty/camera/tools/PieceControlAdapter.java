/*
 * Shows a fixed row of six collage-piece controls, each built from the same index of LABELS and
 * ICONS, and reports a tap to the listener as that index.
 */
package app.editor.photo.beauty.camera.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

/** The bar shown for a selected collage piece: replace, crop, filter, flip, rotate. */
public class PieceControlAdapter extends RecyclerView.Adapter<PieceControlAdapter.ViewHolder> {
    /**
     * Each control constant equals its row position, so LABELS and ICONS must keep this order and
     * be equally long; getItemCount counts LABELS, so a shorter ICONS would fail on binding.
     */
    public static final int REPLACE = 0, CROP = 1, FILTER = 2, FLIP_HORIZONTAL = 3, FLIP_VERTICAL = 4, ROTATE = 5;
    public static final String[] LABELS = {"Replace", "Crop", "Filter", "Flip H", "Flip V", "Rotate"};
    public static final int[] ICONS = {R.drawable.ic_piece_replace, R.drawable.ic_piece_crop, R.drawable.ic_piece_filter,
            R.drawable.ic_piece_flip_h, R.drawable.ic_piece_flip_v, R.drawable.ic_piece_rotate};

    public ControlListener listener;

    public interface ControlListener {
        void onPieceControl(int control);
    }

    public PieceControlAdapter(ControlListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.controlIcon);
            label = itemView.findViewById(R.id.controlName);
            // The row position is read at tap time and passed as the control value, so a rebound
            // holder reports the control it now shows; the listener field is also read at tap
            // time.
            itemView.setOnClickListener(v -> listener.onPieceControl(getAdapterPosition()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.piece_control_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
    }

    @Override
    public int getItemCount() {
        return LABELS.length;
    }
}
