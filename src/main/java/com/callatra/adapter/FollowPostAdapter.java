/*
 * Feeds a list of follow-up comments. Each row shows the question title, a relative time and the
 * comment text. When the row quotes another comment, it also shows that comment's author and text.
 * getView binds a recycled row through the ViewHoder cache and attaches click handlers that open
 * profile, question-detail and private-letter screens, or show a popup menu leading to reply, copy
 * and report actions. pushComment and report share one DialogLoading: each shows it before queuing
 * a Volley POST and dismisses it in either callback. A successful reply builds a bean locally and
 * inserts it at the head of the list, so it appears without reloading.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.activity.JustifyTextView;
import com.callatra.activity.LetterActivity;
import com.callatra.activity.MyApplication;
import com.callatra.activity.QuestionSearchDetails;
import com.callatra.activity.UserComment;
import com.callatra.bean.FollowPostBean;
import com.callatra.dialog.DialogEdit;
import com.callatra.dialog.DialogLoading;
import com.callatra.dialog.DialogReport;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.dialog.PopupWin5Comment;
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.interfaceclass.onDialogShareClickListener;
import com.callatra.utils.RelativeDateFormat;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FollowPostAdapter extends BaseAdapter {

	private Context context;
	private List<FollowPostBean>list;
	/**
	 * One loading dialog shared by report and pushComment; each request shows it and both its
	 * success and error callbacks dismiss it.
	 */
	private DialogLoading loading;
	private MyApplication myApplication;

	public FollowPostAdapter(Context context, List<FollowPostBean>list) {
		super();
		this.context = context;
		this.list = list;
		this.loading = new DialogLoading(context);
		// The click handlers below also cast context to Activity for the slide transition, so the
		// adapter must be built with an Activity context or those casts throw.
		myApplication = (MyApplication)context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// The count follows the backing list directly; pushComment grows it by inserting at index
		// 0.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder viewHoder;

		// A view is inflated only when none is passed in for reuse; otherwise the ViewHoder kept
		// in the tag is reused. For that reason every field set below is set on each branch, or a
		// value would carry over from another row.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_followpost_listview, null);

			viewHoder = new ViewHoder(convertView);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder)convertView.getTag();
		}

		viewHoder.tv_title.setText("原题:" + list.get(position).getS_sud());
		viewHoder.tv_time.setText(RelativeDateFormat.format(list.get(position).getC_time()));
		viewHoder.tv_content.setText(list.get(position).getC_conent());//回复内容

		// Only a null quoted text hides the quoted block; any other value, even an empty string,
		// shows it.
		if (list.get(position).getC_scontent() == null) {

			viewHoder.layout.setVisibility(View.GONE);
		} else {

			// When the quoted comment is the logged-in user's own, the name shows as "我" and no
			// profile link is attached; a recycled row's link is removed.
			if (MyApplication.getLoginBean().getUser_id().equals(list.get(position).getC_suid())) {
				viewHoder.tv_reply_userName.setText("我");
				viewHoder.tv_reply_userName.setOnClickListener(null);
			} else {

				viewHoder.tv_reply_userName.setText(list.get(position).getC_upname());
				viewHoder.tv_reply_userName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, UserComment.class);
						intent.putExtra("user_id", list.get(position).getC_suid());
						intent.putExtra("user_name", list.get(position).getC_upname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				});
			}
			viewHoder.tv_reply_content.setText(list.get(position).getC_scontent());
			viewHoder.layout.setVisibility(View.VISIBLE);
		}
		// Replying from the button targets this row's own comment (flag false), so the dialog is
		// addressed to the commenter's name.
		viewHoder.btn_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new DialogEdit(context, list.get(position).getC_uname(), new onDialogClickListener() {

					@Override
					public void onclickStringBack(String content) {

						pushComment(position, content, false);
					}
				}).show();
			}
		});
		viewHoder.tv_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The empty Bundle adds no extras; only s_id and the title travel to the detail
				// screen.
				Intent intent = new Intent(context, QuestionSearchDetails.class);

				Bundle bundle = new Bundle();

				intent.putExtras(bundle);
				intent.putExtra("s_id", list.get(position).getS_id());
				intent.putExtra("title", "详情");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
			}
		});
		viewHoder.tv_reply_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Tapping the quoted text opens a menu for the quoted comment, whose actions use
				// c_suid, c_upname and c_parent_id.
				new PopupWin5Comment(context, 0, new onDialogShareClickListener() {

					@Override
					public void onclickIntBack(int option) {

						// Option 0 replies to the quoted comment (flag true), 1 opens a private
						// letter to its author, 3 copies the text and 4 reports it; any other
						// option, including 2, does nothing.
						switch (option) {
						case 0:
							new DialogEdit(context, list.get(position).getC_upname(), new onDialogClickListener() {

								@Override
								public void onclickStringBack(String content) {

									pushComment(position, content, true);
								}
							}).show();
							break;
						case 1:
							// A letter to oneself is refused with a toast, decided by comparing
							// user ids.
							if (list.get(position).getC_suid().equals(MyApplication.getLoginBean().getUser_id())) {
								Toast_Show(context, "不能给自己发私信");
							} else {
								Intent intent = new Intent(context, LetterActivity.class);
								intent.putExtra("user_id", list.get(position).getC_suid());
								intent.putExtra("user_name", list.get(position).getC_upname());
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
										R.anim.umeng_fb_slide_out_from_left);
							}
							break;
						case 3:
							ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							// v is the view that was clicked, here tv_reply_content, which is why
							// it can be cast to JustifyTextView to read its text.
							JustifyTextView tv_content = (JustifyTextView)v;
							cmb.setText(tv_content.getText());
							Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {

								@Override
								public void selectGetPicType(int picType) {

									report(picType, list.get(position).getC_parent_id());
								}
							}).show();
							break;
						default:
							break;
						}
					}
				}).showPopUp(v);
			}
		});
		// Tapping the row's own comment gives the same menu, but its reply, letter and report
		// actions use the row's own fields (c_uid, c_uname, c_id).
		viewHoder.tv_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				new PopupWin5Comment(context, 0, new onDialogShareClickListener() {

					@Override
					public void onclickIntBack(int option) {

						switch (option) {
						case 0:
							new DialogEdit(context, list.get(position).getC_uname(), new onDialogClickListener() {

								@Override
								public void onclickStringBack(String content) {

									pushComment(position, content, false);
								}
							}).show();
							break;
						case 1:
							if (list.get(position).getC_uid().equals(MyApplication.getLoginBean().getUser_id())) {
								Toast_Show(context, "不能给自己发私信");
							} else {
								Intent intent = new Intent(context, LetterActivity.class);
								intent.putExtra("user_id", list.get(position).getC_uid());
								intent.putExtra("user_name", list.get(position).getC_uname());
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
										R.anim.umeng_fb_slide_out_from_left);
							}
							break;
						case 3:
							ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							JustifyTextView tv_content = (JustifyTextView)v;
							cmb.setText(tv_content.getText());
							Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {

								@Override
								public void selectGetPicType(int picType) {

									// Unlike the quoted-text menu, this report targets the row's
									// own comment id rather than its parent id.
									report(picType, list.get(position).getC_id());
								}
							}).show();
							break;
						default:
							break;
						}
					}
				}).showPopUp(v);
			}
		});

		return convertView;
	}


	/**
	 * A short toast helper used by the request callbacks and the self-letter check.
	 */
	public void Toast_Show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("InflateParams")
	private class ViewHoder {

		private TextView tv_reply_userName;
		private JustifyTextView tv_reply_content;
		private JustifyTextView tv_content;
		private TextView tv_title;
		private TextView tv_time;
		private TextView btn_reply;
		private LinearLayout layout;

		public ViewHoder(View view) {

			tv_reply_userName = (TextView)view.findViewById(R.id.followpost_item_reply_tv_userName);
			tv_reply_content = (JustifyTextView)view.findViewById(R.id.followpost_item_reply_tv_content);
			tv_content = (JustifyTextView)view.findViewById(R.id.followpost_item_tv_content);
			tv_title = (TextView)view.findViewById(R.id.commentMe_new_item_tv_title);
			tv_time = (TextView)view.findViewById(R.id.commentMe_new_item_tv_time);
			btn_reply = (TextView)view.findViewById(R.id.commentMe_new_item_btn_reply);
			layout = (LinearLayout)view.findViewById(R.id.followpost_item_reply_layout);
		}
	}

	/**
	 * Title:report</br>
	 * Description: 投诉方法</br>
	 * 
	 * @param type 投诉的类型
	 * @param comment_id 评论id
	 */
	private void report(final int type, final String comment_id) {

		// Posts a complaint about one comment. type is whatever the report dialog returns as its
		// picked option.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("comment/complain"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							// A code of "1" means success; any other code shows the server's
							// message. A parse failure is only printed, and the dismiss after the
							// catch still closes the dialog.
							if (jsonObject.getString("code").equals("1")) {
								Toast_Show(context, "举报成功");
							} else {

								Toast_Show(context, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						loading.dismiss();
						Toast_Show(context, context.getResources().getString(R.string.url_error));
					}
				}) {
			// Volley sends this map as the form body of the POST. content is sent as a single
			// space.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("comment_id", comment_id);
				map.put("complain_type", type + "");
				map.put("content", " ");

				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * Title:pushComment</br>
	 * Description: 回复关注的评论</br>
	 * 
	 * @param position 当前的位置
	 * @param content 回复的内容
	 * @param flag 判断参数
	 */
	public void pushComment(final int position, final String content, final boolean flag) {
		// Posts a reply to the question of the row at position. flag picks what is replied to:
		// true means the comment quoted by that row, false means the row's own comment.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/comment"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								Toast.makeText(context, jsonObject.getString("message"), 500).show();
								// The local bean takes its new id and time from the response and
								// its author fields from the logged-in user. The question id and
								// title are copied from the source row.
								FollowPostBean bean = new FollowPostBean();
								bean.setC_conent(content);
								bean.setC_id(jsonObject.getString("c_id"));
								bean.setC_time(jsonObject.getString("c_time"));
								bean.setC_uid(MyApplication.getLoginBean().getUser_id());
								bean.setC_uimg(MyApplication.getLoginBean().getUser_head_img_url());
								bean.setC_uname(MyApplication.getLoginBean().getUser_nickname());
								bean.setC_user_school(MyApplication.getLoginBean().getUser_school_ben());
								bean.setS_id(list.get(position).getS_id());
								bean.setS_sud(list.get(position).getS_sud());
								// With flag true the new bean quotes the same comment as the
								// source row; otherwise it quotes the source row itself. Example:
								// using the reply button on a row with c_id X gives c_parent_id X
								// and c_suid equal to that row's c_uid.
								if (flag) {
									bean.setC_scontent(list.get(position).getC_scontent());
									bean.setC_suid(list.get(position).getC_suid());
									bean.setC_upname(list.get(position).getC_upname());
									bean.setC_parent_id(list.get(position).getC_parent_id());
								} else {
									bean.setC_scontent(list.get(position).getC_conent());
									bean.setC_suid(list.get(position).getC_uid());
									bean.setC_upname(list.get(position).getC_uname());
									bean.setC_parent_id(list.get(position).getC_id());
								}
								// Inserting at index 0 puts the newest reply first. Invalidating
								// the data set makes the list rebind its rows from the changed
								// list.
								list.add(0, bean);
								notifyDataSetInvalidated();
							} else {
								Toast.makeText(context, jsonObject.getString("message"), 500).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						loading.dismiss();
						Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("s_id", list.get(position).getS_id());
				map.put("comment_content", content);
				// This mirrors the local bean at 390: the id replied to is the quoted comment's
				// parent id when flag is true, or the row's own id otherwise.
				if (flag) {
					map.put("c_id", list.get(position).getC_parent_id());
				} else {
					map.put("c_id", list.get(position).getC_id());
				}
				map.put("c_type", "1");

				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

}
