/*
 * Holds the brush layer and renderer view together and keeps snapshots of the strokes on a stack.
 */
package app.editor.brush;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import render.gl.ColorGLView;

/**
 * What the editor's tools work on: the brush layer and the renderer view, plus saved brush states
 * (one per finished eraser drag).
 */
public class EditorState {
    public BrushView brushView;
    public ColorGLView glView;
    public Stack<List<BrushView.PaintedPath>> savedStates = new Stack<>();

    public EditorState(BrushView brushView, ColorGLView glView) {
        this.brushView = brushView;
        this.glView = glView;
    }

    public void saveState() {
        // The ArrayList copy fixes which strokes existed; the PaintedPath objects themselves stay
        // shared with brushView.
        savedStates.push(new ArrayList<>(brushView.drawnPaths));
    }
}
