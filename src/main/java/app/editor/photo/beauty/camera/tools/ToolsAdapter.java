/*
 * Tool items are built once in the constructor and never rebuilt; the list order is the on-screen
 * order, and a row's position indexes that list both when binding and when tapped.
 */
package app.editor.photo.beauty.camera.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal tool bar. The collage screen (isPuzzle) gets the collage tools, the photo editor
 * its own; a tap hands the tool's EditMode to the listener.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> {

    public interface ToolsSelectListener {
        void onEditModeSelected(EditMode mode);
    }

    /**
     * One tool entry: a label, the drawable resource id of its icon and the EditMode it selects.
     */
    public static class ToolItem {
        public String name;
        public int icon;
        public EditMode mode;

        public ToolItem(String name, int icon, EditMode mode) {
            this.name = name;
            this.icon = icon;
            this.mode = mode;
        }
    }

    /**
     * Public and mutable; a change made after the adapter is attached needs the usual RecyclerView
     * notify call before the rows match it.
     */
    public List<ToolItem> items = new ArrayList<>();
    public ToolsSelectListener listener;

    /**
     * Seven collage tools or nine photo tools; Filter, Sticker and Text are in both sets at
     * different positions, so a listener should act on the mode it gets, not on a position.
     */
    public ToolsAdapter(ToolsSelectListener listener, boolean isPuzzle) {
        this.listener = listener;
        if (isPuzzle) {
            items.add(new ToolItem("Layout", R.drawable.ic_tool_layout, EditMode.LAYOUT));
            items.add(new ToolItem("Border", R.drawable.ic_tool_border, EditMode.BORDER));
            items.add(new ToolItem("Ratio", R.drawable.ic_tool_ratio, EditMode.RATIO));
            items.add(new ToolItem("Background", R.drawable.ic_tool_background, EditMode.BACKGROUND));
            items.add(new ToolItem("Filter", R.drawable.ic_tool_filter, EditMode.FILTER));
            items.add(new ToolItem("Sticker", R.drawable.ic_tool_sticker, EditMode.STICKER));
            items.add(new ToolItem("Text", R.drawable.ic_tool_text, EditMode.TEXT));
        } else {
            items.add(new ToolItem("Filter", R.drawable.ic_tool_filter, EditMode.FILTER));
            items.add(new ToolItem("Adjust", R.drawable.ic_tool_adjust, EditMode.ADJUST));
            items.add(new ToolItem("Brush", R.drawable.ic_tool_brush, EditMode.BRUSH));
            items.add(new ToolItem("Sticker", R.drawable.ic_tool_sticker, EditMode.STICKER));
            items.add(new ToolItem("Text", R.drawable.ic_tool_text, EditMode.TEXT));
            items.add(new ToolItem("Crop", R.drawable.ic_tool_crop, EditMode.CROP));
            items.add(new ToolItem("Body", R.drawable.ic_tool_body, EditMode.BODY));
            items.add(new ToolItem("Splash", R.drawable.ic_tool_splash, EditMode.SPLASH));
            items.add(new ToolItem("Mosaic", R.drawable.ic_tool_mosaic, EditMode.MOSAIC));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only text and image are set here; the click listener is attached once per holder in its
        // constructor, so rebinding a recycled holder adds no listeners.
        ToolItem item = items.get(position);
        holder.name.setText(item.name);
        holder.icon.setImageResource(item.icon);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.toolIcon);
            name = view.findViewById(R.id.toolName);
            // The mode is looked up by the holder's adapter position at tap time, so a recycled
            // holder always reports the tool now shown in it.
            view.setOnClickListener(v -> listener.onEditModeSelected(items.get(getAdapterPosition()).mode));
        }
    }
}
