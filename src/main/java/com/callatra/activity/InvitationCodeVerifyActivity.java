/*
 * Lets the user optionally enter an invitation code, checks it with the passport server, then asks
 * for a payment channel and creates an order for the course passed in through the "list" extra.
 * The order reply fills the shared fields orderNo, payTn, notifyUrl and paySign, so createOrder
 * must succeed before either payment step. Pay type "2" goes through startAlipay, which pays on a
 * worker thread and reports back through payHandler. Pay type "3" sends the transaction number
 * through callbackHandler to handleMessage, which starts the UnionPay control whose result comes
 * back in onActivityResult. Alipay status 9000 calls addNightMask directly, while the UnionPay
 * path calls it only after notifyPayResult gets code "200".
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.bean.PurchaseCourseBean;
import com.callatra.http.HttpClient;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.pay.PayResult;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCodeVerifyActivity extends BaseActivity implements Handler.Callback {
	
	//--常量--
	private static final int MSG_PAY_RESULT = 1; //支付结果
	/**
	 * Passed as the last argument of UPPayAssistEx.startPay in handleMessage.
	 */
	private final String unionPayMode = "00"; //银联支付模式
	public static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER_EMAIL = "seller@shop.example";
	
	//--控件--
	private TextView stateText; //提示状态文本
	private EditText invitationCodeInput; //邀请码输入框
	private Button skipButton; //跳过/验证按钮
	
	//--变量--
	String goodsName = "";
	/**
	 * goodsName, goodsDesc and goodsPrice are filled from purchaseCourse in createOrder and read
	 * again by getOrderInfo and addNightMask. goodsPrice goes to Alipay as is, but the servers get
	 * it multiplied by 100.
	 */
	String goodsDesc = "";
	String goodsPrice = "";	 
	/**
	 * These four stay empty until an order response with code "200" copies them out of its "data"
	 * object.
	 */
	String payTn = "";
	String orderNo =""; //订单编号
	String notifyUrl = ""; //支付宝回调地址
	String paySign = ""; //客户端支付签名	
	/**
	 * The default instance is replaced in initContentView by the Serializable "list" extra.
	 */
	private PurchaseCourseBean purchaseCourse = new PurchaseCourseBean(); //课程实体类
	/**
	 * Built with this activity as its Callback, so every message sent through it is handled by
	 * handleMessage on the thread that created it.
	 */
	private Handler callbackHandler = null;
	
	@Override
	public void initContentView() {
		// Created before any request is sent, because createOrder's response posts the UnionPay
		// transaction number through it.
		callbackHandler = new Handler(this);
		purchaseCourse = (PurchaseCourseBean) getIntent().getSerializableExtra("list"); //初次获取课程实体类
		this.setTitleText("邀请码验证");
		setContentView(R.layout.activity_invitation_cade_verify);
	}

	@Override
	public void findViews() {
		stateText = (TextView) findViewById(R.id.tv_state);
		invitationCodeInput = (EditText) findViewById(R.id.et_invitation_code);
		skipButton = (Button) findViewById(R.id.btn_skip);
	}

	@Override
	public void setListeners() {
		invitationCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text counts, including spaces: the button turns into "verify" and
				// the hint is hidden. Clearing the field restores "skip" and the hint.
				if ("".equals(s.toString())) {
					skipButton.setText("跳过");
					stateText.setVisibility(View.VISIBLE);
				} else {
					skipButton.setText("验证");
					stateText.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A typed code must pass checkInvitationCode before the channel dialog opens. An
				// empty field skips straight to the dialog, and the empty string is then sent as
				// invitation_code.
				if (!"".equals(invitationCodeInput.getText().toString())) {
					checkInvitationCode(invitationCodeInput.getText().toString());//需先验证邀请码
				} else {
					showPayChannelDialog("");
				}
			}
		});
	}
	/**
	 * 显示选择支付方式对话框
	 */
	protected void showPayChannelDialog(final String invitationCode) {
		// Picking an item dismisses the dialog and creates the order at once. Item 0 maps to pay
		// type "2" and item 1 to "3"; Cancel only closes the dialog.
		new AlertDialog.Builder(this).setTitle("支付方式").setIcon(
				android.R.drawable.ic_dialog_info).setSingleChoiceItems(
				new String[] { "支付宝", "银联" }, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtil.e(activityName, which + "点击位置");
						String payType = "2"; //支付方式编码
						switch (which) {
						case 0: //支付宝
							payType = "2";
							createOrder(invitationCode, payType); //创建订单
							break;
						case 1: //银联
							payType = "3";
							createOrder(invitationCode, payType); //创建订单
							break;
						}
					}

				}).setNegativeButton("取消", null).show();
	}
	/**
	 * 创建订单
	 * @param invitationCode 邀请码
	 * @param payType 支付方式
	 */
	protected void createOrder(final String invitationCode,final String payType) {
		showLoading();
		goodsName = purchaseCourse.getGoods_name();
		goodsDesc = purchaseCourse.getGoods_desc();
		// An empty description falls back to the goods name, so the Alipay body field repeats the
		// subject.
		goodsDesc = goodsDesc.equals("") ? goodsName : goodsDesc;
		goodsPrice = purchaseCourse.getGoods_discount_price_android();
		
	    Map<String,String> map = new HashMap<String,String>();
	    map.put("user_id", PreferenceUtil.getString("user_id", context));
	    map.put("username", PreferenceUtil.getString("nickname", context));
	    map.put("y_ct", "1");//固定值
	    map.put("goods_id", purchaseCourse.getGoods_id());
	    map.put("goods_name", goodsName);
	    map.put("goods_quantity", "");//固定值，空着
	    // BigDecimal scales the price by 100 without floating-point rounding and keeps the input's
	    // scale. For example "12.5" becomes "1250.0". A non-numeric price throws
	    // NumberFormatException here. order_amount below carries the same value.
	    map.put("goods_price", new BigDecimal(goodsPrice).multiply(new BigDecimal(100)).toString());
	    map.put("goods_desc", goodsDesc);
	    map.put("channel", "10002");//渠道编号，固定值
	    map.put("order_amount", new BigDecimal(goodsPrice).multiply(new BigDecimal(100)).toString());
	    map.put("invitation_code", invitationCode);//邀请码
	    map.put("y_pt", payType);//支付方式与选择的Radio对应

	    HttpClient.sendRequest(context, "http://pay.example:8000/order/add", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response,String url) {
				dismissLoading();
				JSONObject result;
				try {
					result = new JSONObject(response);
					// Only code "200" moves on to payment. Any other code, like a network error,
					// just hides the loading indicator and shows no message.
					if(result.optString("code").equals("200")) { //请求成功
						payTn = result.optJSONObject("data").optString("tn"); //获取银联支付流水号
						orderNo = result.optJSONObject("data").optString("order_no"); //获取订单编号
						notifyUrl = result.optJSONObject("data").optString("notify_url"); //获取异步通知地址
						paySign = result.optJSONObject("data").optString("RSA_Sign"); //获取客户端支付签名
							// Any pay type other than "2" takes the UnionPay path. The message's
							// what stays 0, which handleMessage never checks.
							if (payType.equals("2")) { //选择的是支付宝支付
								startAlipay(); //支付宝支付
							} else { //选择的是银联支付
								Message msg = callbackHandler.obtainMessage(); //交给handleMessage发起银联支付
								msg.obj = payTn;
								callbackHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error,String url) {
				dismissLoading();
			}
		});
	}
	/**
	 * 支付宝支付
	 */
	public void startAlipay() {
        String orderInfo = getOrderInfo(); //获取订单信息
        
        LogUtil.e("orderInfo", orderInfo);
		LogUtil.e("sign前", paySign);
		try {
			// The signature is percent-encoded as UTF-8 before it is embedded, so characters such
			// as '+', '/' and '=' become %2B, %2F and %3D. If encoding fails, the raw signature is
			// used.
			paySign = URLEncoder.encode(paySign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.e("sign后", paySign);
		// The final string is the order info followed by &sign="<encoded
		// signature>"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + paySign + "\"&" + getSignType();
		LogUtil.e("支付宝", payInfo);
		// PayTask.pay runs on a new thread, not the main thread. Its result string travels back
		// through payHandler, so the toasts and addNightMask run on the handler's thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(InvitationCodeVerifyActivity.this);
				String result = alipay.pay(payInfo, true);
				LogUtil.e("支付宝返回", result);
				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * 支付结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		// The status comes from the Alipay result string. "9000" means success and also submits
		// the order through addNightMask; every other status only shows a toast.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.parse();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(InvitationCodeVerifyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					addNightMask();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(InvitationCodeVerifyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(InvitationCodeVerifyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};

	/**
	 * 支付宝支付订单
	 */
	private String getOrderInfo(){
		// Builds key="value" pairs joined by '&'. orderNo, goodsName, goodsDesc, goodsPrice and
		// notifyUrl must already have been set by createOrder. goodsPrice goes in without the ×100
		// scaling.
		String orderInfo = "partner=" + "\"" + ALIPAY_PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + goodsName + "\"";
		orderInfo += "&body=" + "\"" + goodsDesc + "\"";
		orderInfo += "&total_fee=" + "\"" + goodsPrice + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\""; //异步通知地址
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\""; //未付款交易的超时时间
		return orderInfo;
	}
	/**
	 * 支付宝签名类型
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	/**
	 * 验证邀请码是否存在和有效
	 * @param invitationCode 邀请码
	 */
	private void checkInvitationCode(final String invitationCode) {
		// Sends the stored token and secret with the code, using an empty string when either is
		// missing. On code "200" the same code is passed to the channel dialog. Any other code
		// shows the server's message and clears the input.
		this.showLoading();
		Map<String, String> map = new HashMap<String, String>();  
		map.put("token", PreferenceUtil.getString("token", this.context, ""));
		map.put("secret", PreferenceUtil.getString("secret", this.context, ""));
	    map.put("invite", invitationCode);
	    HttpClient.sendRequest(this.context, "http://passport.example:8026/index.php/User/Invite/checkinvite", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, String url) {
				try {
					JSONObject result = new JSONObject(response);
					if(result.optString("code").equals("200")) {
						showPayChannelDialog(invitationCode); //选择支付方式
					} else {
						showToast(result.optString("message"));
						// Clearing the field fires afterTextChanged, which switches the button
						// back to "skip". The error path below does the same.
						invitationCodeInput.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch, so the loading indicator is hidden even when the
				// reply is not valid JSON.
				dismissLoading();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error,String url) {
				dismissLoading();
				showToast("请求失败");
				invitationCodeInput.setText("");
			}
		});
	}
	
	@Override
	public void onEventMainThread(String action) {
		
	}

	/**
	 * 处理银联手机支付控件返回的支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no Intent are ignored, and requestCode is not checked, so any returning
		// activity's data is read as a UnionPay result.
		if (data == null) {
			return;
		}
		String msg = "";
				/*
				 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消 
				 */
				String str = data.getExtras().getString("pay_result");
				// A success that carries result_data that parses as JSON is forwarded to
				// notifyPayResult and shows no dialog. A success without result_data shows the
				// success text. Unparseable result_data, or an unrecognised pay_result, falls
				// through to a dialog with an empty message.
				if (str.equalsIgnoreCase("success")) { // 支付成功
					if (data.hasExtra("result_data")) { // 有result_data时交给后台通知接口处理
						String result = data.getExtras().getString("result_data");
						try {
							// Parsed only to check that it is JSON; the object is thrown away and
							// the raw string is forwarded.
							new JSONObject(result);
							notifyPayResult(result);
							return;
						} catch (JSONException e) {
						}
					} else {
						msg = "支付成功！";
					}
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

	/**
	 * 获取支付订单后发起银联支付
	 */
	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.e(activityName, " " + msg.obj);
		// A null or empty transaction number, such as an empty "tn" in the order reply, shows a
		// network-error dialog instead of starting payment.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			LogUtil.e("支付订单", tn);
			// 开始银联支付
			UPPayAssistEx.startPay(InvitationCodeVerifyActivity.this,
					null, null, tn, unionPayMode);
		}
		// Returning false lets the Handler's own handleMessage run afterwards as well.
		return false;
	}

	/**
	 * 判断返回码，始终返回0
	 */
	int getResultCode(Activity activity, String serverTn, int payMode) {
		int ret = 0;
		return ret;
	}
	/**
	 * 将银联支付结果通知后台
	 * @param app_response 支付控件返回的结果数据
	 */
	protected void notifyPayResult(String app_response) {
		// Forwards the payment control's result_data unchanged. Code "200" leads to addNightMask,
		// and the server's message is shown for any response that parses.
		showLoading();
		 Map<String,String> map = new HashMap<String,String>();  
		    map.put("app_response", app_response);
		    HttpClient.sendRequest(this.context, "http://pay.example:8000/order/notifyFront/", map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response,String url) {
					dismissLoading();
					JSONObject result;
					try {
						result = new JSONObject(response);
						if(result.optString("code").equals("200")) {
							addNightMask();
						} 
						showToast(result.optString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error,String url) {
					dismissLoading();
				}
			});
	}
	/**
	 * 向用户服务提交已支付的订单
	 */
	private void addNightMask() {
		// Uses goods_id, the price ×100 and orderNo left by createOrder, so it is only valid after
		// an order was created in this screen. Success is silent; only a non-"200" code shows the
		// server's message.
		this.showLoading();
		Map<String, String> map = new HashMap<String, String>();  
		map.put("token", PreferenceUtil.getString("token", this.context, ""));
		map.put("secret", PreferenceUtil.getString("secret", this.context, ""));
		map.put("goods_id", purchaseCourse.getGoods_id());
		map.put("goods_quantity", "");
		map.put("order_amount", new BigDecimal(goodsPrice).multiply(new BigDecimal(100)).toString());
		map.put("pay_order_id", orderNo);
	    HttpClient.sendRequest(this.context, "http://passport.example:8026/index.php/User/Service/postOrder", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, String url) {
				dismissLoading();
				try {
					JSONObject result;
					result = new JSONObject(response);
					if(result.optString("code").equals("200")) {
						
					} else {
						showToast(result.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error,String url) {
				dismissLoading();
			}
		});
	}
}
