/*
 * Binds a list of comment records into list rows and sends the POST requests those rows trigger.
 * Each record is a comment on a question, plus an optional quoted reply by another user. getView
 * reuses row views through a holder, fills them from the bean at the row's position and attaches
 * click handlers. Reply, message, copy and report actions pass through popups and dialogs into
 * pushComment and report, which queue Volley requests on the application's shared queue. The list
 * is stored by reference, so callers that change it must call notifyDataSetChanged themselves.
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
import android.widget.ImageView;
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

public class CommentMeAdapter extends BaseAdapter {
	private Context context;
	private List<CommentMeBean> list;
	/**
	 * A single loading dialog serves every request. Each request method shows it before queueing
	 * and dismisses it in both the success and error callbacks.
	 */
	private DialogLoading loading;
	private MyApplication myApplication;
	/**
	 * The context is later cast to Activity for screen width and transitions, so it must be an
	 * Activity. Its application context must be a MyApplication, or the cast here throws.
	 */
	public CommentMeAdapter(Context context,List<CommentMeBean> list){
		this.context=context;
		this.list=list;
		loading=new DialogLoading(context);
		this.myApplication=(MyApplication) context.getApplicationContext();
	}
	@Override
	public int getCount() {
		// The row count follows the held list directly, so additions or removals appear after the
		// next notifyDataSetChanged.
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
		// A row is inflated only when no recycled view is offered. The icon gets its size here,
		// once per inflated row, as a square one ninth of the screen width: a 1080 px screen gives
		// 120 by 120 px. Recycled rows keep that size.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_commentme_new_listview, null);
			viewHoder=new ViewHoder(convertView);
			convertView.setTag(viewHoder);
			//获取屏幕宽度
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams parames=new RelativeLayout.LayoutParams(width/9,width/9);
			viewHoder.icon.setLayoutParams(parames);
		}else{
			viewHoder=(ViewHoder) convertView.getTag();
		}
		viewHoder.tv_time.setText(RelativeDateFormat.format(list.get(position).getC_uctime()));
		
		// When a school is known, it is prefixed to the relative time with a fixed suffix;
		// otherwise only the time is shown. This overwrites the text set on the line above.
		if(list.get(position).getC_user_school()!=null){
			viewHoder.tv_time.setText(list.get(position).getC_user_school()
					+"考生  "+RelativeDateFormat.format(list.get(position).getC_uctime()));
		}else{
			viewHoder.tv_time.setText(RelativeDateFormat.format(list.get(position).getC_uctime()));
		}
		// The main comment's author is c_uid with display name c_suname. When it is the logged-in
		// user, a fixed self label replaces the name. getUser_id is dereferenced, so a login bean
		// with a user id must exist.
		if(MyApplication.getInstance().getLoginBean().getUser_id().equals(list.get(position).getC_uid())){
			viewHoder.tv_userName.setText("我");
		}else{
			viewHoder.tv_userName.setText(list.get(position).getC_suname());
		}
		viewHoder.tv_content.setText(list.get(position).getC_content());
		viewHoder.tv_reply_content.setText(list.get(position).getC_scontent());
		viewHoder.tv_title.setText("原题:"+list.get(position).getS_ud());
		viewHoder.tv_praise.setText(list.get(position).getLike_num()+"人赞");
		// The quoted reply's author is c_ucuid with name c_uname, and it gets the same self-label
		// treatment as the main author.
		if(MyApplication.getInstance().getLoginBean().getUser_id().equals(list.get(position).getC_ucuid())){
			viewHoder.tv_reply_userName.setText("我");
		}else{
			viewHoder.tv_reply_userName.setText(list.get(position).getC_uname());
		}
		// With no reply author the whole reply block is hidden. Otherwise it is shown again,
		// because recycled rows may carry the previous row's visibility.
		if(list.get(position).getC_ucuid()==null){
			viewHoder.reply_layout.setVisibility(View.GONE);
		}else{
			viewHoder.reply_layout.setVisibility(View.VISIBLE);
		}

		// Only a readed value of exactly "0" shows the new marker. getReaded must not be null
		// here.
		if(list.get(position).getReaded().equals("0"))
			viewHoder.icon_new.setVisibility(View.VISIBLE);
		else
			viewHoder.icon_new.setVisibility(View.GONE);
		// The avatar is loaded asynchronously from c_uimg into the holder's icon view.
		ImageLoader.getInstance().displayImage(list.get(position).getC_uimg(), viewHoder.icon);
		// All listeners are reattached on every bind and capture the final position, so a recycled
		// row never keeps an earlier row's handler. They read the list at click time, not bind
		// time.
		viewHoder.btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's reply button answers the main comment: isReply false makes pushComment
				// send the row's own c_id.
				new DialogEdit(context, list.get(position).getC_suname(), new onDialogClickListener() {
					@Override
					public void onclickStringBack(String content) {
						pushComment(position, content, false);
					}
				}).show();
			}
		});
		viewHoder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the main author's page with id and name. The transition
				// override must follow startActivity to apply the slide animation.
				Intent intent = new Intent(context, UserComment.class);
				intent.putExtra("user_id", list.get(position).getC_uid());
				intent.putExtra("user_name", list.get(position).getC_suname());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
			}
		});
		viewHoder.tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the title opens the question details for c_sid. The bundle is empty, so
				// only the two extras carry data.
				Intent intent = new Intent(context, QuestionSearchDetails.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.putExtra("s_id",list.get(position).getC_sid());
				intent.putExtra("title", "详情");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
			}
		});
		viewHoder.tv_reply_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The popup reports a choice index. This switch handles 0 (comment), 1 (message),
				// 3 (copy) and 4 (report); any other index, including 2, does nothing. Here every
				// action targets the quoted reply.
				new PopupWin5Comment(context, 0, new onDialogShareClickListener() {
					@Override
					public void onclickIntBack(int which) {
						switch (which){
							case 0:
								//评论
								new DialogEdit(context, list.get(position).getC_uname(), new onDialogClickListener() {
									@Override
									public void onclickStringBack(String content) {
										// isReply true makes pushComment send c_parent_id as c_id,
										// so the comment attaches under the quoted reply's parent.
										pushComment(position,content,true);
									}
								}).show();
								break;
							case 1:
								//发私信
								if(list.get(position).getC_ucuid().equals(MyApplication.getLoginBean().getUser_id())){
									Toast_Show(context, "不能给自己发私信");
								}else{
									Intent intent = new Intent(context, LetterActivity.class);
									intent.putExtra("user_id", list.get(position).getC_ucuid());
									intent.putExtra("user_name", list.get(position).getC_uname());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
											R.anim.umeng_fb_slide_out_from_left);
								}
								break;
							case 3:
								//复制
								ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
								// v is the clicked view, which is this JustifyTextView, so the
								// cast holds and its text is copied.
								JustifyTextView tv_content=(JustifyTextView)v;
								cmb.setText(tv_content.getText());
								Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();;
								break;
							case 4:
								//举报
								new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {
									@Override
									public void selectGetPicType(int type) {
										// The report for the quoted reply sends c_parent_id as the
										// comment id.
										report(type, list.get(position).getC_parent_id());
									}
								}).show();
								break;
						}
					}
				}).showPopUp(v);
			}
		});
		viewHoder.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Same menu as above, but every action targets the main comment: replies use
				// c_suname and c_id, messages use c_uid and c_suname, and reports send c_id.
				new PopupWin5Comment(context, 0, new onDialogShareClickListener() {
					@Override
					public void onclickIntBack(int which) {
						switch (which){
							case 0:
								//评论
								new DialogEdit(context, list.get(position).getC_suname(), new onDialogClickListener() {
									@Override
									public void onclickStringBack(String content) {
										pushComment(position,content,false);
									}
								}).show();
								break;
							case 1:
								//发私信
								if(list.get(position).getC_uid().equals(MyApplication.getLoginBean().getUser_id())){
									Toast_Show(context, "不能给自己发私信");
								}else{
									Intent intent = new Intent(context, LetterActivity.class);
									intent.putExtra("user_id", list.get(position).getC_uid());
									intent.putExtra("user_name", list.get(position).getC_suname());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
											R.anim.umeng_fb_slide_out_from_left);
								}
								break;
							case 3:
								//复制
								ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
								JustifyTextView tv_content=(JustifyTextView)v;
								cmb.setText(tv_content.getText());
								Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();;
								break;
							case 4:
								//举报
								new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {
									@Override
									public void selectGetPicType(int type) {
										report(type, list.get(position).getC_id());
									}
								}).show();
								break;
						}
					}
				}).showPopUp(v);
			}
		});
		return convertView;
	}
	/**
	 * Shows a short toast.
	 */
	public void Toast_Show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Caches the row's child views once per inflated row, so binding a recycled row needs no
	 * findViewById calls.
	 */
	private final class ViewHoder{
		private CircleImageView icon;
		private TextView btn_reply;
		private TextView tv_userName;
		private TextView tv_time;
		private TextView tv_praise;
		private TextView tv_reply_userName;
		private JustifyTextView tv_reply_content;
		private JustifyTextView tv_content;
		private TextView tv_title;
		private LinearLayout reply_layout;
		private ImageView icon_new;
		public ViewHoder(View view){
			this.icon =(CircleImageView) view.findViewById(R.id.commentMe_new_item_userIcon);
			this.btn_reply=(TextView) view.findViewById(R.id.commentMe_new_item_btn_reply);
			this.tv_userName=(TextView) view.findViewById(R.id.commentList_item_tv_userName);
			this.tv_praise=(TextView) view.findViewById(R.id.commentMe_new_item_tv_praise);
			this.tv_reply_userName=(TextView) view.findViewById(R.id.commentMe_new_item_reply_tv_userName);
			this.tv_reply_content=(JustifyTextView) view.findViewById(R.id.commentMe_new_item_reply_tv_content);
			this.tv_content=(JustifyTextView) view.findViewById(R.id.commentMe_new_item_tv_content);
			this.tv_title=(TextView) view.findViewById(R.id.commentMe_new_item_tv_title);
			this.tv_time=(TextView) view.findViewById(R.id.commentMe_new_item_tv_time);
			this.reply_layout = (LinearLayout) view.findViewById(R.id.commentMe_new_item_reply_layout);
			this.icon_new=(ImageView) view.findViewById(R.id.icon_new);
		}
	}
	/**
	 * Posts a complaint of the chosen type for comment_id. Volley calls getParams when it sends
	 * the request, so the user id is read at that moment, not at call time. A code of "1" shows a
	 * success toast; any other code shows the server's message.
	 */
	private void report(final int type, final String comment_id) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("comment/complain"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws when a key is missing or the body is not JSON. The
							// catch only logs this, and no toast appears.
							if (jsonObject.getString("code").equals("1")) {
								Toast_Show(context, "举报成功");
							} else {
								Toast_Show(context, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dismiss sits after the try, so the dialog closes even when parsing
						// fails.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				// Network and HTTP failures arrive here and show the generic url_error text
				// instead of a server message.
				Toast_Show(context, context.getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("comment_id", comment_id);
				map.put("complain_type", type+"");
				map.put("content", " ");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	/**
	 * Posts comment text on the row's question c_sid. The toast shows the server's message
	 * whatever the result code, and the list is not changed afterwards. position is read again
	 * inside getParams when the request is sent.
	 */
	public void pushComment(final int position,final String content,final boolean isReply) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/comment"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								Toast.makeText(context,jsonObject.getString("message"),500).show();
							} else {
								Toast.makeText(context,jsonObject.getString("message"),500).show();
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
				Toast.makeText(context,context.getResources().getString(R.string.url_error),500).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("s_id", list.get(position).getC_sid());
				map.put("comment_content", content);
				// The two c_id choices match the two entry points: answering the quoted reply
				// sends its parent id, answering the main comment sends that comment's id.
				if(isReply){
					map.put("c_id", list.get(position).getC_parent_id());
				}else{
					map.put("c_id",  list.get(position).getC_id());
				}
				map.put("c_type", "1");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	/**
	 * Sends a like toggle for the row's comment as cm_id. On code "1" the count moves by one: a
	 * like_num of "5" becomes "6" or "4".
	 */
	public void pushPraise(final int position) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/zan"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								// The server toggles the like, and its message tells which way;
								// like_num moves by one to match before the list is redrawn.
								list.get(position).setLike_num(String.valueOf(Integer.parseInt(list.get(position).getLike_num())
										+ (jsonObject.getString("message").equals("点赞成功") ? 1 : -1)));
								// Redraws the visible rows so tv_praise rebinds with the updated
								// count.
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,jsonObject.getString("message"),500).show();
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
				// The error path mirrors the other requests: it dismisses the dialog first, then
				// shows the generic error text.
				Toast.makeText(context,context.getResources().getString(R.string.url_error),500).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cm_id", list.get(position).getC_id());
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
