/*
 * Plain holder of a name, a file path and a folder path, whose natural order is by name, ignoring
 * case.
 */
package app.editor.photo.main.core.features.puzzle.picker.model;

/** An album (name = folder name, path = its first image) or an image of the picker. */
public class ImageItem implements Comparable<ImageItem> {
    public String name;
    public String path;
    public String folderPath;

    public ImageItem(String name, String path, String folderPath) {
        this.name = name;
        this.path = path;
        this.folderPath = folderPath;
    }

    @Override
    public int compareTo(ImageItem other) {
        // A null name on either side throws, so sorting needs every item to be named.
        return name.compareToIgnoreCase(other.name);
    }
}
