/*
 * A veto hook for checking a grid photo: the implementer gets its position, the photo and the
 * selected-item count.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.event;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity.Photo;

/** Asked before a photo of the grid is checked; returning false keeps it unchecked. */
public interface OnItemCheckListener {
    boolean onItemCheck(int position, Photo photo, int selectedItemCount);
}
