// Stand-in for the wysaid GPU library's intensity task (the Runnable ImageGLSurfaceView.setFilterIntensityForIndex
// queues): sets the view's intensity on the filter at an index, gives back the view's event budget and renders.
package render.gl;

public class ColorTaskRunnable implements Runnable {
    public final ColorGLView view;
    public final int index;
    public final boolean process;

    public ColorTaskRunnable(ColorGLView view, int index, boolean process) {
        this.view = view;
        this.index = index;
        this.process = process;
    }

    @Override
    public void run() {
        if (view.filter != null) view.filter.setFilterIntensityAtIndex(view.intensity, index, process);
        synchronized (view.lock) {
            view.pendingEvents++;
        }
        view.requestRender();
    }
}
