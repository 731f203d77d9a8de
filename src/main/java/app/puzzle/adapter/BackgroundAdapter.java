/*
 * Supplies the puzzle editor's background choices as a RecyclerView list and applies a tapped
 * choice to the editor's puzzle view. Each constructor fills items with one kind of entry: solid
 * colors, gradient resources or ready drawables. onBindViewHolder draws each entry as a color
 * swatch, a resource background or an image, and borders the entry at selectedPosition. A tap
 * stores its position, sets the puzzle view's background and background mode, then rebinds every
 * row so only the new choice keeps the border.
 */
package app.puzzle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.BlurTask;

import com.app.common.util.AppUtils;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Entries in display order; a position in this list is the adapter position used both when
     * binding and when handling a tap.
     */
    public List<BackgroundItem> items = new ArrayList();
    public BackgroundSelectListener listener;
    /**
     * Starts at 0, so the first entry is bordered before any tap.
     */
    public int selectedPosition;

    /**
     * One choice. isSolid selects the plain-color branch; otherwise a non-null drawable selects
     * the image branch, and any other entry treats color as a resource id.
     */
    public static class BackgroundItem {
        public int color;
        public Drawable drawable;
        public boolean hasDrawable;
        public boolean isSolid;

        /**
         * Only color is stored and isSolid stays false, so color is read as a resource id, as for
         * the black entry and every gradient.
         */
        public BackgroundItem(int color, String text) {
            this.color = color;
        }

        public BackgroundItem(int color, String text, boolean isSolid) {
            this.color = color;
            this.isSolid = isSolid;
        }

        public BackgroundItem(int color, String text, boolean isSolid, boolean hasDrawable, Drawable drawable) {
            this.color = color;
            this.isSolid = isSolid;
            this.hasDrawable = hasDrawable;
            this.drawable = drawable;
        }
    }

    /**
     * Declares no methods; the listener passed in must be the Activity_PuzzleView, because the
     * click handler casts it to that type to reach its puzzleView.
     */
    public interface BackgroundSelectListener {
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public View squareView;
        public ConstraintLayout wrapView;

        public BackgroundHolder(View itemView) {
            super(itemView);
            this.squareView = itemView.findViewById(R.id.squareView);
            this.wrapView = (ConstraintLayout) itemView.findViewById(R.id.wrapSquareView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imgView);
            // Only the drawable branch of the bind makes the image visible.
            this.imageView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The same position indexes items and later decides which row gets the border.
            BackgroundAdapter.this.selectedPosition = getLayoutPosition();
            BackgroundItem backgroundItem = BackgroundAdapter.this.items.get(BackgroundAdapter.this.selectedPosition);
            Activity_PuzzleView activity = (Activity_PuzzleView) BackgroundAdapter.this.listener;
            // The mode number follows the branch: 0 for a plain color, 2 for a drawable, 1 for a
            // resource background.
            if (backgroundItem.isSolid) {
                activity.puzzleView.setBackgroundColor(backgroundItem.color);
                activity.puzzleView.setBackgroundResourceMode(0);
            } else if (backgroundItem.drawable != null) {
                activity.puzzleView.setBackgroundResourceMode(2);
                // For a drawable entry no background is set here; the mode is set and the work is
                // handed to a BlurTask built from the activity and the tapped item.
                new BlurTask(activity, backgroundItem).execute();
            } else {
                activity.puzzleView.setBackgroundResource(backgroundItem.color);
                activity.puzzleView.setBackgroundResourceMode(1);
            }
            // Rebinds every row, not just the two that changed, so the old border is cleared and
            // the new one drawn.
            BackgroundAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.square_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundHolder backgroundHolder = (BackgroundHolder) holder;
        BackgroundItem item = this.items.get(position);
        if (item.isSolid) {
            backgroundHolder.squareView.setBackgroundColor(item.color);
        } else if (item.drawable != null) {
            backgroundHolder.squareView.setVisibility(View.GONE);
            backgroundHolder.imageView.setVisibility(View.VISIBLE);
            backgroundHolder.imageView.setImageDrawable(item.drawable);
        } else {
            // color holds a resource id here, such as R.color.black from the two-argument
            // constructor or a gradient drawable id.
            backgroundHolder.squareView.setBackgroundResource(item.color);
        }
        if (this.selectedPosition == position) {
            backgroundHolder.wrapView.setBackground(this.context.getDrawable(R.drawable.border_view));
        } else {
            backgroundHolder.wrapView.setBackground(this.context.getDrawable(R.drawable.border_transparent_view));
        }
    }

    public BackgroundAdapter(Context context, BackgroundSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // White is a parsed ARGB value marked solid, while black is added as the resource
        // R.color.black and is not solid, so a tap on white uses mode 0 and a tap on black uses
        // mode 1.
        this.items.add(new BackgroundItem(Color.parseColor("#ffffff"), "White", true));
        this.items.add(new BackgroundItem(R.color.black, "Black"));
        List<String> colorsString = AppUtils.getColorList();
        // The last two colors of the list are left out.
        for (int j = 0; j < colorsString.size() - 2; j++) {
            this.items.add(new BackgroundItem(Color.parseColor(colorsString.get(j)), "", true));
        }
    }

    /**
     * The boolean only picks this overload. Every gradient is a resource id and is not solid, so
     * tapping one goes through the resource branch. Items are shown in the order added.
     */
    public BackgroundAdapter(Context context, BackgroundSelectListener listener, boolean gradients) {
        this.context = context;
        this.listener = listener;
        this.items.add(new BackgroundItem(R.drawable.gradient_1, "G1"));
        this.items.add(new BackgroundItem(R.drawable.gradient_2, "G2"));
        this.items.add(new BackgroundItem(R.drawable.gradient_3, "G3"));
        this.items.add(new BackgroundItem(R.drawable.gradient_4, "G4"));
        this.items.add(new BackgroundItem(R.drawable.gradient_5, "G5"));
        this.items.add(new BackgroundItem(R.drawable.gradient_11, "G11"));
        this.items.add(new BackgroundItem(R.drawable.gradient_10, "G10"));
        this.items.add(new BackgroundItem(R.drawable.gradient_6, "G6"));
        this.items.add(new BackgroundItem(R.drawable.gradient_7, "G7"));
        this.items.add(new BackgroundItem(R.drawable.gradient_13, "G13"));
        this.items.add(new BackgroundItem(R.drawable.gradient_14, "G14"));
        this.items.add(new BackgroundItem(R.drawable.gradient_16, "G16"));
        this.items.add(new BackgroundItem(R.drawable.gradient_17, "G17"));
        this.items.add(new BackgroundItem(R.drawable.gradient_18, "G18"));
    }

    /**
     * Each drawable becomes a non-solid entry with its drawable set, so for a non-null drawable
     * binding shows it in the ImageView and a tap takes the blur branch; the color value 1 is not
     * read on those paths.
     */
    public BackgroundAdapter(Context context, BackgroundSelectListener listener, List<Drawable> backgroundDrawables) {
        this.context = context;
        this.listener = listener;
        for (Drawable drawable : backgroundDrawables) {
            this.items.add(new BackgroundItem(1, "", false, true, drawable));
        }
    }
}
