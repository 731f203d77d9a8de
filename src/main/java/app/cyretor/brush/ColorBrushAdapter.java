/*
 * Shows the colour-splash colours as round swatches in a RecyclerView and reports the chosen one.
 * Each cell is a bare View whose background is an oval drawable built at bind time. selectedIndex
 * is shared by binding and the click handler and decides which swatch gets the accent ring. A tap
 * updates it, rebinds every cell and passes the colour's hex string to the listener.
 */
package app.cyretor.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.common.util.AppUtils;

/**
 * The colour-splash colours: a row of swatches. The colour tints the part of the photo left without
 * colour (white leaves it grey). A tap selects the swatch and tells the listener.
 */
public class ColorBrushAdapter extends RecyclerView.Adapter<ColorBrushAdapter.ViewHolder> {
    /**
     * Hex strings, parsed with Color.parseColor at bind time; their order is the adapter order.
     */
    public static final String[] COLORS = {"#FFFFFF", "#FFD54F", "#FF8A65", "#F06292", "#BA68C8", "#64B5F6", "#4DB6AC", "#AED581", "#A1887F"};

    public final Context context;
    public final ColorBrushListener listener;
    /**
     * Index into COLORS of the ringed swatch; it starts at 0, so white shows as selected before
     * any tap.
     */
    public int selectedIndex = 0;

    public ColorBrushAdapter(Context context, ColorBrushListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated: this plain View, 40dp square with 6dp margins on every side, is
        // the whole cell.
        View view = new View(context);
        int size = AppUtils.dpToPx(context, 40), margin = AppUtils.dpToPx(context, 6);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh drawable per bind, so a recycled view never keeps the previous position's colour
        // or ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(Color.parseColor(COLORS[position]));
        // The selected swatch gets a thick accent ring.
        swatch.setStroke(AppUtils.dpToPx(context, position == selectedIndex ? 4 : 1), position == selectedIndex ? 0xFFFF4081 : Color.GRAY);
        holder.itemView.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // notifyDataSetChanged rebinds every cell, so the ring leaves the old swatch as
                // well as reaching the new one; the listener is told afterwards.
                selectedIndex = getAdapterPosition();
                notifyDataSetChanged();
                listener.onColorClick(COLORS[selectedIndex]);
            });
        }
    }
}
