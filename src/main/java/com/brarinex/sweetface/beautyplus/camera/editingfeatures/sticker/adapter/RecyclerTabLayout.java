/*
 * Turns a RecyclerView into a horizontal tab strip kept in step with a ViewPager. setUpWithAdapter
 * takes the pager from the tab adapter, attaches the adapter and listens to page scrolls and
 * selections. Every change goes through selectTab, which stores the position in the adapter,
 * rebinds the tabs, scrolls the strip and redraws. onDraw then paints the underline beneath
 * whichever tab view sits at the stored position.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.sticker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling strip of tabs for a ViewPager: the tab of the shown page is marked with an underline and
 * kept in view; the adapter's tabs set the page when tapped.
 */
public class RecyclerTabLayout extends RecyclerView {
    public Adapter<?> tabAdapter;
    public ViewPager viewPager;
    /**
     * Fraction of a swipe after which the next tab is marked; 0.6 by default.
     */
    public float positionThreshold = 0.6f;
    public final Paint indicatorPaint = new Paint();
    public final int indicatorHeight;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs for this ViewGroup, otherwise the underline would not be painted.
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Underline height of 3 dp in pixels, e.g. 9 px at density 3.0, truncated by the cast.
        indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFFFF4081);
    }

    public void setPositionThreshold(float threshold) {
        this.positionThreshold = threshold;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        this.tabAdapter = adapter;
        // The adapter must already hold its pager, since the listener is added to it right below.
        this.viewPager = adapter.getViewPager();
        setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // while swiping, the next tab is marked once the page is past the threshold
                int shown = offset > positionThreshold ? position + 1 : position;
                // With the default 0.6, scrolling from page 2 at offset 0.7 marks tab 3 and at 0.5
                // tab 2; the count check stops position + 1 past the last tab, and only a change
                // calls selectTab, so steady scrolling does not rebind every frame.
                if (shown != tabAdapter.getCurrentIndicatorPosition() && shown < tabAdapter.getItemCount()) {
                    selectTab(shown);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Marks the pager's current page at once, since the listener only reports later changes.
        selectTab(viewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        tabAdapter.setCurrentIndicatorPosition(position);
        // Rebinds every tab so each can restyle itself against the new indicator position.
        tabAdapter.notifyDataSetChanged();
        // Brings the tab into view; it is not centered.
        scrollToPosition(position);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabAdapter == null) return;
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // The tab view exists only while it is laid out; once scrolled off, findViewByPosition
        // gives null and no underline is drawn.
        View tab = lm.findViewByPosition(tabAdapter.getCurrentIndicatorPosition());
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /** A tab adapter bound to the pager whose pages it names. */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        public final ViewPager viewPager;
        /**
         * Index of the marked tab, set through selectTab; starts at 0.
         */
        public int indicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }

        public void setCurrentIndicatorPosition(int position) {
            indicatorPosition = position;
        }
    }
}
