package app.editor.photo.beauty.camera.filter;

/** Told which filter a thumbnail list's tap picked. */
public interface ImageSelectListener {
    void onFilterSelected(String filterName);
}
