/*
 * Holds one gallery entry: the image file the adapter shows, shares or deletes.
 */
package app.gallery.list;

import java.io.File;

public class MediaItem {
    public File file;

}
