/*
 * Shows a private-letter conversation as chat rows. A message whose sender id matches the
 * logged-in user appears on the right with that user's avatar. Any other message appears on the
 * left with the sender's avatar, which opens the sender's profile when tapped. Avatars get a
 * square size derived from screen width when a row is first inflated. A time header shows on the
 * first row, and on later rows only when the gap since the previous message exceeds a fixed
 * threshold.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.activity.UserComment;
import com.callatra.bean.LetterBean;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.RelativeDateFormat;
import com.callatra.utils.ScreenUtil;

import java.util.List;

public class LetterAdapter extends BaseAdapter {

	private Context context;
	private List<LetterBean>list;

	public LetterAdapter(Context context, List<LetterBean>list) {

		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder viewHoder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_listview, null);

			viewHoder = new ViewHoder(convertView);

			// Avatar sides are one seventh of the screen width by integer division, so a
			// 1080-pixel-wide screen gives 154-pixel squares. The size is set only on inflation
			// and kept on reuse.
			int width = ScreenUtil.getScreenWidth((Activity)context);

			android.widget.RelativeLayout.LayoutParams left_parames = new android.widget.RelativeLayout.LayoutParams(width / 7, width / 7);

			viewHoder.leftIcon.setLayoutParams(left_parames);

			android.widget.RelativeLayout.LayoutParams right_parames = new android.widget.RelativeLayout.LayoutParams(width / 7, width / 7);

			// Pins the right avatar to the parent's right edge.
			right_parames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			viewHoder.rightIcon.setLayoutParams(right_parames);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder)convertView.getTag();
		}

		// Both branches set all four visibilities, because a reused row may have last shown a
		// message from the other side.
		if (list.get(position).getL_uid().equals(MyApplication.getLoginBean().getUser_id())) {

			viewHoder.leftIcon.setVisibility(View.GONE);
			viewHoder.leftContent.setVisibility(View.GONE);
			viewHoder.rightIcon.setVisibility(View.VISIBLE);
			viewHoder.rightContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(MyApplication.getLoginBean().getUser_head_img_url(), viewHoder.rightIcon);
			viewHoder.rightContent.setText(list.get(position).getL_content());
		} else {

			viewHoder.leftIcon.setVisibility(View.VISIBLE);
			viewHoder.leftContent.setVisibility(View.VISIBLE);
			viewHoder.rightIcon.setVisibility(View.GONE);
			viewHoder.rightContent.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(list.get(position).getU_img(), viewHoder.leftIcon);
			viewHoder.leftContent.setText(list.get(position).getL_content());

			viewHoder.leftIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, UserComment.class);
					intent.putExtra("user_id", list.get(position).getL_uid());
					intent.putExtra("user_name", list.get(position).getCu_name());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
				}
			});

		}

		// Each later row compares the formatLetterTime values of this message and the one before
		// it. Only a difference strictly greater than 600000 shows the header, so a difference of
		// exactly 600000 hides it. This assumes the list is ordered oldest first.
		if (position == 0) {

			viewHoder.time.setText(RelativeDateFormat.formatLetter(list.get(position).getL_time()));
			viewHoder.time.setVisibility(View.VISIBLE);
		} else {
			// 时间差
			if ((RelativeDateFormat.formatLetterTime(list.get(position).getL_time()) - RelativeDateFormat
					.formatLetterTime(list.get(position - 1).getL_time())) > 600000L) {

				viewHoder.time.setText(RelativeDateFormat.formatLetter(list.get(position).getL_time()));
				viewHoder.time.setVisibility(View.VISIBLE);
			} else {

				viewHoder.time.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@SuppressLint("InflateParams")
	private class ViewHoder {

		private CircleImageView leftIcon;
		private CircleImageView rightIcon;
		private TextView leftContent;
		private TextView rightContent;
		private TextView time;

		public ViewHoder(View view) {

			leftIcon = (CircleImageView)view.findViewById(R.id.letter_item_Left_Icon);
			rightIcon = (CircleImageView)view.findViewById(R.id.letter_item_right_Icon);
			leftContent = (TextView)view.findViewById(R.id.letter_item_Left_tv);
			rightContent = (TextView)view.findViewById(R.id.letter_item_right_tv);
			time = (TextView)view.findViewById(R.id.letter_item_Time);
		}
	}
}
