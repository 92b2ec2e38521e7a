/*
 * Full-screen ad shown without the action bar: it loads the image named by the "img_url" extra and
 * offers two taps. Tapping the image opens WebViewActivity at the "web_url" extra and closes the
 * ad; the close button only closes it.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;

public class ADActivity extends BaseActivity {
    @Override
    public void initLayout() {
        // actionBar is already set here, because BaseActivity.onCreate runs initTitleBar before
        // initLayout.
        actionBar.hide();
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void initListeners() {
        adImageView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    @Override
    public void initViews() {
        adImageView = (ImageView) findViewById(R.id.iv_ad_image);
        closeView = (ImageView) findViewById(R.id.iv_ad_close);
        // Null placeholders leave the view blank while loading, for an empty URL and on failure;
        // these options replace the defaults set in ProjectApp for this one call.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_url"), adImageView, options);
    }

    @Override
    public void onEventMainThread(String event_id) {

    }

    /**
     * click listener
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ad_image:
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", getIntent().getStringExtra("web_url"));
                    intent.putExtra("title", getString(R.string.yijiaoyuan));
                    startActivity(intent);
                    // Finishing here means Back from the web page skips the ad.
                    finish();
                    break;
                case R.id.iv_ad_close:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    private ImageView adImageView;
    private ImageView closeView;
}
