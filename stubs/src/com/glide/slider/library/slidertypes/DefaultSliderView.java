/*
 * Stand-in for GlideSlider, which is not served here (README, stubs/): the slides stand side by side
 * and are swiped through; each loads its image with Glide.
 */
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class DefaultSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(DefaultSliderView slider);
    }

    private final Context context;
    private String url;
    private OnSliderClickListener listener;

    public DefaultSliderView(Context context) {
        this.context = context;
    }

    public DefaultSliderView image(String url) {
        this.url = url;
        return this;
    }

    public DefaultSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).into(view);
        if (listener != null) {
            view.setOnClickListener(v -> listener.onSliderClick(this));
        }
        return view;
    }
}
