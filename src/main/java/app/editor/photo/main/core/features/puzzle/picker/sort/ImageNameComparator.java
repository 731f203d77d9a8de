/*
 * Orders ImageItems by name ignoring case, the same order as ImageItem's own compareTo; it also
 * keeps the folder-loading task it is given.
 */
package app.editor.photo.main.core.features.puzzle.picker.sort;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.photopicker.activity.PickImageActivity;

import java.util.Comparator;

import app.editor.photo.main.core.features.puzzle.picker.model.ImageItem;

/** Orders a folder's images by file name, ignoring case. */
public class ImageNameComparator implements Comparator<ImageItem> {
    public final PickImageActivity.FolderLoadTask task;

    public ImageNameComparator(PickImageActivity.FolderLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(ImageItem a, ImageItem b) {
        // For example "b.jpg" sorts after "A.png", since case is ignored.
        return a.name.compareToIgnoreCase(b.name);
    }
}
