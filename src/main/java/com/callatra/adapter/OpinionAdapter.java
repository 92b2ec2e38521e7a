/*
 * Feeds a two-sided conversation list of feedback entries, with the user's own message on the
 * right beside the logged-in user's avatar and the reply on the left beside a fixed icon. getView
 * reuses rows through a holder and decides each side's visibility from whether user_id and reply
 * are empty.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.bean.OpinionBean;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.ScreenUtil;

import java.util.List;

public class OpinionAdapter extends BaseAdapter{
	private Context context;
	private List<OpinionBean> list;
	public OpinionAdapter(Context context,List<OpinionBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHoder viewHoder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_opinion_listview, null);
			viewHoder = new ViewHoder(view);
			// Context must be an Activity for this cast. Icons are sized to a seventh of the
			// screen width, which is 154 pixels on a 1080-wide screen.
			int width = ScreenUtil.getScreenWidth((Activity)context);
			RelativeLayout.LayoutParams left_parames = new RelativeLayout.LayoutParams(width/7, width/7);
			viewHoder.leftIcon.setLayoutParams(left_parames);
			RelativeLayout.LayoutParams right_parames = new RelativeLayout.LayoutParams(width/7, width/7);
			// Anchors the icon to the right edge.
			right_parames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			viewHoder.rightIcon.setLayoutParams(right_parames);
			// Sizes are set only when a row is inflated; recycled rows keep them through the
			// holder.
			view.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) view.getTag();
		}

		// A non-empty user_id shows the right side. The avatar there is always the current
		// login's, not one taken from the entry.
		if(list.get(position).getUser_id()!=null&&!list.get(position).getUser_id().equals("")){
			viewHoder.rightIcon.setVisibility(View.VISIBLE);
			viewHoder.rightContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(MyApplication.getInstance().getLoginBean().getUser_head_img_url(), viewHoder.rightIcon);
			viewHoder.rightContent.setText(list.get(position).getContent());
		}else{
			viewHoder.rightIcon.setVisibility(View.GONE);
			viewHoder.rightContent.setVisibility(View.GONE);
		}
		// Recycled rows may still show an earlier message or reply, so both checks set the visibility.
		if(list.get(position).getReply()!=null&&!list.get(position).getReply().equals("")){
			viewHoder.leftIcon.setVisibility(View.VISIBLE);
			viewHoder.leftContent.setVisibility(View.VISIBLE);
			viewHoder.leftIcon.setImageResource(R.drawable.icon_opinion_icon);
			viewHoder.leftContent.setText(list.get(position).getReply());
		}else{
			viewHoder.leftIcon.setVisibility(View.GONE);
			viewHoder.leftContent.setVisibility(View.GONE);
		}
		return view;
	}


	/**
	 * Caches the four views so that recycled rows skip findViewById.
	 */
	private class ViewHoder{
		private CircleImageView leftIcon,rightIcon;
		private TextView leftContent,rightContent;
		public ViewHoder(View view){

			leftIcon=(CircleImageView)view.findViewById(R.id.opinion_item_Left_Icon);
			rightIcon=(CircleImageView)view.findViewById(R.id.opinion_item_right_Icon);
			leftContent=(TextView)view.findViewById(R.id.opinion_item_Left_tv);
			rightContent=(TextView)view.findViewById(R.id.opinion_item_right_tv);
		}
	}
}
