/*
 * Click handler for one FontAdapter row: it applies that row's typeface to the four shared text
 * views, then records the row as selected and rebinds every row so the highlight moves.
 */
package app.gradient.text;

import android.graphics.Typeface;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

public class FontClickListener implements View.OnClickListener {

  public final FontAdapter adapter;
  public final Typeface typeface;
  public final int position;

  public FontClickListener(FontAdapter adapter, Typeface typeface, int position) {
    this.adapter = adapter;
    this.typeface = typeface;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    Activity_Display.realText.setTypeface(typeface);
    Activity_Display.realText2.setTypeface(typeface);
    Activity_Display.flippedText.setTypeface(typeface);
    Activity_Display.flippedText2.setTypeface(typeface);
    adapter.selectedPosition = position;
    adapter.notifyDataSetChanged();
  }
}
