/*
 * Lists saved image files in a RecyclerView, one row per MediaItem, each with a Glide thumbnail
 * and the file name. Tapping the thumbnail opens Activity_SaveAndShare with the file's path, share
 * sends the file through a chooser, and delete opens a confirmation dialog. The adapter keeps that
 * dialog in deleteDialog and hands itself to DismissClickListener and DeleteClickListener. These
 * close the dialog and, after a successful delete, remove the item from items and refresh the
 * list.
 */
package app.gallery.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_SaveAndShare;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MyImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Shared with DeleteClickListener, which removes entries from it directly.
     */
    public ArrayList<MediaItem> items;

    /**
     * Replaced by a new dialog on each delete tap; the two listeners act on whichever dialog was
     * built last.
     */
    public Dialog deleteDialog;

    public MyImageAdapter(ArrayList<MediaItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The superclass default returns NO_ID, and getItemViewType below returns 0, so every row
        // uses the single ImageViewHolder layout.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);

        RequestManager requestManager = Glide.with(activity);
        // applyDefaultRequestOptions changes the defaults of the manager for this activity, not
        // just this load. The RESOURCE strategy on the request itself overrides ALL for this
        // thumbnail.
        requestManager.applyDefaultRequestOptions(requestOptions);
        requestManager.load(items.get(position).file).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageViewHolder.thumbnail);
        imageViewHolder.nameText.setText(items.get(position).file.getName());

        imageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.returnToMain = false;

                Intent intent = new Intent(activity, Activity_SaveAndShare.class);
                intent.putExtra("path", items.get(position).file.getAbsolutePath());
                activity.startActivity(intent);
            }
        });

        imageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The text extra carries the app name and a store link built from this package
                // name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // The image is attached as a content: URI from the app's FileProvider.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", items.get(position).file));
                activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));

            }
        });

        imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteDialog = new Dialog(activity);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.dialog_delete);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A touch outside doesn't close the dialog, but the back key does.
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setCancelable(true);
                // CardView extends FrameLayout, so the cast fits these variables; the Yes and No
                // buttons must be CardViews in dialog_delete.
                FrameLayout frameNo = (CardView) deleteDialog.findViewById(R.id.btn_no);
                FrameLayout frameYes = (CardView) deleteDialog.findViewById(R.id.btn_yes);
                frameNo.setOnClickListener(new DismissClickListener(MyImageAdapter.this));
                // The position bound for this row is captured, so Yes deletes the file at that
                // index in items.
                frameYes.setOnClickListener(new DeleteClickListener(MyImageAdapter.this,position));
                deleteDialog.show();


            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_myimage, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public ImageView deleteButton, shareButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            shareButton = itemView.findViewById(R.id.ivshare);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            // TextView marquee scrolling runs only while the view is selected, so long names can
            // scroll if the layout enables marquee.
            nameText.setSelected(true);

        }
    }
}
