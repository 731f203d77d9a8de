/*
 * Keeps a PuzzleView square by measuring both sides with the width spec.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle;

import android.content.Context;
import android.util.AttributeSet;

/** A PuzzleView kept square (its width), used for the layout thumbnails. */
public class SquarePuzzleView extends PuzzleView {
    public SquarePuzzleView(Context context) {
        super(context);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height follow the width; the min below keeps the
        // result square even if the parent measure changes one side.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
