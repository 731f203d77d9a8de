/*
 * A horizontal picker built on ViewPager in which pages overlap, so several narrow items show side
 * by side in one strip. The constructor reads the item width from XML. onMeasure sizes the pager
 * to its tallest child and then sets a negative page margin, so that each page starts only one
 * item width after the previous one. PickerAdapter inflates one view per PickerItem, showing
 * either an icon drawable or a colour swatch parsed from the item's text. TextItem and
 * DrawableItem are the two item kinds it receives.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.common.util.AppUtils;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.List;

public class CarouselPicker extends ViewPager {
    /**
     * Index 0 in the TypedArray maps to item_width, so the order of this array must match the
     * getInt(0, ...) lookup in the constructor.
     */
    public static final int[] attrs = { R.attr.item_width };

    public Context context;
    public int itemWidth;

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Pages overlap through the negative page margin, so children are allowed to draw past
        // their bounds and neighbouring items stay visible.
        setClipChildren(false);
        setFadingEdgeLength(0);

        TypedArray ta = this.context.obtainStyledAttributes(attrs, CarouselPicker.attrs, 0, 0);
        // Falls back to 15 when the attribute is absent; onMeasure passes the value through
        // AppUtils.dpToPx, so it is read as dp.
        itemWidth = ta.getInt(0, 15);    //15dp
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with an unspecified height and the tallest result becomes this
        // pager's exact height, so the strip wraps its content; with no children yet the height is
        // 0.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The margin pulls each page back over the previous one: with a measured width of 1080 and
        // a converted item width of 45, the margin is -1035, so each page starts 45 pixels after
        // the last.
        setPageMargin(-getMeasuredWidth() + AppUtils.dpToPx(context, itemWidth));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps every page instantiated, not just the neighbours, so the whole overlapping strip
        // stays drawn; the adapter must be non-null, and its count is read only at this call.
        setOffscreenPageLimit(adapter.getCount());
    }


    public interface PickerItem {
        boolean isIcon();
        String getText();
        Bitmap getBitmap();
        Drawable getDrawable();
    }

    public static class PickerAdapter extends PagerAdapter {
        public Context context;
        public int layoutId;
        public List<PickerItem> items;

        public PickerAdapter(Context context, List<PickerItem> items, int layoutId){
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;

            // A layout id of 0 selects the default carousel_picker layout; any layout used must
            // contain views with the ids icon and color, which instantiateItem looks up.
            if(layoutId == 0)
                this.layoutId = R.layout.carousel_picker;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(context).inflate(layoutId, null);
            ImageView imageView = (ImageView)rootView.findViewById(R.id.icon);
            View colorView = rootView.findViewById(R.id.color);

            PickerItem item = items.get(position);
            imageView.setVisibility(View.VISIBLE);
            // Icon items show their drawable; other items with non-null text treat it as a colour
            // string for Color.parseColor, such as "#FF0000", which throws on text it cannot
            // parse; an item with neither leaves both views as inflated, apart from the image
            // being made visible.
            if(item.isIcon())
            {
                imageView.setVisibility(View.VISIBLE);
                colorView.setVisibility(View.GONE);
                imageView.setImageDrawable(item.getDrawable());
            }
            else if(item.getText() != null)
            {
                imageView.setVisibility(View.GONE);
                colorView.setVisibility(View.VISIBLE);
                colorView.setBackgroundColor(Color.parseColor(item.getText()));

            }

            // The position is stored as the view's tag so a page view can be mapped back to its
            // item index.
            rootView.setTag(position);
            container.addView(rootView);
            return rootView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view returned by instantiateItem, so it is removed
            // directly.
            container.removeView((View) object);
        }
    }

    /**
     * Non-icon item whose text the adapter parses as a colour.
     */
    public static class TextItem implements PickerItem {
        public String text;

        public  TextItem(String text){
            this.text = text;
        }

        @Override
        public boolean isIcon() {
            return false;
        }
        @Override
        public String getText() {
            return text;
        }
        @Override
        public Bitmap getBitmap() {
            return null;
        }
        @Override
        public Drawable getDrawable() {
            return null;
        }
    }

    public static class DrawableItem implements PickerItem {
        public Drawable drawable;
        public Bitmap bitmap;

        public DrawableItem(Drawable drawable){
            this.drawable = drawable;
            // The drawable must be a BitmapDrawable or the cast throws; the bitmap is taken once
            // here.
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        @Override
        public boolean isIcon() {
            return true;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public Bitmap getBitmap() {
            return this.bitmap;
        }
        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
