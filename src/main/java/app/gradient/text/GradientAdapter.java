/*
 * Shows a horizontal-or-vertical list in which every row draws the same text filled with a
 * top-to-bottom two-color gradient. Row N pairs startColors entry N with endColors entry N, and
 * both lists hold 33 entries. The gradient height follows the text size of
 * Activity_Display.realText, so that view must exist before rows bind. Each bind attaches a
 * GradientClickListener for that position and paints the row background from selectedPosition.
 */
package app.gradient.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
    public Context context;
    public ArrayList<String> startColors = new ArrayList();
    public ArrayList<String> endColors = new ArrayList();
    /**
     * Starts at -1, which matches no row index, so initially every row gets the unselected
     * background.
     */
    public int selectedPosition = -1;
    public String text;

    /**
     * Caches the row's text view and root layout once per inflated row, so binding does not repeat
     * the findViewById lookups.
     */
    public static class GradientViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootlayout;
        public TextView txt;

        public GradientViewHolder(View view) {
            super(view);
            this.txt = view.findViewById(R.id.gradient_row_txt);
            this.rootlayout = view.findViewById(R.id.rel_main);
        }
    }

    public GradientAdapter(Context context, String text) {
        this.context = context;
        this.text = text;
        this.startColors.add("#D7816A");
        this.startColors.add("#FFA69E");
        this.startColors.add("#5F0A87");
        this.startColors.add("#20BF55");
        this.startColors.add("#74F2CE");
        this.startColors.add("#A40606");
        this.startColors.add("#380036");
        this.startColors.add("#E58C8A");
        this.startColors.add("#80FF72");
        this.startColors.add("#7EE8FA");
        this.startColors.add("#EC9F05");
        this.startColors.add("#9FA4C4");
        this.startColors.add("#9E768F");
        this.startColors.add("#8693AB");
        this.startColors.add("#B279A7");
        this.startColors.add("#D387AB");
        this.startColors.add("#0D324D");
        this.startColors.add("#B91372");
        this.startColors.add("#F2A65A");
        this.startColors.add("#A7ACD9");
        this.startColors.add("#E7A977");
        this.startColors.add("#FF928B");
        this.startColors.add("#233329");
        this.startColors.add("#29524A");
        this.startColors.add("#FC575E");
        this.startColors.add("#F1A7F1");
        this.startColors.add("#FF8489");
        this.startColors.add("#F9D976");
        this.startColors.add("#00FFFF");
        this.startColors.add("#F53844");
        this.startColors.add("#19A186");
        this.startColors.add("#55D284");
        this.startColors.add("#1E9AFE");
        this.endColors.add("#BD4F6C");
        this.endColors.add("#861657");
        this.endColors.add("#A4508B");
        this.endColors.add("#01BAEF");
        this.endColors.add("#7CFFCB");
        this.endColors.add("#D98324");
        this.endColors.add("#0CBABA");
        this.endColors.add("#EEC0C6");
        this.endColors.add("#7EE8FA");
        this.endColors.add("#EEC0C6");
        this.endColors.add("#FF4E00");
        this.endColors.add("#B3CDD1");
        this.endColors.add("#9FA4C4");
        this.endColors.add("#BDD4E7");
        this.endColors.add("#D387AB");
        this.endColors.add("#E899DC");
        this.endColors.add("#7F5A83");
        this.endColors.add("#6B0F1A");
        this.endColors.add("#772F1A");
        this.endColors.add("#9E8FB2");
        this.endColors.add("#EBBE9B");
        this.endColors.add("#FFAC81");
        this.endColors.add("#63D471");
        this.endColors.add("#E9BCB7");
        this.endColors.add("#90D5EC");
        this.endColors.add("#FAD0C4");
        this.endColors.add("#D5ADC8");
        this.endColors.add("#F39F86");
        this.endColors.add("#008000");
        this.endColors.add("#42378F");
        this.endColors.add("#F2CF43");
        this.endColors.add("#F2CF07");
        this.endColors.add("#60DFCD");
    }

    @Override
    public int getItemCount() {
        // The count comes from endColors alone, while binding also reads startColors at the same
        // index, so the two lists must stay equal in length; a shorter startColors would throw
        // inside the try below and leave that row without a gradient.
        return this.endColors.size();
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        // Any failure here, such as a malformed color string rejected by Color.parseColor, is
        // caught and printed, and the row keeps its text without a shader.
        try {
            holder.txt.setText(this.text);
            // The gradient spans y = 0 to y = realText's text size in pixels; with CLAMP, anything
            // drawn below that height keeps the end color, so a size of 60 gives a full blend over
            // the first 60 pixels only.
            holder.txt.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Activity_Display.realText.getTextSize(), Color.parseColor(this.startColors.get(position)), Color.parseColor(this.endColors.get(position)), Shader.TileMode.CLAMP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh listener is built on every bind so it carries this row's current position.
        holder.itemView.setOnClickListener(new GradientClickListener(this, position));
        // The background is set on every bind because recycled holders may still show another
        // row's selected drawable.
        int backgroundRes = R.drawable.bg_selected;
        if (this.selectedPosition != position) {
            backgroundRes = R.drawable.bg_unselected;
        }
        holder.rootlayout.setBackground(ContextCompat.getDrawable(this.context, backgroundRes));
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's params resolve.
        return new GradientViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gradient_adapter, viewGroup, false));
    }
}
