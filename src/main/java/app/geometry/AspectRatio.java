/*
 * Holds a width and height pair; getRatio divides them as floats, so 16 by 9 gives about 1.78.
 */
package app.geometry;

public class AspectRatio {

    public final int width;
    public final int height;

    public AspectRatio(int targetWidth, int targetHeight) {
        this.width = targetWidth;
        this.height = targetHeight;
    }

    public float getRatio() {
        return (float) width / height;
    }
}
