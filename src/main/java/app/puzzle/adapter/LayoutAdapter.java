/*
 * Shows each layout in layouts as a small preview filled with the shared bitmaps, and marks the
 * selected one. Callers fill layouts and bitmaps directly. Each bind attaches a
 * LayoutClickListener that holds the layout and its position; that listener applies the choice to
 * the editor and updates selectedIndex.
 */
package app.puzzle.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.SquarePuzzleView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter {
    public LayoutSelectListener listener;
    public int selectedIndex = 0;
    public List<Bitmap> bitmaps = new ArrayList();
    public List<PuzzleLayout> layouts = new ArrayList();

    public interface LayoutSelectListener {
    }

    public static class PieceHolder extends RecyclerView.ViewHolder {
        public SquarePuzzleView puzzleView;

        public PieceHolder(View itemView) {
            super(itemView);
            this.puzzleView = (SquarePuzzleView) itemView.findViewById(R.id.puzzle);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return this.layouts == null ? 0 : this.layouts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PieceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PieceHolder pieceHolder = (PieceHolder) holder;
        PuzzleLayout puzzleLayout = this.layouts.get(position);
        // Previews are fixed: touches are turned off, inner and outer lines are drawn, and the
        // line size is 6.
        pieceHolder.puzzleView.setNeedDrawLine(true);
        pieceHolder.puzzleView.setNeedDrawOuterLine(true);
        pieceHolder.puzzleView.setTouchEnable(false);
        pieceHolder.puzzleView.setLineSize(6);
        pieceHolder.puzzleView.setPuzzleLayout(puzzleLayout);
        if (this.selectedIndex == position) {
            pieceHolder.puzzleView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            pieceHolder.puzzleView.setBackgroundColor(Color.parseColor("#000000"));
        }
        // A new listener is made on every bind, so it carries the position at bind time; the full
        // rebind after a click gives every row a fresh one.
        pieceHolder.itemView.setOnClickListener(new LayoutClickListener(this, puzzleLayout, position));
        // An empty list adds no pieces; the thumbnail shows the bare layout.
        if (this.bitmaps != null && !this.bitmaps.isEmpty()) {
            int size = this.bitmaps.size();
            // With fewer bitmaps than areas, the bitmaps are repeated in turn.
            if (puzzleLayout.getAreaCount() > size) {
                // Example: two bitmaps and five areas add bitmaps 0, 1, 0, 1, 0 through i % size.
                for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                    pieceHolder.puzzleView.addPiece(this.bitmaps.get(i % size));
                }
                return;
            }
            // Otherwise the whole list is handed over at once, even when it holds more bitmaps
            // than the layout has areas.
            pieceHolder.puzzleView.addPieces(this.bitmaps);
        }
    }
}
