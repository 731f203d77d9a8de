// Stand-in for com.denzcoskun:ImageSlideshow's ImageSlider (not served here): a small working slider that
// shows each slide's image in turn (loaded with Glide) and moves to the next one at the given period.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SlideModel> slides = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private int current = -1;
    private long period;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) show((current + 1) % slides.size());
            handler.postDelayed(this, period);
        }
    };

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One plain image view stands in for the library's swipeable pager with indicator dots, so
        // slides change only on the timer.
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList, ScaleTypes scaleType) {
        slides.clear();
        slides.addAll(imageList);
        imageView.setScaleType(scaleType == ScaleTypes.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP
                : scaleType == ScaleTypes.CENTER_INSIDE ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);
        current = -1;
        if (!slides.isEmpty()) show(0);
    }

    public void startSliding(long changeablePeriod) {
        stopSliding();
        period = changeablePeriod;
        handler.postDelayed(advance, period);
    }

    public void stopSliding() {
        handler.removeCallbacks(advance);
    }

    public void setItemClickListener(ItemClickListener listener) {
        // The listener is only stored and never called, while the library's slider reports taps on
        // a slide to it.
        itemClickListener = listener;
    }

    /** The position of the slide on show, -1 before any. */
    public int getCurrentPosition() {
        return current;
    }

    public List<SlideModel> getImageList() {
        return slides;
    }

    private void show(int position) {
        current = position;
        Glide.with(getContext().getApplicationContext()).load(slides.get(position).getImageUrl()).into(imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSliding();
        super.onDetachedFromWindow();
    }
}
