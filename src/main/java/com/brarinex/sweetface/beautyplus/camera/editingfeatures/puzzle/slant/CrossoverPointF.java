/*
 * A PointF that also has a public Line field; its coordinate constructors pass straight through to
 * PointF.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.slant;

import android.graphics.PointF;

import app.editor.photo.main.core.features.puzzle.slant.Line;

public class CrossoverPointF extends PointF {
    public Line line;

    public CrossoverPointF() {
        super();
    }

    public CrossoverPointF(float x, float y) {
        super(x, y);
    }

    public CrossoverPointF(Line l0, Line l1) {

    }
}
