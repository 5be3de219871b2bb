/*
 * Full-screen image viewer fed through Intent extras with an image list, a start index and an
 * optional background bitmap. A given background is scaled to the screen and blurred on a
 * thread-pool AsyncTask, then set on the root layout. Images are shown in a ViewPager backed by
 * ImageAdapter, whose count is effectively endless. The pager therefore starts far from page zero,
 * and onPageSelected maps each page back to a list index to update one dot per image and the
 * "n/total" text.
 */
package com.priratra.emeibiz.core.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.utils.DensityUtils;
import com.priratra.emeibiz.utils.ImageBlurUtils;

import java.util.ArrayList;

public class BigImageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout dotsLayout;
    private TextView numberText;
    private ViewPager viewPager;
    private ArrayList imageList;
    private View rootView;
    private int position;
    private Bitmap backgroundBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_big_image);

        Intent intent = getIntent();
        // The list is read untyped: ImageAdapter treats String entries as file paths and ImageItem
        // entries as URLs. A missing extra leaves it null, which skips all pager setup below.
        imageList = (ArrayList) intent.getSerializableExtra("ext_key_image_list");
        position = intent.getIntExtra("ext_key_image_pos", 0);
        backgroundBitmap = intent.getParcelableExtra("ext_key_back_ground_image");

        rootView = findViewById(R.id.layout_root);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        numberText = (TextView) findViewById(R.id.tv_num);

        if (backgroundBitmap != null) {
            // Posting with zero delay starts the blur task only after the current message, that
            // is, after onCreate returns.
            new Handler().postDelayed(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // Runs on THREAD_POOL_EXECUTOR so it does not wait behind other AsyncTasks on
                    // the serial executor. doInBackground returns the blurred bitmap or null, and
                    // onPostExecute applies it on the main thread.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            return scaleBackground(params);
                        }

                        protected Bitmap scaleBackground(Object[] params) {
                            if (backgroundBitmap != null) {
                                return ImageBlurUtils.scaleAndBlur(backgroundBitmap, DensityUtils.getScreenWidth(),
                                        DensityUtils.getScreenHeight());
                            }
                            return null;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        protected void onPostExecute(Object result) {
                            // A null result leaves the layout's own background in place.
                            if (result instanceof Bitmap) {
                                rootView.setBackgroundDrawable(new BitmapDrawable(EMeiBizApplication.getInstance()
                                        .getResources(), (Bitmap) result));
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 0);
        }

        if (imageList != null && imageList.size() > 0) {
            dotsLayout.removeAllViews();
            // Adds one 16dp dot per image with a 10dp bottom margin; all start unselected, then
            // the first is marked selected.
            for (int i = 0; i < imageList.size(); i++) {
                ImageView dots = new ImageView(EMeiBizApplication.getInstance());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx
                        (EMeiBizApplication.getInstance(), 16), DensityUtils.dpToPx(EMeiBizApplication.getInstance(), 16));
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(EMeiBizApplication.getInstance(), 10));
                dots.setLayoutParams(params);
                dots.setScaleType(ImageView.ScaleType.CENTER);
                dots.setImageResource(R.drawable.dot);
                dotsLayout.addView(dots);
            }
            if (dotsLayout.getChildCount() > 0) {
                ((ImageView) dotsLayout.getChildAt(0)).setImageResource(R.drawable.dot_selected);
            }
            // The dot strip keeps its space but is not shown, though its images are still updated
            // on page changes.
            dotsLayout.setVisibility(View.INVISIBLE);
            ImageAdapter adapter = new ImageAdapter(this, imageList);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            // Starting at size*1000 + position keeps the page congruent to position and leaves
            // thousands of pages to swipe back through, e.g. three images and position 2 give page
            // 3002, and 3002 % 3 = 2. With a single image the count is 1, so the pager stays on
            // page 0.
            viewPager.setCurrentItem(imageList.size() * 1000 + position);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Pages are folded by the dot count, which equals the list size: page 3002 with three dots
        // highlights dot 2 and sets the text "3/3".
        if (dotsLayout.getChildCount() > 0) {
            for (int index = 0; index < dotsLayout.getChildCount(); index++) {
                ((ImageView) dotsLayout.getChildAt(index)).setImageResource(R.drawable.dot);
            }
            ((ImageView) dotsLayout.getChildAt(i % dotsLayout.getChildCount())).setImageResource(R.drawable
                    .dot_selected);
            numberText.setText(i % dotsLayout.getChildCount() + 1 + "/" + dotsLayout.getChildCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses the stay/fade_out animations.
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }
}
