package app.puzzle;

import static app.puzzle.CollageTestKit.*;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void picasso() throws Exception {
        grantStorage();
        ArrayList<String> paths = makePhotos("Trip", 1, 300, 200);
        final boolean[] done = {false};
        Target t = new Target() {
            public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) { System.out.println("LOADED " + b.getWidth()); done[0] = true; }
            public void onBitmapFailed(Exception e, Drawable d) { e.printStackTrace(System.out); done[0] = true; }
            public void onPrepareLoad(Drawable d) { System.out.println("prepare"); }
        };
        org.robolectric.shadows.ShadowLog.stream = System.out; Picasso.get().setLoggingEnabled(true);
        Picasso.get().load("file:///" + paths.get(0)).resize(720, 720).centerInside().config(Bitmap.Config.RGB_565).into(t);
        try { waitFor(() -> done[0]); } catch (AssertionError e) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> en : Thread.getAllStackTraces().entrySet()) {
                if (!en.getKey().getName().startsWith("Picasso")) continue;
                System.out.println("THREAD " + en.getKey().getName());
                for (StackTraceElement el : en.getValue()) System.out.println("   " + el);
            }
            throw e;
        }
    }
}
