/*
 * Base for fragment-hosting screens, with helpers to show a short toast, start another screen
 * (optionally finishing this one) and play slide transitions. The back key finishes the screen
 * with the close slide.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.callatra.R;

/*
 * 基类
 */

public class BaseFragmentAactivity extends FragmentActivity {

    public Context context;
    public String TAG="test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Toast显示
     *
     * */
    public void Toast_Show(Context context,String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * 启动Activity
     *
     * */
    public void Start_Activity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void Start_Activity_Finish(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
        finish();
    }


    /**
     * Slides the new screen in from the right; call it right after startActivity so the transition
     * applies to the screen just requested.
     */
    public void openActivityAnim() {
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);

    }


    public void closeActivityAnim() {
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
    }




    /**
     * Only the key-down back event is handled here. Returning true stops the default back
     * handling, so finish and the close slide run once; other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseFragmentAactivity.this.finish();
            closeActivityAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
