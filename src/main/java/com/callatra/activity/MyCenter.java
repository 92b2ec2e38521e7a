/*
 * Shows the profile screen: nickname, undergraduate school and target school from
 * MyApplication.getLoginBean(), plus counts fetched from the user/member endpoint each time the
 * screen resumes. The response is mapped to MyCenterBean. The avatar is loaded with ImageLoader,
 * the post count is shown, and the letter and comment rows switch to red icons when their counts
 * are not "0". onCreate shows the loading dialog, and the getData request started from onResume
 * dismisses it. The buttons open the edit, letter, comment, followed-post and settings screens.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.bean.MyCenterBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCenter extends BaseAactivity implements View.OnClickListener {

    private CircleImageView icon;
    private  TextView tv_Name,tv_letterNum,tv_postNum,tv_commentNum;
    /**
     * Static handle set in initView to the most recently created instance.
     */
    public static MyCenter instance = null;
    private  MyCenterBean bean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        initView();
        initBackTitle("个人中心");
        // Must come after initView, which creates the dialog; the onResume that follows starts
        // getData, whose callbacks dismiss it.
        loading.show();
    }

    public void initView(){
        context=this;
        instance = this;
        icon = (CircleImageView) findViewById(R.id.mycenter_icon);
        tv_Name = (TextView) findViewById(R.id.mycenter_tv_Name);
        tv_letterNum = (TextView) findViewById(R.id.mycenter_tv_letterNum);
        tv_postNum = (TextView) findViewById(R.id.mycenter_tv_postNum);
        tv_commentNum = (TextView) findViewById(R.id.mycenter_tv_commentNum);
        findViewById(R.id.mycenter_btn_editData).setOnClickListener(this);
        findViewById(R.id.mycenter_btn_letter).setOnClickListener(this);
        findViewById(R.id.mycenter_btn_comment).setOnClickListener(this);
        findViewById(R.id.mycenter_btn_post).setOnClickListener(this);
        findViewById(R.id.mycenter_btn_setting).setOnClickListener(this);
        ((TextView) findViewById(R.id.mycenter_tv_ben)).setText("本科院校："+ MyApplication.getLoginBean().getUser_school_ben());
        ((TextView) findViewById(R.id.mycenter_tv_yan)).setText("目标院校："+ MyApplication.getLoginBean().getUser_school_yan());
        // The dialog is built here, so anything that uses loading must run after initView.
        loading = new DialogLoading(context);
        bean = new MyCenterBean();
        tv_Name.setText(MyApplication.getLoginBean().getUser_nickname());
        int w=ScreenUtil.getScreenWidth(this);
        // The avatar is made a square a quarter of the screen width, so a 1080 px wide screen
        // gives 270x270. These new params carry no margins or rules from the XML layout.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w/4,w/4);
        icon.setLayoutParams(params);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.mycenter_tv_ben)).setText("本科院校："+ MyApplication.getLoginBean().getUser_school_ben());
        ((TextView) findViewById(R.id.mycenter_tv_yan)).setText("目标院校："+ MyApplication.getLoginBean().getUser_school_yan());
        // This runs on every resume, including the first one right after onCreate; later resumes
        // refresh the data without showing the loading dialog.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mycenter_btn_editData:
                startActivity(new Intent(context,PersonalInfoEditActivity.class));
                openActivityAnim();
                break;
            case R.id.mycenter_btn_letter:
                startActivity(new Intent(context,LetterList.class));
                openActivityAnim();
                break;
            case R.id.mycenter_btn_comment:
                startActivity(new Intent(context, CommentMe.class));
                openActivityAnim();
                break;
            case R.id.mycenter_btn_post:
                startActivity(new Intent(context,FollowPost.class));
                openActivityAnim();
                break;
            case R.id.mycenter_btn_setting:
                startActivity(new Intent(context,SettingActivity.class));
                openActivityAnim();
                break;
        }
    }
    /**
     * Posts the user id and fills the counters from the reply. Any parse or mapping failure is
     * reported with the same message as a network error.
     */
    public void getData() {
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlsConfig.URL_PUBLIC("user/member"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG,s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getString("code").equals("1")) {
                                bean = MyApplication.getMapper().readValue(s, MyCenterBean.class);
                                ImageLoader.getInstance().displayImage(bean.getImage(),icon);
                                tv_postNum.setText(bean.getThread());
                                // A count of exactly "0" gives the plain icon and anything else
                                // gives the red one. If getLetter() returns null, the exception is
                                // caught below.
                                if(!bean.getLetter().equals("0")){
                                    // Only the left drawable changes between the two branches; the
                                    // right arrow is set in both so the row keeps its indicator.
                                    tv_letterNum.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_letter_red),null,context.getResources().getDrawable(R.drawable.icon_indicator_right),null);
                                }else{
                                    tv_letterNum.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_letter),null,context.getResources().getDrawable(R.drawable.icon_indicator_right),null);

                                }
                                // Same rule as the letter row: any comment count other than "0"
                                // gives the red message icon.
                                if(!bean.getComment().equals("0")){
                                    tv_commentNum.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_message_red),null,context.getResources().getDrawable(R.drawable.icon_indicator_right),null);
                                }else{
                                    tv_commentNum.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_message),null,context.getResources().getDrawable(R.drawable.icon_indicator_right),null);

                                }
                            } else {
                                Toast_Show(context, json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast_Show(context, getResources().getString(R.string.url_error));
                        }
                        // Runs after both success and failure inside the listener, so the dialog
                        // shown in onCreate never stays up after a reply.
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                Toast_Show(context, getResources().getString(R.string.url_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("hash", "111111");
                params.put("phone_id", "1");
                // The user id may be null if no login was ever saved, since getLoginBean then
                // leaves it unset.
                params.put("user_id", MyApplication.getLoginBean().getUser_id());
                return params;
            }
        };
        MyApplication.getRequestQueue().add(request);
    }
}
