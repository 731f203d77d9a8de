/*
 * Builds one gradient from GradientAdapter's startColors and endColors at the same position and
 * sets it as the shader of the four shared text views. It then sets a black background and shadow
 * tint and marks the row selected for the next rebind.
 */
package app.gradient.text;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

public class GradientClickListener implements View.OnClickListener {

  public final GradientAdapter adapter;
  public final int position;

  public GradientClickListener(GradientAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // Vertical gradient from y 0 down to the text size in pixels: with a 60 px size, the colour
    // runs from start to end over 60 px, and CLAMP holds the end colour below that.
    LinearGradient gradient =
        new LinearGradient(
            0,
            0,
            0,
            Activity_Display.realText.getTextSize(),
            Color.parseColor(adapter.startColors.get(position)),
            Color.parseColor(adapter.endColors.get(position)),
            Shader.TileMode.CLAMP);
    Activity_Display.realText.getPaint().setShader(gradient);
    Activity_Display.realText2.getPaint().setShader(gradient);
    Activity_Display.flippedText.getPaint().setShader(gradient);
    Activity_Display.flippedText2.getPaint().setShader(gradient);
    // Setting a shader on the Paint does not redraw a view on its own, so each view is
    // invalidated.
    Activity_Display.realText.invalidate();
    Activity_Display.realText2.invalidate();
    Activity_Display.flippedText.invalidate();
    Activity_Display.flippedText2.invalidate();

    Activity_Display.mainSaveLayout.setBackgroundColor(Color.BLACK);
    Activity_Display.shadowImage.setColorFilter(Color.parseColor("#000000"));
    Activity_Display.shadowImage2.setColorFilter(Color.parseColor("#000000"));

    adapter.selectedPosition = position;
    adapter.notifyDataSetChanged();
  }
}
