/*
 * Makes a view follow a dragging finger: ACTION_DOWN stores the gap between the view's position
 * and the finger's screen point, and every ACTION_MOVE puts the view at the finger plus that gap.
 */
package app.gradient.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a finger drag the touched view around its parent.
 */
public class DragTouchListener implements View.OnTouchListener {
    public float offsetX;
    public float offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
        }
        // Returning true keeps the move events coming.
        return true;
    }
}
