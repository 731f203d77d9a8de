package app.editor.photo.beauty.camera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.List;

/** A row of filter thumbnails with their names; a tap tells the listener the filter's name. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    public List<Bitmap> thumbnails;
    public ImageSelectListener listener;
    public Context context;
    public List<String> names;
    public int selectedIndex = 0;

    public FilterAdapter(List<Bitmap> thumbnails, ImageSelectListener listener, Context context, List<String> names) {
        this.thumbnails = thumbnails;
        this.listener = listener;
        this.context = context;
        this.names = names;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.filterImage);
            name = itemView.findViewById(R.id.filterName);
            itemView.setOnClickListener(v -> {
                selectedIndex = getAdapterPosition();
                listener.onFilterSelected(names.get(selectedIndex));
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageBitmap(thumbnails.get(position));
        holder.name.setText(names.get(position));
        holder.name.setTextColor(ContextCompat.getColor(context, selectedIndex == position ? R.color.colorAccent : R.color.unselected_color));
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }
}
