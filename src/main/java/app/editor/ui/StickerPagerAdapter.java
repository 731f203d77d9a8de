package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import common.util.AppUtils;

import d.a0.a.a;

import app.features.stickerpicker.adapter.StickerAdapter;

public class StickerPagerAdapter extends a {
    public final Activity_EditImage activity;

    @Override
    public int getCount() {
        // Must equal the number of cases in instantiateItem (0 to 12); any extra position would
        // get a grid with no adapter.
        return 13;
    }

    public StickerPagerAdapter(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page object is the inflated view itself, since instantiateItem returns it.
        return view.equals(obj);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // The page object is the view, so the cast always holds for pages made here.
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the pager container receives it only at the addView call
        // below.
        View inflate = LayoutInflater.from(this.activity.getBaseContext()).inflate(R.layout.sticker_items, null, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity.getApplicationContext(), 4));
        // Position i selects getStickersForPage i and is also passed to the adapter. Adding a page
        // means a new case here and a higher getCount together.
        switch (i) {
            case 0:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage0(), i, this.activity));
                break;
            case 1:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage1(), i, this.activity));
                break;
            case 2:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage2(), i, this.activity));
                break;
            case 3:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage3(), i, this.activity));
                break;
            case 4:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage4(), i, this.activity));
                break;
            case 5:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage5(), i, this.activity));
                break;
            case 6:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage6(), i, this.activity));
                break;
            case 7:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage7(), i, this.activity));
                break;
            case 8:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage8(), i, this.activity));
                break;
            case 9:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage9(), i, this.activity));
                break;
            case 10:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage10(), i, this.activity));
                break;
            case 11:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage11(), i, this.activity));
                break;
            case 12:
                recyclerView.setAdapter(new StickerAdapter(this.activity.getApplicationContext(), AppUtils.getStickersForPage12(), i, this.activity));
                break;
        }
        // The view must be added to the container before it is returned as the page key.
        viewGroup.addView(inflate);
        return inflate;
    }
}
