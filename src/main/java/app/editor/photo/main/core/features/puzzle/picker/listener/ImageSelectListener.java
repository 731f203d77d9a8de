/*
 * Callback for a tapped image cell, given that image's ImageItem.
 */
package app.editor.photo.main.core.features.puzzle.picker.listener;

import app.editor.photo.main.core.features.puzzle.picker.model.ImageItem;

public interface ImageSelectListener {
    void onImageSelected(ImageItem image);
}
