/*
 * Shows a list of comments as rows and sends the user's replies and likes for them. getView binds
 * each CommentListBean to a cached ViewHoder and wires the row's controls: reply opens DialogEdit,
 * whose text flows into pushComment; praise calls pushPraise; avatar and letter start other
 * screens; long presses copy text. Both push methods post through the app's Volley queue while the
 * shared loading dialog is shown. They then edit the bean list in place and call
 * notifyDataSetChanged so getView redraws the rows.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.callatra.activity.UserComment;
import com.callatra.bean.CommentListBean;
import com.callatra.dialog.DialogEdit;
import com.callatra.dialog.DialogLoading;
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.RelativeDateFormat;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论详情Adapter
 */
public class CommentListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The caller's list is held by reference; pushComment and pushPraise change it in place, so
	 * the caller sees the new and updated comments too.
	 */
	private List<CommentListBean> list;
	private DialogLoading loading;
	/**
	 * Sent as the s_id parameter of every comment posted through this adapter.
	 */
	private String s_id;
	
	public CommentListAdapter(Context context,List<CommentListBean> list,String s_id) {
		this.context = context;
		this.list = list;
		this.s_id = s_id;
		// One loading dialog serves both requests; each shows it before queuing and dismisses it
		// in every response path.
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
		return 0;
	}
	
	/**
	 * Binds one row. Sizing is done once per inflated view, while text, icons and click listeners
	 * are reset on every call because a recycled view may now show another position.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		    final ViewHoder viewHoder;
		    if(view==null){
		    	view = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
		    	viewHoder = new ViewHoder(view);
		    	// The context must be an Activity for this cast. The avatar becomes a square one
		    	// ninth of the screen width, e.g. 1080 px gives 120×120, and the header layout
		    	// gets the same height so the two line up.
		    	int width = ScreenUtil.getScreenWidth((Activity)context);
		    	RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width/9, width/9);
		    	viewHoder.icon.setLayoutParams(parames);
		    	view.setTag(viewHoder);
                RelativeLayout.LayoutParams parames_layout = (RelativeLayout.LayoutParams) viewHoder.layout.getLayoutParams();
                parames_layout.height = width/9;
                viewHoder.layout.setLayoutParams(parames_layout);
		    }else{
		    	viewHoder = (ViewHoder) view.getTag();
		    }
                viewHoder.tv_userName.setText(list.get(position).getC_uname());
                viewHoder.tv_content.setText(list.get(position).getC_content());
                viewHoder.tv_time.setText(RelativeDateFormat.format(list.get(position).getC_time()));
                viewHoder.btn_praisem.setText(list.get(position).getCzan());
                viewHoder.tv_reply_userName.setText(list.get(position).getC_upname());
                viewHoder.tv_reply_content.setText(list.get(position).getC_scontent());
                // An empty c_suid means the comment answers nobody, so the quoted reply block is
                // hidden; pushComment fills it for new replies, which makes the block show.
                if(list.get(position).getC_suid().equals("")){
                    viewHoder.reply_layout.setVisibility(View.GONE);
                }else{
                    viewHoder.reply_layout.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(list.get(position).getC_uimg(), viewHoder.icon);
                // zan "1" marks comments the current user has liked and shows the animated icon;
                // any other value shows the gray one.
                if(list.get(position).getZan().equals("1")){
                	viewHoder.btn_praisem.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.anim.anim_zan), null);
                }else{
                	viewHoder.btn_praisem.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.drawable.icon_praise_gray), null);
                }
                // The dialog receives the commenter's name, and the text it returns is posted as a
                // reply to this row's comment.
                viewHoder.btn_reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DialogEdit(context,list.get(position).getC_uname(),new onDialogClickListener() {
							
							@Override
							public void onclickStringBack(String content) {
								pushComment(position,content);
							}
						}).show();
					}
				});
                // The avatar and letter buttons both open a screen for this row's author, passing
                // user_id and user_name, with CLEAR_TOP so activities above an existing instance
                // are cleared instead of stacking another copy.
                viewHoder.icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserComment.class);
						intent.putExtra("user_id", list.get(position).getC_uid());
						intent.putExtra("user_name", list.get(position).getC_uname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, 
								R.anim.umeng_fb_slide_out_from_left);
					}
				});
                viewHoder.btn_letter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LetterActivity.class);
						intent.putExtra("user_id", list.get(position).getC_uid());
						intent.putExtra("user_name", list.get(position).getC_uname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, 
								R.anim.umeng_fb_slide_out_from_left);
					}
				});
                
                viewHoder.btn_praisem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pushPraise(position);
					}
				});
                //长按复制
                viewHoder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed, so other long-click
						// handling on the view can still run after the copy.
						ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
                		clip.setText(list.get(position).getC_content());
                		Toast.makeText(context, "复制", Toast.LENGTH_SHORT).show();
                		return false;
					}
				});
                //长按复制
                viewHoder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public boolean onLongClick(View v) {
						ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
                		clip.setText(list.get(position).getC_scontent());
                		Toast.makeText(context, "复制", Toast.LENGTH_SHORT).show();
                		return false;
					}
				});
		    return view;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHoder{
		private CircleImageView icon;
		private TextView tv_userName;
		private JustifyTextView tv_content;
		private TextView btn_reply;
		private TextView btn_letter;
		private TextView btn_praisem;
		private JustifyTextView tv_reply_content;
		private TextView tv_reply_userName;
		private TextView tv_time;
		private LinearLayout reply_layout;
		private RelativeLayout layout;
		
		public ViewHoder(View view){
			icon = (CircleImageView) view.findViewById(R.id.commentList_item_userIcon);
			tv_userName = (TextView) view.findViewById(R.id.commentList_item_tv_userName);
			tv_content = (JustifyTextView) view.findViewById(R.id.commentList_item_tv_content);
			btn_reply = (TextView) view.findViewById(R.id.commentlist_item_btn_reply);
			btn_letter = (TextView) view.findViewById(R.id.commentList_item_btn_letter);
			btn_praisem = (TextView) view.findViewById(R.id.commentList_item_tv_praise);
			tv_reply_content = (JustifyTextView) view.findViewById(R.id.commentList_item_reply_tv_content);
			tv_reply_userName = (TextView) view.findViewById(R.id.commentList_item_reply_tv_userName);
			tv_time = (TextView) view.findViewById(R.id.commentList_item_tv_time);
			reply_layout = (LinearLayout) view.findViewById(R.id.commentList_item_reply_layout);
			layout = (RelativeLayout) view.findViewById(R.id.commentList_item_layout);
		}
	}
	/**
	 * 添加新的评论
	 */
	public void pushComment(final int position,final String content){
		// Replies to the comment at position; the server's response supplies the new comment's id
		// and time.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/comment"), 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					// On code "1" a local bean is built without refetching. Author fields come
					// from the logged-in user, reply fields copy the comment at position, and
					// counts start at "0". The bean goes to index 0 so it shows at the top.
					if(jsonObject.getString("code").equals("1")){
						Toast.makeText(context, jsonObject.getString("message"), 500).show();
						CommentListBean bean = new CommentListBean();
						bean.setC_content(content);
						bean.setC_id(jsonObject.getString("c_id"));
						bean.setC_time(jsonObject.getString("c_time"));
						bean.setC_uid(MyApplication.getInstance().getLoginBean().getUser_id());
						bean.setC_uimg(MyApplication.getInstance().getLoginBean().getUser_head_img_url());
						bean.setC_uname(MyApplication.getInstance().getLoginBean().getUser_nickname());
						bean.setC_scontent(list.get(position).getC_content());
						bean.setC_suid(list.get(position).getC_uid());
						bean.setC_upname(list.get(position).getC_uname());
						bean.setC_ustime(list.get(position).getC_time());
						bean.setC_user_school(MyApplication.getInstance().getLoginBean().getUser_school_ben());
						bean.setCzan("0");
						bean.setZan("0");
						list.add(0, bean);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, jsonObject.getString("message"), 500).show();
					}
				} catch (Exception e) {
					// Parse or field errors are only logged; the dialog is still dismissed below
					// because dismiss sits after the try block.
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
			}
		}){
				 // Volley calls this while sending the queued request, so position is read from
				 // the list at send time. c_id is the id of the comment being answered and c_type
				 // is sent as "1".
				 @Override
				 protected Map<String,String> getParams() throws AuthFailureError{
				  Map<String,String> map=new HashMap<String,String>();
				  map.put("hash", "111111");
				  map.put("phone_id", "1");
				  map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				  map.put("s_id", s_id);
				  map.put("comment_content",content);
				  map.put("c_id",list.get(position).getC_id());
				  map.put("c_type", "1");
				  return map;  
				 }
		};
		// Requests go onto the app's shared Volley queue, which delivers responses on the main
		// thread, so the list and adapter are changed there.
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	/**
	 * 点赞
	 */
	public void pushPraise(final int position){
		// Toggles the like on the comment at position; the server decides the direction.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/zan"), 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					if(jsonObject.getString("code").equals("1")){
						// The message text decides the direction. "点赞成功" means liked, so zan
						// becomes "1" and czan goes up, e.g. "5" to "6". Any other message under
						// code "1" is treated as an unlike, setting zan "0" and lowering czan by
						// one. A non-numeric czan throws in parseInt after zan is set; the
						// exception is caught below, so the count stays and the refresh is
						// skipped.
						if(jsonObject.getString("message").equals("点赞成功")){
							list.get(position).setZan("1");
									list.get(position).setCzan(String.valueOf(Integer.parseInt(list.get(position).getCzan())+1));
						}else{
							list.get(position).setZan("0");
							list.get(position).setCzan(String.valueOf(Integer.parseInt(list.get(position).getCzan())-1));
						}
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, jsonObject.getString("message"), 500).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			// Network failures show a generic error string and leave the list untouched.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
			}
		}){
				 @Override
				 protected Map<String,String> getParams() throws AuthFailureError{
				  Map<String,String> map=new HashMap<String,String>();
				  map.put("hash", "111111");
				  map.put("phone_id", "1");
				  map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				  // The liked comment is identified by its c_id under the cm_id key.
				  map.put("cm_id",list.get(position).getC_id());
				  return map;  
				 }
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
