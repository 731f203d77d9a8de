// Stand-in for the wysaid GPU library's CGEDeformFilterWrapper (a native mesh-deform filter). No mesh is
// rebuilt: each deform is recorded as one step (what it would do), restore clears them.
package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.List;

public class CGEDeformFilterWrapper {
    private static long nextAddress = 1;

    /** Native address; 0 once released. */
    public long nativeAddress;
    public final int width, height;
    public final float stride;
    public int undoSteps;
    /** Deforms since the last restore: {kind, x1, y1, x2, y2, w, h, radius, intensity}; kind 0 forward, 1 bloat, 2 wrinkle. */
    public final List<float[]> steps = new ArrayList<>();

    public CGEDeformFilterWrapper(int width, int height, float stride) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.nativeAddress = (width > 0 && height > 0) ? nextAddress++ : 0L;
    }

    public void nativeRestore(long address) {
        steps.clear();
    }

    public void nativeRelease(long address) {
        steps.clear();
    }

    public void nativeSetUndoSteps(long address, int steps) {
        // The count is kept, but this stub holds no undo history.
        undoSteps = steps;
    }

    /** Forward deform: drags the mesh from (startX,startY) to (endX,endY) on a w x h canvas. */
    public void forwardDeform(float startX, float startY, float endX, float endY, float w, float h, float radius, float intensity) {
        // Only records the deform; the library moves the mesh vertices in native code, so no image
        // changes here.
        steps.add(new float[]{0, startX, startY, endX, endY, w, h, radius, intensity});
    }

    public void nativeBloatDeform(long address, float x, float y, float w, float h, float radius, float intensity) {
        steps.add(new float[]{1, x, y, x, y, w, h, radius, intensity});
    }

    public void nativeWrinkleDeform(long address, float x, float y, float w, float h, float radius, float intensity) {
        steps.add(new float[]{2, x, y, x, y, w, h, radius, intensity});
    }
}
