/*
 * Applies the swatch chosen in BackgroundAdapter to the shared static views of Activity_Display.
 * The adapter's type decides whether the four text views or the mainSaveLayout background change,
 * and position indexes the adapter's colors array directly.
 */
package app.gradient.text;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

import java.io.IOException;
import java.io.InputStream;

public class BgOptionClickListener implements View.OnClickListener {

    public final BackgroundAdapter adapter;
    /**
     * Index into adapter.colors, not the row position; in text mode it is always at least 10, so
     * it is never an asset name.
     */
    public final int position;

    public BgOptionClickListener(BackgroundAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.type.equals("bg")) {
            // While a Paint has a shader, the shader is drawn instead of the text colour, so any
            // gradient is removed from all four views before the colour is set.
            Activity_Display.realText.getPaint().setShader(null);
            Activity_Display.realText2.getPaint().setShader(null);
            Activity_Display.flippedText.getPaint().setShader(null);
            Activity_Display.flippedText2.getPaint().setShader(null);

            // Shown again in case an asset background had hidden them.
            Activity_Display.shadowLayout1.setVisibility(View.VISIBLE);
            Activity_Display.shadowLayout2.setVisibility(View.VISIBLE);
            Activity_Display.flippedText.setTextColor(Color.parseColor(adapter.colors[position]));
            Activity_Display.flippedText2.setTextColor(Color.parseColor(adapter.colors[position]));
            Activity_Display.realText.setTextColor(Color.parseColor(adapter.colors[position]));
            Activity_Display.realText2.setTextColor(Color.parseColor(adapter.colors[position]));
        } else {
            // the first ten entries are asset images, the rest are colours
            if (position < 10) {
                // Visibility and background change only after the asset opens; on IOException the
                // screen stays as it was.
                try (InputStream ims = adapter.context.getAssets().open(adapter.colors[position])) {
                    Drawable d = Drawable.createFromStream(ims, null);
                    Activity_Display.shadowLayout1.setVisibility(View.GONE);
                    Activity_Display.shadowLayout2.setVisibility(View.GONE);
                    Activity_Display.mainSaveLayout.setBackground(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A flat colour background also tints both shadow images with that same colour,
                // unlike an asset background, which hides them.
                Activity_Display.mainSaveLayout.setBackgroundColor(Color.parseColor(adapter.colors[position]));
                Activity_Display.shadowLayout1.setVisibility(View.VISIBLE);
                Activity_Display.shadowLayout2.setVisibility(View.VISIBLE);
                Activity_Display.shadowImage.setColorFilter(Color.parseColor(adapter.colors[position]));
                Activity_Display.shadowImage2.setColorFilter(Color.parseColor(adapter.colors[position]));
            }
        }
    }
}
