/*
 * Pairs an image's media-store row id with its file path, as the picker fragment's loadPhotos
 * fills them.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity;

/** One image of the media store. */
public class Photo {
    public int id;
    public String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
