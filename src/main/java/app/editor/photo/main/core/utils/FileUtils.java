/*
 * Holds the image file endings; only the all-lowercase and all-uppercase spellings are listed, so
 * a mixed-case ending such as ".Jpg" is not among them.
 */
package app.editor.photo.main.core.utils;

import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /** File name endings the picker takes as images (matched case-sensitively). */
    public static final List<String> imageExtensions = Arrays.asList(
            ".jpg", ".jpeg", ".png", ".webp", ".bmp", ".JPG", ".JPEG", ".PNG", ".WEBP", ".BMP");
}
