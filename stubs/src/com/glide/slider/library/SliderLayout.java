/*
 * Stand-in for GlideSlider, which is not served here (README, stubs/): the slides stand side by side
 * and are swiped through; each loads its image with Glide.
 */
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.glide.slider.library.slidertypes.DefaultSliderView;

public class SliderLayout extends HorizontalScrollView {
    private final LinearLayout slides;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new LinearLayout(context);
        addView(slides, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addSlider(DefaultSliderView slider) {
        slides.addView(slider.getView(), new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The slides move only when swiped; there is no automatic cycling to stop. */
    public void stopAutoCycle() {
    }
}
