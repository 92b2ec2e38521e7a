/*
 * Backs a swipeable list of private-letter conversations. generateView inflates each row and tags
 * it with a holder, and fillValues binds one LetterListBean per position onto that holder. Swiping
 * a row reveals a delete button whose click calls pustDelect, which posts the deletion with Volley
 * and, on success, removes the entry from the list and refreshes the rows. The list passed to the
 * constructor is used directly, so a removal here also changes the caller's list.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.bean.LetterListBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LetterListAdapter extends BaseSwipeAdapter {

	/**
	 * Rows index straight into this list; a removal in pustDelect shifts every later position down
	 * by one.
	 */
	private List<LetterListBean> list;
	/**
	 * Holds the holder of whichever row was last generated or filled; each call overwrites it
	 * before use, so it carries nothing between calls.
	 */
	private ViewHoder viewHoder;
	private Context context;
	/**
	 * One loading dialog is shared by every delete request; it is shown when a request starts and
	 * dismissed in both the success and the error callback.
	 */
	private DialogLoading loading;
	

	public LetterListAdapter(Context context, List<LetterListBean> list) {
		super();
		this.list = list;
		this.context = context;
		loading = new DialogLoading(context);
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
		return position;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// The holder was attached as the tag in generateView, so convertView must come from that
		// method.
		viewHoder = (ViewHoder) convertView.getTag();
		ImageLoader.getInstance().displayImage(list.get(position).getL_uimg(),
				viewHoder.userIcon);
		// Shows only the first 10 characters of the time string; a value shorter than 10
		// characters makes substring throw.
		viewHoder.tv_time.setText(list.get(position).getL_time().substring(0,10));
		viewHoder.tv_content.setText(list.get(position).getL_content());
		viewHoder.tv_userName.setText(list.get(position).getL_uname());
		viewHoder.tv_msgNum.setText(list.get(position).getL_notlook());
		// The unread badge shows for any count other than the exact string "0"; INVISIBLE keeps
		// its space, so the row layout does not shift.
		if (!list.get(position).getL_notlook().equals("0")) {
			viewHoder.tv_msgNum.setVisibility(View.VISIBLE);
		} else {
			viewHoder.tv_msgNum.setVisibility(View.INVISIBLE);
		}

		viewHoder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request uses the position captured when the row was bound, and closeItem
				// slides the row shut without waiting for the server's reply.
				pustDelect(position);
				closeItem(position);
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_letterlist_listview, null);
		viewHoder = new ViewHoder(convertView);
		convertView.setTag(viewHoder);
		// Sizes the avatar as a square one seventh of the screen width, e.g. a 1080 px screen
		// gives 154 x 154 after integer division; the cast requires the context to be an Activity.
		int width = ScreenUtil.getScreenWidth((Activity) context);
		RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width / 7, width / 7);
		viewHoder.userIcon.setLayoutParams(parames);
		return convertView;
	}
	

	private final class ViewHoder {
		private TextView tv_userName, tv_time, tv_content, tv_msgNum;
		private CircleImageView userIcon;
		private SwipeLayout swipeLayout;
		private Button btn_delete;

		public ViewHoder(View view) {
			tv_userName = (TextView) view
					.findViewById(R.id.letterlist_item_userName);
			tv_time = (TextView) view.findViewById(R.id.letterlist_item_time);
			tv_content = (TextView) view
					.findViewById(R.id.letterlist_item_content);
			tv_msgNum = (TextView) view.findViewById(R.id.letterlist_item_msgNum);
			userIcon = (CircleImageView) view
					.findViewById(R.id.letterlist_item_userIcon);
			btn_delete = (Button) view
					.findViewById(R.id.letterlist_item_btn_delete);
			swipeLayout = (SwipeLayout) view
					.findViewById(R.id.letterlist_item_SwipeLayout);
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, which BaseSwipeAdapter looks up inside each
		// generated row.
		return R.id.letterlist_item_SwipeLayout;
	}

	/**
	 * 删除私信
	 * 
	 * @param position
	 */
	public void pustDelect(final int position) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("user/letterdel"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// Only a code of "1" counts as success; any other code shows the
							// server's message and leaves the list as it was, and a reply that is
							// not JSON or lacks these keys is only logged.
							if (obj.getString("code").equals("1")) {
								Toast.makeText(context, "删除私信成功", 500).show();
								// Removing by the captured position assumes the list has not
								// changed since this row was bound.
								list.remove(position);
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										obj.getString("message"), 500).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast.makeText(context,
								context.getResources().getString(R.string.url_error), 500)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean()
						.getUser_id());
				// Volley calls getParams when it builds the request body after the request is
				// queued, so this reads the list at send time rather than at click time.
				map.put("cu_id", list.get(position).getL_uid());
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
