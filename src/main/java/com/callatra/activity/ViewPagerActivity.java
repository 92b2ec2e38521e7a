/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent and
 * opens it at a chosen index. The pager adapter builds one ImageView per page only when that page
 * is needed. Tapping any image closes the activity.
 */
package com.callatra.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callatra.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看大图：extras list（图片地址）、position（先显示第几张）；左右滑动翻看，点图片返回。
 */
public class ViewPagerActivity extends BaseActivity {

    private ViewPager pager;
    private ArrayList<String> images;

    @Override
    public void initLayout() {
        // The action bar is hidden before the layout is set, so the images get the whole screen.
        actionBar.hide();
        setContentView(R.layout.activity_view_pager);
    }

    @Override
    public void initViews() {
        images = getIntent().getStringArrayListExtra("list");
        pager = (ViewPager) findViewById(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "list" extra gives zero pages instead of a null dereference.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                // Universal Image Loader loads the image asynchronously. The view is attached at
                // once and filled in when the image arrives.
                ImageLoader.getInstance().displayImage(images.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view added in instantiateItem, so removing it undoes exactly that
                // page.
                container.removeView((View) object);
            }
        });
        // This call comes after setAdapter, so the page count is known. ViewPager clamps an
        // out-of-range index to the available pages, and a missing "position" extra opens the
        // first image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * No events are handled here; the base-class hook is overridden with an empty body.
     */
    @Override
    public void onEventMainThread(String event) {
    }
}
