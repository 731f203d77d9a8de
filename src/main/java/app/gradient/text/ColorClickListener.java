/*
 * Click handler for one ColorAdapter swatch: it removes any shader from the four shared text views
 * of Activity_Display and then gives all four the swatch colour.
 */
package app.gradient.text;

import android.graphics.Color;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

public class ColorClickListener implements View.OnClickListener {

    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The shader must be cleared first, because while a Paint has one the text colour is not
        // drawn, and a gradient from GradientClickListener would stay visible.
        Activity_Display.realText.getPaint().setShader(null);
        Activity_Display.realText2.getPaint().setShader(null);
        Activity_Display.flippedText.getPaint().setShader(null);
        Activity_Display.flippedText2.getPaint().setShader(null);

        Activity_Display.flippedText.setTextColor(Color.parseColor(adapter.colors[position]));
        Activity_Display.flippedText2.setTextColor(Color.parseColor(adapter.colors[position]));
        Activity_Display.realText.setTextColor(Color.parseColor(adapter.colors[position]));
        Activity_Display.realText2.setTextColor(Color.parseColor(adapter.colors[position]));


    }
}
