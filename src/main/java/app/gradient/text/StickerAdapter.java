/*
 * Supplies a RecyclerView with sticker images read from the app's asset folders. The constructor
 * lists the file names of every sticker category folder, then copies the names of the one chosen
 * category into currentFiles and records that category's folder name. currentFiles drives
 * getItemCount and, by position, onBindViewHolder. Binding opens the asset at folder plus file
 * name, decodes it to a Bitmap, hands it to Glide for display and attaches a StickerAddListener
 * built from the adapter and the position. Rows are inflated by onCreateViewHolder into
 * StickerViewHolder, which keeps the image view that binding fills; nothing in this class changes
 * the category after construction.
 */
package app.gradient.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.gradient.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * File names, not full paths, of the shown category; entry N is row N. It starts empty, so a
     * category key that matches no case leaves the adapter with zero items.
     */
    public List<String> currentFiles = new ArrayList<>();
    /**
     * The constructor's argument, kept for the adapter's lifetime; it serves the asset manager,
     * the string resources that name the category folders, and Glide's request.
     */
    public Context context;
    /**
     * The sticker in edit mode. Static, so one is shared by every instance of this adapter and
     * outlives any one of them. Assigning it replaces it for all adapters at once.
     */
    public static StickerView currentSticker;
    /**
     * Asset folder of the shown category, taken from a string resource rather than from the
     * constructor's key; onBindViewHolder puts it in front of every file name. It stays null if
     * the key matches no case.
     */
    public String category;
    /**
     * File names directly inside each category's asset folder, as returned by AssetManager.list.
     * Every array is filled at construction, although only the chosen category's array is copied
     * into currentFiles.
     */
    public String[] kingFiles, hipsterFiles, loveFiles, godFiles, featherFiles, angleFiles, devilFiles,
            smilyFiles, lionFiles, flowerFiles, butterflyFiles, starFiles, pandaFiles, mickyMouseFiles,
            earFiles, cityFiles, catFiles, otherFiles, cheekFiles, diademFiles, emojiFiles, eyeFiles,
            giddyFiles, glassesFiles, heardFiles, muscleFiles, tatooFiles, textFiles, tieFiles;

    // Lists the asset files of every sticker category, then shows those of the given category.
    public StickerAdapter(Context context, String category) throws IOException {
        // Stored first because both the asset listings and the getString lookups below go through
        // this field.
        this.context = context;
        // All listings share one try block: if one throws IOException, the arrays after it in this
        // order stay unassigned (null), and construction goes on to the switch.
        try {
            // Each folder name comes from a string resource, so the resource value, not the field
            // name, decides which asset directory is read. The switch uses the same resource
            // again, so listing and later opening refer to one folder.
            kingFiles = context.getAssets().list(this.context.getString(R.string.king));
            hipsterFiles = context.getAssets().list(this.context.getString(R.string.hipster));
            loveFiles = context.getAssets().list(this.context.getString(R.string.love));
            godFiles = context.getAssets().list(this.context.getString(R.string.god));
            featherFiles = context.getAssets().list(this.context.getString(R.string.feather));
            angleFiles = context.getAssets().list(this.context.getString(R.string.angle));
            devilFiles = context.getAssets().list(this.context.getString(R.string.devil));
            smilyFiles = context.getAssets().list(this.context.getString(R.string.smily));
            lionFiles = context.getAssets().list(this.context.getString(R.string.lion));
            flowerFiles = context.getAssets().list(this.context.getString(R.string.flower));
            butterflyFiles = context.getAssets().list(this.context.getString(R.string.butterfly));
            starFiles = context.getAssets().list(this.context.getString(R.string.star));
            pandaFiles = context.getAssets().list(this.context.getString(R.string.panda));
            mickyMouseFiles = context.getAssets().list(this.context.getString(R.string.micky_mouse));
            earFiles = context.getAssets().list(this.context.getString(R.string.ear));
            cityFiles = context.getAssets().list(this.context.getString(R.string.city));
            catFiles = context.getAssets().list(this.context.getString(R.string.cat));
            cheekFiles = context.getAssets().list(this.context.getString(R.string.cheek));
            diademFiles = context.getAssets().list(this.context.getString(R.string.diadem));
            emojiFiles = context.getAssets().list(this.context.getString(R.string.emoji));
            eyeFiles = context.getAssets().list(this.context.getString(R.string.eye));
            giddyFiles = context.getAssets().list(this.context.getString(R.string.giddy));
            glassesFiles = context.getAssets().list(this.context.getString(R.string.glasses));
            heardFiles = context.getAssets().list(this.context.getString(R.string.heard));
            muscleFiles = context.getAssets().list(this.context.getString(R.string.muscle));
            otherFiles = context.getAssets().list(this.context.getString(R.string.other));
            tatooFiles = context.getAssets().list(this.context.getString(R.string.tatoo));
            textFiles = context.getAssets().list(this.context.getString(R.string.text));
            tieFiles = context.getAssets().list(this.context.getString(R.string.tie));
        } catch (IOException e) {
            // The exception is printed and swallowed here, so callers get no IOException from a
            // failed listing.
            e.printStackTrace();
        }

        // The key is compared with fixed lowercase literals and selects which array is copied and
        // which folder name is kept. A key with no matching case leaves category null and
        // currentFiles empty; as with any String switch, a null key throws NullPointerException.
        switch (category) {
            case "king":
                // The folder string, not the key, is stored, because onBindViewHolder builds asset
                // paths from it.
                this.category = this.context.getString(R.string.king);
                // Empties the list if it has entries and otherwise makes a fresh one, so that
                // afterwards it holds only the chosen category's names; every case repeats this
                // same reset before copying.
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                // Arrays.asList wraps the listed array and addAll copies its names into
                // currentFiles' own storage, so later changes to currentFiles leave kingFiles
                // untouched.
                currentFiles.addAll(Arrays.asList(kingFiles));
                // Signals that the entire data set changed, since every item was replaced rather
                // than one inserted or removed.
                this.notifyDataSetChanged();
                break;
            case "hipster":
                this.category = this.context.getString(R.string.hipster);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(hipsterFiles));
                this.notifyDataSetChanged();
                break;
            case "love":
                this.category = this.context.getString(R.string.love);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(loveFiles));
                this.notifyDataSetChanged();
                break;
            case "god":
                this.category = this.context.getString(R.string.god);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(godFiles));
                this.notifyDataSetChanged();
                break;
            case "feather":
                this.category = this.context.getString(R.string.feather);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(featherFiles));
                this.notifyDataSetChanged();
                break;
            case "angle":
                this.category = this.context.getString(R.string.angle);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(angleFiles));
                this.notifyDataSetChanged();
                break;
            case "devil":
                this.category = this.context.getString(R.string.devil);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(devilFiles));
                this.notifyDataSetChanged();
                break;
            case "smily":
                this.category = this.context.getString(R.string.smily);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(smilyFiles));
                this.notifyDataSetChanged();
                break;
            case "lion":
                this.category = this.context.getString(R.string.lion);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(lionFiles));
                this.notifyDataSetChanged();
                break;
            case "flower":
                this.category = this.context.getString(R.string.flower);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(flowerFiles));
                this.notifyDataSetChanged();
                break;
            case "butterfly":
                this.category = this.context.getString(R.string.butterfly);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(butterflyFiles));
                this.notifyDataSetChanged();
                break;
            case "star":
                this.category = this.context.getString(R.string.star);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(starFiles));
                this.notifyDataSetChanged();
                break;
            case "panda":
                this.category = this.context.getString(R.string.panda);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(pandaFiles));
                this.notifyDataSetChanged();
                break;
            // The key keeps its underscore, matching the resource name micky_mouse; any other
            // spelling of it matches no case.
            case "micky_mouse":
                this.category = this.context.getString(R.string.micky_mouse);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(mickyMouseFiles));
                this.notifyDataSetChanged();
                break;
            case "ear":
                this.category = this.context.getString(R.string.ear);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(earFiles));
                this.notifyDataSetChanged();
                break;
            case "city":
                this.category = this.context.getString(R.string.city);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(cityFiles));
                this.notifyDataSetChanged();
                break;
            case "cat":
                this.category = this.context.getString(R.string.cat);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(catFiles));
                this.notifyDataSetChanged();
                break;
            case "other":
                this.category = this.context.getString(R.string.other);
                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(otherFiles));
                this.notifyDataSetChanged();
                break;

            // The cases from here to tie take the same three steps as those above: pick the
            // folder, reset the list, then copy the array listed under the same string resource
            // and notify.
            case "cheek":
                this.category = this.context.getString(R.string.cheek);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(cheekFiles));
                this.notifyDataSetChanged();
                break;
            case "diadem":
                this.category = this.context.getString(R.string.diadem);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(diademFiles));
                this.notifyDataSetChanged();
                break;
            case "emoji":
                this.category = this.context.getString(R.string.emoji);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(emojiFiles));
                this.notifyDataSetChanged();
                break;
            case "eye":
                this.category = this.context.getString(R.string.eye);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(eyeFiles));
                this.notifyDataSetChanged();
                break;
            case "giddy":
                this.category = this.context.getString(R.string.giddy);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(giddyFiles));
                this.notifyDataSetChanged();
                break;
            case "glasses":
                this.category = this.context.getString(R.string.glasses);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(glassesFiles));
                this.notifyDataSetChanged();
                break;
            case "heard":
                this.category = this.context.getString(R.string.heard);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(heardFiles));
                this.notifyDataSetChanged();
                break;
            case "muscle":
                this.category = this.context.getString(R.string.muscle);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(muscleFiles));
                this.notifyDataSetChanged();
                break;
            case "tatoo":
                this.category = this.context.getString(R.string.tatoo);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(tatooFiles));
                this.notifyDataSetChanged();
                break;
            case "text":
                this.category = this.context.getString(R.string.text);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(textFiles));
                this.notifyDataSetChanged();
                break;
            // Last case, and the switch has no default branch: the constructor ends with whatever
            // state the matched case, or no case, produced.
            case "tie":
                this.category = this.context.getString(R.string.tie);

                if (currentFiles != null && currentFiles.size() > 0) {
                    currentFiles.clear();

                } else {
                    currentFiles = new ArrayList<>();

                }

                currentFiles.addAll(Arrays.asList(tieFiles));
                this.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts the names copied in the constructor; it is zero for an unmatched key or an empty
        // folder, and the RecyclerView then shows no rows.
        return currentFiles.size();
    }

    /**
     * Runs for each row that comes into view, recycled rows included; opening and decoding happen
     * on every bind, with no cache of decoded bitmaps in this class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a StickerViewHolder for every view
        // type.
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;


        // Starts null so the decode and close steps below still run when opening fails.
        InputStream ims = null;
        try {
            // The path is the category folder, a slash and the file name at this position: for
            // folder F and entry N, the asset opened is F/N.
            ims = context.getAssets().open(this.category + "/" + currentFiles.get(position));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; ims stays null and binding continues.
            e.printStackTrace();
        }

        // Decodes the whole image into memory now, on the calling thread; with a null stream or
        // data it cannot decode, BitmapFactory returns null, and that null is passed on to Glide.
        Bitmap bitmap = BitmapFactory.decodeStream(ims);
        try {
            // The stream can be closed straight after decoding because Glide gets the finished
            // Bitmap, not the stream; the null check covers a failed open.
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Glide shows the decoded Bitmap in this row's image view, replacing whatever the recycled
        // view showed for its previous position.
        Glide.with(context).load(bitmap).into(stickerViewHolder.image);
        // Recycled rows are bound again for other positions, so the listener is replaced on every
        // bind to carry the current position.
        stickerViewHolder.image.setOnClickListener(new StickerAddListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; viewType
        // is ignored, so every row uses this one layout and holder.
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sticker_adapter, viewGroup, false));

    }

    /**
     * Holds the row's image view, looked up once when the row is created so that each bind reuses
     * it without searching the view tree.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            // R.id.sticker_img must exist in row_sticker_adapter; otherwise findViewById returns
            // null and binding fails on the null view.
            image = itemView.findViewById(R.id.sticker_img);
        }
    }


}
