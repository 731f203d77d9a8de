package app.beauty.body;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.cyretor.CyreTorFragment;
import app.editor.photo.beauty.camera.tools.EditMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class SnapTmp {
    static void snap(Dialog d, String name) throws Exception {
        View root = d.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void snaps() throws Exception {
        com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage ed = ToolTestKit.openEditor();
        BodyShapeFragment body = BodyShapeTest.open(ed);
        snap(body.getDialog(), "body0");
        body.getView().findViewById(R.id.wrapHip).performClick();
        ToolTestKit.waitFor(() -> true);
        snap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "tip");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        ToolTestKit.waitFor(() -> body.loadingView.getVisibility() == View.GONE);
        snap(body.getDialog(), "body_hip");
        BodyShapeTest.pick(body, R.id.wrapFace);
        snap(body.getDialog(), "body_face");
        body.getView().findViewById(R.id.imgClose).performClick();
        ToolTestKit.waitFor(() -> true);
        CyreTorFragment sp = ToolTestKit.openTool(ed, EditMode.SPLASH, CyreTorFragment.class);
        ToolTestKit.waitFor(() -> sp.previewView.getSticker() != null);
        snap(sp.getDialog(), "splash_shape");
        sp.brushButton.performClick();
        float[] p = {20, 200, 130, 200};
        sp.previewView.getImageMatrix().mapPoints(p);
        ToolTestKit.drag(sp.previewView, p[0], p[1], p[2], p[3]);
        ToolTestKit.waitFor(() -> true);
        snap(sp.getDialog(), "splash_brush");
    }
}
