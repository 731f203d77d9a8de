/*
 * Binds the promoted-app list into exit-screen rows. Each row's icon is loaded by Glide, its name
 * comes from the model, and the whole row plus its install button share one listener that fires an
 * ACTION_VIEW intent with the app's link.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarinex.sweetface.beautyplus.camera.model.model;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.List;

/**
 * One row per promoted app: its icon, its name and an install button; a tap opens the app's link.
 */
public class ExitAdapter extends RecyclerView.Adapter<ExitAdapter.AppViewHolder> {
    public Context context;
    public List<model> apps;

    /**
     * The list is kept as given; after changing it, the caller must notify the adapter.
     */
    public ExitAdapter(Context context, List<model> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exit_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        model app = apps.get(position);
        holder.name.setText(app.getName());
        // The placeholder shows until Glide finishes loading, replacing any icon a recycled row
        // still shows.
        Glide.with(context).load(app.getImagelink()).placeholder(R.drawable.placeholder).into(holder.icon);
        // A new listener is made on every bind and captures this position's model, so a recycled
        // row opens the app it currently shows.
        View.OnClickListener open = v -> {
            // The context is the application's, so the browser or store starts in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApplink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
        holder.itemView.setOnClickListener(open);
        holder.install.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the three child views once per inflated row so binding doesn't search the layout
     * again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView install;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name_text);
            install = itemView.findViewById(R.id.app_install);
        }
    }
}
