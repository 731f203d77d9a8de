/*
 * Applies a layout tapped in LayoutAdapter to the editor and moves the adapter's selection to it.
 */
package app.puzzle.adapter;

import android.view.View;


import com.app.common.util.AppUtils;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout;

public class LayoutClickListener implements View.OnClickListener {
    public final LayoutAdapter adapter;
    public final PuzzleLayout layout;
    public final int position;

    public LayoutClickListener(LayoutAdapter adapter, PuzzleLayout layout, int position) {
        this.adapter = adapter;
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener must be the Activity_PuzzleView; with no listener, only the selection
        // moves.
        if (this.adapter.listener != null) {
            PuzzleLayout layout = this.layout;
            Activity_PuzzleView activity = (Activity_PuzzleView) this.adapter.listener;
            // A fresh copy of the chosen layout is handed to the editor's puzzle view.
            layout = AppUtils.parsePuzzleLayout(this.layout.getInfo());
            // The editor's current piece radian and padding are copied onto the new layout, so
            // switching layouts keeps those settings.
            layout.setRadian(activity.puzzleView.getPieceRadian());
            layout.setPadding(activity.puzzleView.getPiecePadding());
            activity.puzzleView.updatePuzzleLayout(layout);
        }
        // The selection updates even without a listener, and the full rebind redraws every
        // preview's state.
        this.adapter.selectedIndex = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
