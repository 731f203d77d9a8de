// Stand-in for the wysaid GPU library's render viewport (TextureRenderer.Viewport):
// where the image is drawn inside the GL view.
package glkit.render.view;

public class RenderViewport {
    public int x, y, width, height;
}
