/*
 * Binds a list of comment records to list rows, one row per record, each showing the commenter, a
 * relative time (prefixed with the commenter's school when present), the comment, a quoted earlier
 * comment and its author, the question title and a like count. Taps on the avatar and title open
 * other screens, and taps on either comment text open a popup menu whose choices lead to reply,
 * private message, copy or report. Replies, reports and likes are sent as Volley POST requests
 * that share one loading dialog, shown before each request and dismissed in both the success and
 * error listeners. A successful reply inserts a locally built record at the head of the list the
 * caller passed in, and a successful like edits a record's count in place, so both change data the
 * caller still holds.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.activity.JustifyTextView;
import com.callatra.activity.LetterActivity;
import com.callatra.activity.MyApplication;
import com.callatra.activity.QuestionSearchDetails;
import com.callatra.activity.UserComment;
import com.callatra.bean.CommentMeBean;
import com.callatra.dialog.DialogEdit;
import com.callatra.dialog.DialogLoading;
import com.callatra.dialog.DialogReport;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.dialog.PopupWin5Comment;
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.interfaceclass.onDialogShareClickListener;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.RelativeDateFormat;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCommentAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is stored, not a copy, so records this adapter adds or edits are
	 * visible to the caller and getCount follows them.
	 */
	private List<CommentMeBean> list;
	private Context context;
	/**
	 * One dialog instance serves every request this adapter sends.
	 */
	private DialogLoading loading;
	private MyApplication myApplication;

	public UserCommentAdapter(Context context, List<CommentMeBean> list) {
		this.context = context;
		this.list = list;
		loading = new DialogLoading(context);
		// The cast requires that the application object is a MyApplication.
		myApplication = (MyApplication) context.getApplicationContext();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_usercomment_listview, null);
			viewHoder = new ViewHoder(convertView);
			convertView.setTag(viewHoder);
			// Runs only when a row is inflated, so recycled rows keep their avatar size, and the
			// cast requires the adapter's context to be an Activity. The avatar is a square one
			// ninth of the screen width, for example 120 by 120 pixels on a 1080-pixel-wide
			// screen.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(
					width / 9, width / 9);
			viewHoder.icon.setLayoutParams(parames);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		viewHoder.tv_time.setText(  RelativeDateFormat.format(list.get(position)
				.getC_uctime()));
		
		// Overwrites the text set just above: with a school the text reads school, the word for
		// "examinee", two spaces, then the relative time; otherwise it is the relative time alone.
		if (list.get(position).getC_user_school()!=null) {
			viewHoder.tv_time.setText(list.get(position).getC_user_school()+
					"考生"+"  "+RelativeDateFormat.format(list.get(position)
							.getC_uctime()));
		}else{
			viewHoder.tv_time.setText(  RelativeDateFormat.format(list.get(position)
					.getC_uctime()));
		}
		
		// The logged-in user's id is the receiver of equals, so it must be non-null; when it
		// matches the commenter's id the name shows as "我" ("me").
		if (MyApplication.getInstance().getLoginBean().getUser_id()
				.equals(list.get(position).getC_uid())) {
			viewHoder.tv_userName.setText("我");
		} else {
			viewHoder.tv_userName.setText(list.get(position).getC_suname());
		}
		viewHoder.tv_content.setText(list.get(position).getC_content());
		viewHoder.tv_reply_content.setText((list.get(position).getC_scontent()));
		viewHoder.tv_title.setText("原题:" + list.get(position).getS_ud());
		viewHoder.tv_praise.setText((list.get(position).getLike_num()) + "人赞");
		if (MyApplication
				.getInstance()
				.getLoginBean()
				.getUser_id()
				.equals(list.get(position).getC_ucuid())) {
			viewHoder.tv_reply_userName.setText("我");
		} else {
			viewHoder.tv_reply_userName.setText((list.get(position)
					.getC_uname()));
		}
		// With no quoted author id the whole quoted block is hidden, even though the name line
		// above has already been filled.
		if (list.get(position).getC_ucuid() == null) {
			viewHoder.reply_layout.setVisibility(View.GONE);
		} else {
			viewHoder.reply_layout.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getC_uimg(),
				viewHoder.icon);
		// Listeners are set again on every bind so that a recycled row captures the position it
		// now shows rather than the one it was inflated for.
		viewHoder.btn_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replying from the button targets this row's own comment (flag false), addressed
				// to the commenter's name.
				final DialogEdit dialog = new DialogEdit(context, list.get(
						position).getC_suname(),
						new onDialogClickListener() {

							@Override
							public void onclickStringBack(String content) {
								pushComment(position, content, false);
							}
						});
				dialog.show();
			}
		});
		viewHoder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserComment.class);
				intent.putExtra("user_id", list.get(position).getC_uid());
				intent.putExtra("user_name", list.get(position).getC_suname());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
			}
		});
		viewHoder.tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, QuestionSearchDetails.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.putExtra("s_id", list.get(position).getC_sid());
				intent.putExtra("title", "详情");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
			}
		});
		viewHoder.tv_reply_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The popup reports a menu code; codes 0, 1, 3 and 4 are handled below and any
				// other code, such as 2, does nothing. In this popup each action applies to the
				// quoted comment and its author.
				final PopupWin5Comment popupWin5 = new PopupWin5Comment(context,
						0, new onDialogShareClickListener() {

							@Override
							public void onclickIntBack(int type) {
								switch (type) {
								case 0:

									final DialogEdit dialog = new DialogEdit(
											context, list.get(position)
													.getC_uname(),
											new onDialogClickListener() {

												@Override
												public void onclickStringBack(
														String content) {
													// Flag true sends the quoted comment's parent id as
													// the reply target.
													pushComment(position,
															content, true);
												}
											});
									dialog.show();
									break;
								case 1:
									// The quoted author's id is the receiver of equals here, so it
									// must be non-null when this choice is made.
									if (list.get(position).getC_ucuid()
											.equals(MyApplication
													.getInstance()
													.getLoginBean().getUser_id())) {
										Toast_Show(context, "不能给自己发私信");
									} else {
										Intent intent = new Intent(context,
												LetterActivity.class);
										intent.putExtra("user_id", list
												.get(position).getC_ucuid());
										intent.putExtra("user_name", list
												.get(position).getC_uname());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
									}
									break;
								case 3:
									ClipboardManager cmb = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									// The clicked view is the quoted-content field, which the
									// holder declares as a JustifyTextView, so the cast matches.
									JustifyTextView tv = (JustifyTextView) v;
									cmb.setText(tv.getText());
									Toast.makeText(context, "复制成功",
											Toast.LENGTH_SHORT).show();
									break;
								case 4:
									final DialogReport dialogReport = new DialogReport(
											context, "举报",
											new DialogSelectImage.selectPicListener() {
												@Override
												public void selectGetPicType(
														int pictype) {
													// The report targets the quoted comment through its
													// parent id, and the code chosen in the report
													// dialog becomes the complaint type.
													report(
															pictype,
															list.get(position)
																	.getC_parent_id());
												}
											});
									dialogReport.show();
									break;
								}
							}
						});
				popupWin5.showPopUp(v);
			}
		});
		viewHoder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Same menu as the quoted-content popup, but every action applies to this row's
				// own comment and commenter.
				final PopupWin5Comment popupWin5 = new PopupWin5Comment(context,
						0, new onDialogShareClickListener() {

							@Override
							public void onclickIntBack(int type) {
								switch (type) {
								case 0:

									final DialogEdit dialog = new DialogEdit(
											context, list.get(position)
													.getC_suname(),
											new onDialogClickListener() {

												@Override
												public void onclickStringBack(
														String content) {
													pushComment(position,
															content, false);
												}
											});
									dialog.show();
									break;
								case 1:
									if (list.get(position).getC_uid()
											.equals(MyApplication
													.getInstance()
													.getLoginBean().getUser_id())) {
										Toast_Show(context, "不能给自己发私信");
									} else {
										Intent intent = new Intent(context,
												LetterActivity.class);
										intent.putExtra("user_id", list
												.get(position).getC_uid());
										intent.putExtra("user_name", list
												.get(position).getC_suname());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
									}
									break;
								case 3:
									ClipboardManager cmb = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									JustifyTextView tv = (JustifyTextView) v;
									cmb.setText(tv.getText());
									Toast.makeText(context, "复制成功",
											Toast.LENGTH_SHORT).show();
									break;
								case 4:
									final DialogReport dialogReport = new DialogReport(
											context, "举报",
											new DialogSelectImage.selectPicListener() {
												@Override
												public void selectGetPicType(
														int pictype) {
													// Reports this row's own comment id.
													report(pictype, list.get(
															position).getC_id());
												}
											});
									dialogReport.show();
									break;
								}
							}
						});
				popupWin5.showPopUp(v);
			}
		});
		return convertView;
	}

	public void Toast_Show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks up each child view once per inflated row and is stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	private final class ViewHoder {
		private CircleImageView icon;
		private TextView tv_userName;
		private TextView tv_time;
		private JustifyTextView tv_content;
		private JustifyTextView tv_reply_content;
		private TextView btn_reply;
		private TextView tv_praise;
		private TextView tv_title;
		private TextView tv_reply_userName;
		private LinearLayout reply_layout;

		public ViewHoder(View view) {
			icon = (CircleImageView) view
					.findViewById(R.id.commentMe_new_item_userIcon);
			btn_reply = (TextView) view
					.findViewById(R.id.commentMe_new_item_btn_reply);
			tv_userName = (TextView) view
					.findViewById(R.id.commentList_item_tv_userName);
			tv_praise = (TextView) view
					.findViewById(R.id.commentMe_new_item_tv_praise);
			tv_reply_userName = (TextView) view
					.findViewById(R.id.commentMe_new_item_reply_tv_userName);
			tv_reply_content = (JustifyTextView) view
					.findViewById(R.id.commentMe_new_item_reply_tv_content);
			tv_content = (JustifyTextView) view
					.findViewById(R.id.commentMe_new_item_tv_content);
			tv_title = (TextView) view
					.findViewById(R.id.commentMe_new_item_tv_title);
			tv_time = (TextView) view
					.findViewById(R.id.commentMe_new_item_tv_time);
			reply_layout = (LinearLayout) view
					.findViewById(R.id.commentMe_new_item_reply_layout);

		}
	}

	/**
	 * @param position
	 * @param content
	 * @param flag
	 *            true 回复被引用的评论 false 回复该条评论
	 */
	public void pushComment(final int position, final String content,
			final boolean flag) {
		// Shown before queuing and dismissed in both listeners, including after a parse exception,
		// so the dialog closes whatever the response.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("bank/comment"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("code").equals("1")) {
								Toast.makeText(context,
										object.getString("message"), 500)
										.show();
								// Builds the new reply locally from the response ids and the
								// logged-in user's profile instead of reloading the list. The
								// quoted fields depend on the flag: for a row with c_id "A" and
								// parent id "B", flag false quotes the row's own comment and sets
								// parent id "A", while flag true copies the row's quoted fields
								// and keeps parent id "B".
								CommentMeBean bean = new CommentMeBean();
								bean.setC_content(content);
								bean.setC_id(object.getString("c_id"));
								bean.setC_time(object.getString("c_time"));
								bean.setC_uid(MyApplication.getInstance()
										.getLoginBean().getUser_id());
								bean.setC_uimg(MyApplication.getInstance()
										.getLoginBean().getUser_head_img_url());
								bean.setC_suname(MyApplication.getInstance()
										.getLoginBean().getUser_nickname());
								//设置自己的考期
								bean.setC_user_school(MyApplication.getInstance().getLoginBean().getUser_school_ben());
								bean.setC_sid(list.get(position).getC_sid());
								bean.setS_ud(list.get(position).getS_ud());
								if (flag) {
									bean.setC_scontent(list.get(position)
											.getC_scontent());
									bean.setC_ucuid(list.get(position)
											.getC_ucuid());
									bean.setC_uname(list.get(position)
											.getC_uname());
									bean.setC_uctime(list.get(position)
											.getC_uctime());
									bean.setC_parent_id(list.get(position)
											.getC_parent_id());
								} else {
									bean.setC_scontent(list.get(position)
											.getC_content());
									bean.setC_ucuid(list.get(position).getC_uid());
									bean.setC_uname(list.get(position)
											.getC_suname());
									// The quoted time takes the row's c_time, the time of the
									// comment being quoted.
									bean.setC_uctime(list.get(position)
											.getC_time());
									bean.setC_parent_id(list.get(position).getC_id());
								}
								bean.setLike_num("0");
								// Inserting at index 0 shifts every existing record down by one,
								// so the new reply shows first; the row is not re-fetched from the
								// server.
								list.add(0, bean);
								notifyDataSetInvalidated();
							} else {
								Toast.makeText(context,
										object.getString("message"), 500)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast.makeText(context,
								context.getResources().getString(R.string.url_error),
								500).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean()
						.getUser_id());
				map.put("s_id", list.get(position).getC_sid());
				map.put("comment_content", content);
				if (flag) {
					// The same flag choice as the local record: the quoted comment's parent id for
					// true, the row's own id for false.
					map.put("c_id", list.get(position).getC_parent_id());
				} else {
					map.put("c_id", list.get(position).getC_id());
				}
				map.put("c_type", "1");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * @param type
	 *            举报的类型
	 * @param comment_id
	 *            评论的id
	 */
	private void report(final int type, final String comment_id) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("comment/complain"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("code").equals("1")) {
								Toast_Show(context, "举报成功");
							} else {
								Toast_Show(context,
										object.getString("message"));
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
						Toast_Show(context,
								context.getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean()
						.getUser_id());
				map.put("comment_id", comment_id);
				// The numeric type is sent as its decimal string, for example 3 becomes "3".
				map.put("complain_type", type + "");
				// The content parameter is sent as a single space, not left out.
				map.put("content", " ");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Sends a like for the row's comment and, on success, adjusts that record's count locally
	 * instead of reloading.
	 */
	public void pushPraise(final int position) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("bank/zan"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A count of "5" becomes "6" when the message equals "点赞成功" ("liked
							// successfully") and "4" for any other success message. If the stored
							// count is not an integer string, the parse exception is caught, the
							// count stays unchanged and the dialog is still dismissed.
							if (object.getString("code").equals("1")) {
								// the server toggles the like; its message tells which way
								list.get(position).setLike_num(String.valueOf(Integer.parseInt(list.get(position).getLike_num())
										+ (object.getString("message").equals("点赞成功") ? 1 : -1)));
								// Unlike the reply path, only a field changes here, so the list is
								// redrawn with notifyDataSetChanged.
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										object.getString("message"), 500)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast.makeText(context,
								context.getResources().getString(R.string.url_error),
								500).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean()
						.getUser_id());
				// The like is keyed by the row's own comment id, read when Volley builds the body.
				map.put("cm_id", list.get(position).getC_id());
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
