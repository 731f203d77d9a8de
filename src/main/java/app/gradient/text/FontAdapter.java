/*
 * Lists the font files under assets/fonts as rows, each showing the given sample text in that
 * font. onBindViewHolder builds the Typeface for its row and passes it, with the position, to a
 * FontClickListener. That listener applies the font to the display text and writes
 * selectedPosition back here, so the next rebind gives that row the selected background.
 */
package app.gradient.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    public String text;
    public ArrayList<String> fontNames;
    public Context context;
    /**
     * -1 matches no row, so every row starts unselected until a click.
     */
    public int selectedPosition = -1;

    public FontAdapter(Context context, String text) {
        this.context = context;
        this.text = text;
        fontNames = new ArrayList<>();
        // List order is row order: f14.otf comes first, so row 0 uses it and row 1 uses f1.ttf.
        fontNames.add("f14.otf");

        fontNames.add("f1.ttf");
        fontNames.add("f2.ttf");
        fontNames.add("f3.ttf");
        fontNames.add("f4.ttf");
        fontNames.add("f5.ttf");
        fontNames.add("f6.ttf");
        fontNames.add("f7.ttf");
        fontNames.add("f8.ttf");
        fontNames.add("f9.ttf");
        fontNames.add("f10.ttf");
        fontNames.add("f11.ttf");
        fontNames.add("f12.ttf");
        fontNames.add("f13.ttf");

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_font_adapter, parent, false));

    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        fontViewHolder.textView.setText(text);
        // The Typeface is loaded from assets on every bind, including the full rebind after each
        // font click.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position));
        fontViewHolder.textView.setTypeface(typeface);
        fontViewHolder.textView.setOnClickListener(new FontClickListener(this, typeface, position));

        // Every bind sets the background either way, so a recycled view that was once selected
        // loses its highlight.
        fontViewHolder.container.setBackground(position != selectedPosition ?
                ContextCompat.getDrawable(context, R.drawable.bg_unselected) :
                ContextCompat.getDrawable(context, R.drawable.bg_selected));


    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public RelativeLayout container;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.font_row_txt);
            container = itemView.findViewById(R.id.rel_main);
        }

    }
}
