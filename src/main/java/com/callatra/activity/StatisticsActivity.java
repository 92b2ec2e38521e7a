/*
 * Shows the logged-in user's practice statistics. The header (name, schools, avatar) comes
 * straight from the in-memory login bean. getData then POSTs to statistic/index, maps the "data"
 * field into a StatisticsBean, and calls initOne and initTwo. These fill two progress wheels and
 * several texts whose numbers are colored with spans at computed offsets. A loading dialog covers
 * the request, and the share button is hidden with an empty click handler.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.bean.StatisticsBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.ProgressWheel;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计数据
 * 
 */
public class StatisticsActivity extends BaseAactivity {
	private ImageView btn_right;
	List<SHARE_MEDIA> mPlatformsLsit = new ArrayList<SHARE_MEDIA>();
	private ProgressWheel wheelOne;
	private ProgressWheel wheelTwo;
	private TextView tv_title_1;
	private TextView tv_title_2;
	private CircleImageView icon;
	private TextView tv_Name;
	/**
	 * Set only when the server answers with code "1". initOne and initTwo read it, so they must
	 * run after it is assigned.
	 */
	private StatisticsBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		initView();
		initBackTitle("统计");
		getData();
	}
	private void initView(){
		context=this;
		btn_right=(ImageView) findViewById(R.id.include_btn_right);
		btn_right.setImageResource(R.drawable.icon_share);
		btn_right.setVisibility(View.GONE);
		wheelOne=(ProgressWheel) findViewById(R.id.statistics_ProgressWheel_1);
		wheelTwo=(ProgressWheel) findViewById(R.id.statistics_ProgressWheel_2);
		icon=(CircleImageView) findViewById(R.id.statistics_icon);
		tv_Name=(TextView) findViewById(R.id.statistics_tv_Name);
		tv_title_1=(TextView) findViewById(R.id.statistics_tv_title_1);
		tv_title_2=(TextView) findViewById(R.id.statistics_tv_title_2);
		TextView tv_ben=(TextView) findViewById(R.id.statistics_tv_ben);
		tv_ben.setText("本科院校："+MyApplication.getInstance().getLoginBean().getUser_school_ben());
		TextView tv_yan=(TextView) findViewById(R.id.statistics_tv_yan);
		tv_yan.setText("目标院校："+MyApplication.getInstance().getLoginBean().getUser_school_yan());
		// The inherited loading dialog is created here, so initView must run before getData, which
		// shows it; onCreate keeps that order.
		loading=new DialogLoading(context);
		tv_Name.setText(MyApplication.getInstance().getLoginBean().getUser_nickname());
		// The avatar is a square a quarter of the screen wide; for example, a 1080 px wide screen
		// gives 270 × 270.
		int screenWidth=ScreenUtil.getScreenWidth(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4);
		icon.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(MyApplication.getInstance().getLoginBean().getUser_head_img_url(),icon);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			}
		});
	}

	
	public void getData(){
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("statistic/index"),new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The code is compared as the string "1". Any other code only toasts
							// the server message. A JSON or mapping exception is printed and then
							// falls through to the dismiss below.
							if (jsonObject.getString("code").equals("1")) {
								bean=MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"),StatisticsBean.class);
								initOne();
								initTwo();
							} else {
								Toast_Show(context, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try so the dialog closes on success, on a server-side
						// failure and on a parse exception alike.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Sent as form fields of the POST; only user_id varies, taken from the login bean.
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
	
	private void initOne(){
		// p1 is a percentage string turned into degrees of the wheel. For example, "75" gives
		// 75/100*360 = 270, and the int cast drops any fraction.
		wheelOne.setProgress((int)(Double.parseDouble(bean.getP1())/100*360));
		TextView tv_allNum=(TextView) findViewById(R.id.statistics_tv_allNum);
		tv_allNum.setText(bean.getT1()+"题");
		String percent=bean.getP1()+"%";
		// The text is "已完成" (3 chars) + T2 + "题(完成率" (5 chars) + percent + ")". The first span
		// therefore covers T2 at [3, 3+len) and the second covers the percent at [8+len,
		// 8+len+percent length). With T2 "12" and percent "60%", the spans are [3,5) and [10,13).
		SpannableStringBuilder titleStr=new SpannableStringBuilder("已完成"+bean.getT2()+"题(完成率"+percent+")");
		titleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_yellow)), 3, 2+bean.getT2().toString().length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		titleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_yellow)), 7+bean.getT2().toString().length()+1, 7+bean.getT2().toString().length()+1+percent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_title_1.setText(titleStr);
		SpannableStringBuilder p2=new SpannableStringBuilder("全国排"+bean.getP2()+"名");
		// "全国排" is 3 characters, so the rank starts at index 3 and its span runs for the rank's
		// length.
		p2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_yellow)), 3, 3+bean.getP2().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p2=(TextView) findViewById(R.id.statistics_tv_p2);
		tv_p2.setText(p2);
		SpannableStringBuilder p3=new SpannableStringBuilder("本科院校排"+bean.getP3()+"名");
		// "本科院校排" is 5 characters, so the span starts at 5; the target-school line below uses the
		// same offset.
		p3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_yellow)), 5, 5+bean.getP3().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p3=(TextView) findViewById(R.id.statistics_tv_p3);
		tv_p3.setText(p3);
		SpannableStringBuilder p4=new SpannableStringBuilder("目标院校排"+bean.getP4()+"名");
		p4.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_yellow)), 5, 5+bean.getP4().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p4=(TextView) findViewById(R.id.statistics_tv_p4);
		tv_p4.setText(p4);
	}
	private void initTwo(){
		// Same percent-to-degrees conversion as initOne, but the value is negated before it
		// reaches the wheel; for example, "80" gives -288.
		wheelTwo.setProgress(-((int)(Double.parseDouble(bean.getPs1())/100*360)));
		TextView tv_allNum=(TextView) findViewById(R.id.statistics_tv_makeAllNum);
		// The total for this second section is T2, the completed count from the first section.
		tv_allNum.setText(bean.getT2()+"题");
		String percent=bean.getPs1()+"%";
		// The text is "做对" (2 chars) + T3 + "题(正确率" (5 chars) + percent + ")". The spans are [2,
		// 2+len) and [7+len, 7+len+percent length). With T3 "9" and percent "90%", the spans are
		// [2,3) and [8,11).
		SpannableStringBuilder titleStr=new SpannableStringBuilder("做对"+bean.getT3()+"题(正确率"+percent+")");
		titleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bar_red)), 2, 1+bean.getT3().toString().length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		titleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bar_red)), 6+bean.getT3().toString().length()+1, 6+bean.getT3().toString().length()+1+percent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_title_2.setText(titleStr);
		SpannableStringBuilder p2=new SpannableStringBuilder("全国排"+bean.getPs2()+"名");
		p2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bar_red)), 3, 3+bean.getPs2().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p2=(TextView) findViewById(R.id.statistics_tv_ps2);
		tv_p2.setText(p2);
		SpannableStringBuilder p3=new SpannableStringBuilder("本科院校排"+bean.getPs3()+"名");
		p3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bar_red)), 5, 5+bean.getPs3().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p3=(TextView) findViewById(R.id.statistics_tv_ps3);
		tv_p3.setText(p3);
		SpannableStringBuilder p4=new SpannableStringBuilder("目标院校排"+bean.getPs4()+"名");
		p4.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bar_red)), 5, 5+bean.getPs4().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv_p4=(TextView) findViewById(R.id.statistics_tv_ps4);
		tv_p4.setText(p4);
	}
	



}
