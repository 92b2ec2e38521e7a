/*
 * Registration share screen: shows six share-option labels, each built from a Chinese text whose
 * first two characters are coloured with the app's blue text colour. Setting any "opentype" extra
 * at launch sets opentype to 1, the same flag the other registration steps pass along. Setup
 * happens entirely in initView, called from onCreate before the title is set.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.dialog.DialogLoading;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class Register4Activity extends BaseAactivity {
	private TextView btn_weChat, btn_sina, btn_renren, btn_tencent, btn_qzone,btn_wechatFriend;
	List<SHARE_MEDIA> mPlatformsLsit = new ArrayList<SHARE_MEDIA>();
	private int opentype=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register4);
		// As in the other registration screens, any non-null "opentype" extra sets the flag to 1.
		if (getDataFromIntent("opentype") != null) {
			opentype=1;
		}
		initView();
		initBackTitle("用户注册");
	}

	public void initView() {
		context = this;
		btn_weChat = (TextView) findViewById(R.id.register_btn_wechat);
		btn_sina = (TextView) findViewById(R.id.register_btn_sina);
		btn_renren = (TextView) findViewById(R.id.register_btn_renren);
		btn_tencent = (TextView) findViewById(R.id.register_btn_tencent);
		btn_qzone = (TextView) findViewById(R.id.register_btn_qzone);
		btn_wechatFriend = (TextView) findViewById(R.id.register_btn_wechatFriend);
		loading=new DialogLoading(context);
		// One SpannableStringBuilder is reused for all six labels. clear() after each setText
		// removes both text and spans, so every label starts from empty before its own append and
		// setSpan.
		SpannableStringBuilder style = new SpannableStringBuilder("分享微信朋友圈");
		// Indices 0 to 2 colour exactly the first two characters of the label. For example, in
		// this label characters 0 and 1 are blue and the rest keep the default colour.
		// SPAN_EXCLUSIVE_INCLUSIVE would stretch the colour over text inserted at the span's end.
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_weChat.setText(style);
		style.clear();
		
		style.append("分享新浪微博");
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_sina.setText(style);
		style.clear();
		
		style.append("分享人人网");
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_renren.setText(style);
		style.clear();
		
		style.append("分享腾讯微博");
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_tencent.setText(style);
		style.clear();
		
		style.append("分享QQ空间");
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_qzone.setText(style);
		style.clear();
		
		style.append("分享微信好友");
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_blue)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn_wechatFriend.setText(style);
	}
	
}
