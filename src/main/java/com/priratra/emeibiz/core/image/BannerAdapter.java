/*
 * Pager adapter that shows ImageItem URLs as full-size, center-cropped ImageViews, loaded through
 * the shared ImageLoader with a loading drawable as placeholder. With two or more images the page
 * count is made effectively endless, and each page position is folded back onto the list with a
 * modulo so swiping wraps around.
 */
package com.priratra.emeibiz.core.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.image.ImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ImageItem> images;

    public BannerAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With an empty list the page gets only the placeholder, a null tag and no click listener.
        if (images.size() <= 0) {
            imageView.setImageResource(R.drawable.ic_loading);
            imageView.setTag(null);
        } else {
            // The tag holds the list index, e.g. page 7 with three images gives 7 % 3 = 1.
            imageView.setTag(position % images.size());
            ImageLoader.getInstance()
                    .display(imageView, images.get(position % images.size()).getUrl(), R.drawable.ic_loading);
            imageView.setOnClickListener(this);
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Zero or one image gives an exact count, so a single image cannot scroll; otherwise
        // Integer.MAX_VALUE pages.
        return images.size() <= 1 ? images.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (images != null && images.size() <= 0) {
            return;
        }

    }
}
