/*
 * A FrameLayout that stacks a ViewPager of SimpleDraweeView pages over a centered row of dots near
 * its bottom edge. setImageResources rebuilds both from a list of ScrollImage URLs and restarts
 * the timer, and the adapter, the cycle Runnable and startCycle all read the same images list. The
 * cycle Runnable is posted on this view and reposts itself after each turn. The page listener
 * recolors the dots on selection and cancels or restarts the timer around drags. Attaching to a
 * window starts the timer and detaching removes it, so no post outlives the view's time on screen.
 */
package com.valdavik.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.bean.ScrollImage;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager 显示图片，底部圆点指示当前页，每 3 秒自动翻页，手指拖动时暂停。
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Milliseconds between automatic turns; each restart waits the full interval again.
     */
    private static final long INTERVAL = 3000;

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    private ViewPager pager;
    private LinearLayout indicator;
    private ArrayList<SimpleDraweeView> images = new ArrayList<>();

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with three images on page 2, (2 + 1) % 3 gives 0.
            // startCycle posts this only when there are at least two images, and the repost below
            // keeps the loop going until removeCallbacks cancels it.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, INTERVAL);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = images.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 换了图片列表后旧页面全部重建
            return POSITION_NONE;
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Cancelling on drag stops an automatic turn from moving the page under the
                // finger. Reaching idle after any scroll restarts the full interval.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(cycle);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startCycle();
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
    }

    public void setImageResources(ArrayList<ScrollImage> list, final ImageCycleViewListener listener) {
        // The pending turn is removed before the list is cleared, because running it on an empty
        // list would divide by zero in the modulo.
        removeCallbacks(cycle);
        images.clear();
        indicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Captured copy of the loop index, reported as the list position on tap. The listener
            // must not be null once an image can be tapped.
            final int position = i;
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(list.get(i).getUrl()));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            images.add(image);
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable, so selectDot can recolor one dot without
            // touching the others.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dotParams.rightMargin = dp(3);
            indicator.addView(dot, dotParams);
        }
        // Dots show only for two or more images; one image or none hides the row.
        indicator.setVisibility(list.size() > 1 ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
        // Page 0 is set without animation and its dot marked directly, since the pager may already
        // sit on page 0 and then report no new selection.
        pager.setCurrentItem(0, false);
        selectDot(0);
        startCycle();
    }

    /**
     * The cast holds because setImageResources gives every indicator child a GradientDrawable
     * background.
     */
    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            int color = getResources().getColor(i == position ? R.color.theme_color : R.color.white);
            ((GradientDrawable) indicator.getChildAt(i).getBackground()).setColor(color);
        }
    }

    private void startCycle() {
        // Removing first means repeated calls never stack two pending turns.
        removeCallbacks(cycle);
        if (images.size() > 1) {
            postDelayed(cycle, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating: 3 at a density of 1.5 gives
     * 4.5, cast to 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
