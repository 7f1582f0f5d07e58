/*
 * Setters only store values; start() rebuilds slides and dots from them and schedules the next
 * runnable. That runnable advances current and reposts itself, forming a single timer chain that
 * start() and onDetachedFromWindow cancel. show() keeps slide visibility and dot colour in step by
 * position, relying on the indicator holding exactly one dot per slide.
 */
package com.brabetix.baseview.customviwe.vfuchongbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brabetix.baseview.customviwe.vfuchongbanner.listener.BannerIndexListener;
import com.brabetix.baseview.customviwe.vfuchongbanner.view.BannerViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one slide per image address, shown in turn every delay when auto-play is on, with a
 * row of dots (indicator style 1) marking the current one. A tap reports the current slide's position.
 */
public class Banner extends FrameLayout {
    /**
     * The default factory loads each address into an ImageView; setViewFactory replaces it before
     * start().
     */
    private BannerViewCreator viewFactory = new BannerViewCreator();
    private List<String> imageUrls = new ArrayList<>();
    private final List<View> slides = new ArrayList<>();
    private final LinearLayout indicator;
    /**
     * Only style 1 attaches the dots; the dots are still built for any other style, because show()
     * colours them.
     */
    private int indicatorStyle = 1;
    private int indicatorSpacing;
    private boolean autoPlay;
    /**
     * Delay between slides in milliseconds.
     */
    private int delayTime = 3000;
    private int current;
    private BannerIndexListener listener;

    /**
     * Wraps around: with 3 slides and current 2, (2 + 1) % 3 gives 0. It is only posted when there
     * are at least 2 slides, so the modulus is never zero.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        // The whole frame is the tap target, so a tap anywhere reports the slide currently shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !slides.isEmpty()) {
                    listener.onBannerClick(current);
                }
            }
        });
    }

    public void setViewFactory(BannerViewCreator viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * The list is kept by reference; changes to it, like the other settings, take effect at the
     * next start().
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
    }

    public void setIndicatorSpacing(int indicatorSpacing) {
        this.indicatorSpacing = indicatorSpacing;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(BannerIndexListener listener) {
        this.listener = listener;
    }

    /** Builds the slides and dots for the image addresses and starts playing. */
    public void start() {
        // Cancelling first keeps a second start() from running two timer chains at once.
        removeCallbacks(next);
        // This also detaches the indicator, which is re-added below when it is still wanted.
        removeAllViews();
        slides.clear();
        indicator.removeAllViews();
        // Sizes are given in dp and multiplied by density; at density 3 a dot is 6 × 3 = 18 px.
        float density = getResources().getDisplayMetrics().density;
        for (String url : imageUrls) {
            View slide = viewFactory.createView(getContext(), url);
            slides.add(slide);
            addView(slide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            int size = (int) (6 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The spacing is split between both sides of each dot; spacing 8 at density 2 gives 8
            // px per side, so 16 px between neighbours.
            params.leftMargin = params.rightMargin = (int) (indicatorSpacing * density / 2);
            indicator.addView(dot, params);
        }
        // A single slide gets no dots, and an empty list adds nothing.
        if (indicatorStyle == 1 && slides.size() > 1) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (8 * density);
            addView(indicator, params);
        }
        // With no addresses, nothing is shown and no timer starts.
        if (!slides.isEmpty()) {
            show(0);
            if (autoPlay && slides.size() > 1) {
                postDelayed(next, delayTime);
            }
        }
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < slides.size(); i++) {
            // INVISIBLE rather than GONE keeps every slide laid out at full size while only one is
            // seen.
            slides.get(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.argb(0x80, 0x80, 0x80, 0x80));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer chain when the view leaves the window; reattaching does not resume it
        // until start() is called again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
