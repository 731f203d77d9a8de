/*
 * When the fragment has a deform filter, resets it to the undeformed image and asks the GL view to
 * redraw, so the reset shows on screen.
 */
package app.beauty.body;

import org.wysaid.nativePort.CGEDeformFilterWrapper;

public class RequestRenderTask implements Runnable {


    public final app.beauty.body.BodyShapeFragment.ExportTask outer;

    public RequestRenderTask(final app.beauty.body.BodyShapeFragment.ExportTask exportTask) {
        super();
        this.outer = exportTask;
    }

    @Override
    public final void run() {
        final CGEDeformFilterWrapper deformFilter = this.outer.fragment.deformFilter;

        if (deformFilter != null) {
            deformFilter.nativeRestore(deformFilter.nativeAddress);
            this.outer.fragment.glView.requestRender();
        }
    }
}
