/*
 * Pager adapter whose pages are full-size ImageViews. Picasso loads either a local file (String
 * entry) or a remote URL (ImageItem entry) into each one, resized by ScaleTransformation to fit
 * inside the screen. Two or more items make the count endless, and positions are folded onto the
 * list with a modulo. Tapping any loaded image finishes the hosting Activity.
 */
package com.priratra.emeibiz.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.utils.DensityUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter<T> extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<T> items;

    public ImageAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (items.size() <= 0) {
            imageView.setImageResource(R.drawable.ic_loading);
            imageView.setTag(null);
        } else {
            // Entries of any other type still get the tag and click listener, but no image load.
            imageView.setTag(position % items.size());
            T item = items.get(position % items.size());
            if (item instanceof String) {
                Picasso.with(context).load(new File((String) item))
                        .transform(new ScaleTransformation(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight()))
                        .placeholder(R.drawable.ic_loading).noFade().into(imageView);
            } else if (item instanceof ImageItem) {
                Picasso.with(context).load((((ImageItem) item).getUrl()))
                        .transform(new ScaleTransformation(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight()))
                        .placeholder(R.drawable.ic_loading).noFade().into(imageView);
            }
            imageView.setOnClickListener(this);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Exact count for zero or one item, Integer.MAX_VALUE otherwise so swiping wraps.
        return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The context passed to the constructor must be an Activity; a tap closes it.
     */
    @Override
    public void onClick(View v) {
        ((Activity) context).finish();
    }

    /**
     * Picasso transformation that resizes a bitmap to the largest size fitting the target box
     * while keeping its aspect ratio.
     */
    private class ScaleTransformation implements Transformation {

        private int targetWidth;
        private int targetHeight;

        public ScaleTransformation(int desiredWidth, int desiredHeight) {
            this.targetWidth = desiredWidth;
            this.targetHeight = desiredHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            if (source.getWidth() != 0 && source.getHeight() != 0) {
                double xScale = (double) source.getWidth() / targetWidth;
                double yScale = (double) source.getHeight() / targetHeight;
                // The larger ratio wins, so both sides fit: a 2160x1080 source into 1080x1920
                // gives ratios 2 and 0.5625, scale 2, result 1080x540. A ratio below 1 enlarges
                // the image instead.
                double scale = (xScale > yScale) ? xScale : yScale;
                Bitmap result = Bitmap.createScaledBitmap(source,
                        (int) (source.getWidth() / scale), (int) (source.getHeight() / scale),
                        false);
                // Picasso requires the input to be recycled when a different bitmap is returned.
                // createScaledBitmap can hand back the same instance when the size is unchanged,
                // and that one must stay alive.
                if (result != source) {
                    source.recycle();
                }
                return result;
            } else {
                return source;
            }
        }

        @Override
        public String key() {
            // Picasso caches transformed results under this key, so it includes both target
            // dimensions.
            return "desiredWidth" + targetWidth + " desiredHeight" + targetHeight;
        }
    }
}
