/*
 * Builds the pages of the edit screen's sticker pager. Each of the 13 pages is a freshly inflated
 * layout holding a four-column RecyclerView. Each page's StickerAdapter shows one AppUtils sticker
 * set and also gets the display width in pixels and the edit activity. The page view itself serves
 * as the object the pager tracks for that position.
 */
package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import com.app.common.util.AppUtils;

import androidx.viewpager.widget.PagerAdapter;

import app.editor.photo.beauty.camera.features.sticker.adapter.StickerAdapter;

public class StickerPagerAdapter extends PagerAdapter {
    public final Activity_EditImage activity;

    @Override
    public int getCount() {
        // The pager shows positions 0 to 12 and no more. This count must match the cases in
        // instantiateItem; a page with no matching case would show a grid with no adapter.
        return 13;
    }

    public StickerPagerAdapter(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view, so a view matches only when it is that same page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The object is the page view added in instantiateItem, so removing it undoes that add.
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // With a null root the page is not attached here; addView at the end attaches it to the
        // pager.
        View page = LayoutInflater.from(this.activity.getBaseContext()).inflate(R.layout.sticker_items, null, false);
        RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.rv);
        // This tells the RecyclerView its own size does not change with adapter content, which
        // spares relayouts when items change.
        recyclerView.setHasFixedSize(true);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity.getApplicationContext(), 4));
        // Each position selects the getStickerSet of that number. Adding a page means a new case
        // here and a higher getCount together.
        switch (position) {
            case 0:
                // Page 0 gets set 0. Every case below repeats this pattern, only changing the set
                // number.
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet0(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 1:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet1(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 2:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet2(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 3:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet3(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 4:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet4(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 5:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet5(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 6:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet6(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 7:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet7(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 8:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet8(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 9:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet9(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 10:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet10(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 11:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet11(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
            case 12:
                // Page 12 is the last position that getCount allows.
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickerSet12(), this.activity.getResources().getDisplayMetrics().widthPixels, this.activity));
                break;
        }
        // The page must be in the container before it is returned, as PagerAdapter expects from
        // instantiateItem.
        viewGroup.addView(page);
        // This returned view is the object later passed to isViewFromObject and destroyItem.
        return page;
    }
}
