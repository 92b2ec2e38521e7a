/*
 * Lets the user buy a course: loads a list of priced media items, offers Alipay or UnionPay for
 * the chosen item, asks the payment server to create an order, then hands off to the chosen SDK.
 * Alipay runs on a worker thread and reports to payHandler, which posts the order record on
 * success. UnionPay starts from handleMessage via unionPayHandler and reports through
 * onActivityResult, whose parsed result goes to notifyPayResult. createOrder writes the shared
 * order fields and selectedIndex that both payment paths read, so it must finish first.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.VideoPayAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.VdeioPayBean;
import com.callatra.util.LogUtil;
import com.callatra.util.pay.PayResult;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPayActivity extends BaseActivity implements Handler.Callback {
	private ListView listView;
	private VideoPayAdapter adapter;
	/**
	 * Index into videoList of the item being paid for; createOrder sets it and postOrder reads it
	 * after payment.
	 */
	private int selectedIndex=0;
	/**
	 * Filled by loadPrice, which appends each parsed item without clearing the list first.
	 */
	private List<VdeioPayBean> videoList = new ArrayList<VdeioPayBean>();
	private final String payMode = "00";
	//支付宝支付
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER_EMAIL = "payments@quizapp.example";

	/**
	 * Message codes for payHandler; the Alipay worker thread sends a literal 1, which equals
	 * MSG_PAY.
	 */
	private static final int MSG_PAY = 1;
	private static final int MSG_LOAD_PRICE = 2;
	private static final int MSG_SHOW_DIALOG = 3;

	String goodsName = "";
	String goodsDesc = "";
	String price = "";
	String tradeNo = "";//银联交易流水号
	String orderNo ="";

	/**
	 * notifyUrl and rsaSign come from the order-creation response and are used only to build the
	 * Alipay request string.
	 */
	String notifyUrl = "";
	String rsaSign = "";

	@Override
	public void initLayout() {
		// The handler is created with this activity as its Callback, so messages sent to it run
		// handleMessage(Message) below on the main thread.
		unionPayHandler = new Handler(this);
		setTitleText("购买课程");
		setContentView(R.layout.activity_video_pay);
	}

	@Override
	public void initListeners() {
	}


	/**
	 * Picking an entry dismisses the dialog at once and creates an order for the list position
	 * passed in.
	 */
	protected void showPayChooser(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("支付方式")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[]{"支付宝", "银联"}, 0, 
						new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtil.e(activityName, which + "点击位置");
						switch (which) {
						case 0:

							createOrder(position,"2");//2支付宝，3银联
							break;
						case 1:

							createOrder(position,"3");//2支付宝，3银联
							break;
						}

					}
				}
				)
				.setNegativeButton("取消", null)
				.show();

	}

	/**
	 * Assembles the signed Alipay request from the fields createOrder filled in and starts the
	 * payment off the main thread.
	 */
	public void initLoadingDialog() { 

		String orderInfo = addNightMask();
		LogUtil.e("orderInfo", orderInfo);
		LogUtil.e("sign前", rsaSign);
		try {
			// The server's signature is URL-encoded before it is embedded; createOrder overwrites
			// rsaSign from each new response, so each order's signature is encoded once.
			rsaSign = URLEncoder.encode(rsaSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.e("sign后", rsaSign);
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + rsaSign + "\"&"
				+ getSignType();
		LogUtil.e("支付宝", payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(VideoPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);
				LogUtil.e("支付宝返回", result);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);

			}
		};

		// alipay.pay returns the result string only when payment finishes, so it runs on its own
		// thread and the result returns through payHandler as message 1.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 创建订单信息
	 */
	private String addNightMask() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + goodsName + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + goodsDesc + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// Every value is wrapped in double quotes; for example, orderNo A1 and price 0.01 give
		// out_trade_no="A1" and total_fee="0.01".
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.lv_pay);
		// Posted rather than called, so the price request starts after initViews returns.
		payHandler.sendEmptyMessage(MSG_LOAD_PRICE);
	}

	@Override
	public void onEventMainThread(String data) {
	}

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY:
				//支付宝返回的支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.parse();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) { 
					Toast.makeText(VideoPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only a confirmed success records the order on the server; the pending and
					// failure branches just show a toast.
					postOrder();

				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(VideoPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值为支付失败
						Toast.makeText(VideoPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case MSG_LOAD_PRICE:
				loadPrice();
				break;
			case MSG_SHOW_DIALOG:
				// arg1 carries the list position that showPayChooser turns into an order.
				showPayChooser(msg.arg1);
				break;
			}
		}
	};

	private Handler unionPayHandler = null;

	/**
	 * Receives the UnionPay result_data JSON; a "200" reply leads to postOrder, and the server's
	 * message is shown whatever the code.
	 */
	protected void notifyPayResult(String appRes) {
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_response", appRes);
		HttpClient.sendRequest(context, "http://pay.quizapp.example:8000/order/notifyFront/", map,
				new Response.Listener() {

					@Override
					public void onResponse(Object obj, String arg1) {
						dismissLoading();
						try {
							JSONObject jo = new JSONObject((String) obj);
							if (jo.optString("code").equals("200")) {
								postOrder();
							}
							VideoPayActivity.this.showMessage(jo.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String extInfo) {
						dismissLoading();
					}
				});

	}
	//支付成功后提交订单信息
	private void postOrder() {
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", PreferenceUtil.getString("token", context, ""));
		map.put("secret", PreferenceUtil.getString("secret",
				context, ""));
		// Uses the selectedIndex saved by createOrder, so the record matches the item chosen
		// before payment; orderNo also comes from that order's response.
		map.put("goods_id", videoList.get(selectedIndex).getGoods_id());//商品Id
		map.put("goods_quantity","1");//商品数量
		map.put("order_amount", "1");//商品总价
		map.put("pay_order_id", orderNo);//支付订单号
		HttpClient.sendRequest(context, "http://passport.quizapp.example:8026/index.php/User/Service/postOrder", map,
				new Response.Listener() {

					@Override
					public void onResponse(Object obj, String arg1) {
						dismissLoading();
						try {
							new JSONObject((String) obj).optString("code").equals("200");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String extInfo) {
						dismissLoading();
					}
				});
	}

	protected void createOrder(int position, final String payType) {
		showLoading();

		// These values and selectedIndex are saved before the request because the payment steps
		// read them after the asynchronous response arrives.
		goodsName=videoList.get(position).getGoods_name();
		goodsDesc=videoList.get(position).getGoods_desc();
		price="0.01";
		selectedIndex=position;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreferenceUtil.getString("user_id", context));
		map.put("username", PreferenceUtil.getString("nickname", context));
		map.put("y_ct", "1");
		map.put("goods_id", videoList.get(position).getGoods_id());
		map.put("goods_name", videoList.get(position).getGoods_name());
		map.put("goods_quantity","1");//商品数量
		map.put("goods_price", "1");//商品单价
		map.put("goods_desc", videoList.get(position).getGoods_desc());
		map.put("channel", "10002");
		map.put("order_amount", "1");
		map.put("y_pt", payType);//2支付宝，3银联
		HttpClient.sendRequest(context, "http://pay.quizapp.example:8000/order/add", map,
				new Response.Listener() {

					@Override
					public void onResponse(Object obj, String arg1) {
						dismissLoading();
						try {
							JSONObject jo = new JSONObject((String) obj);
							// Only a "200" reply starts payment; any other code, or a caught JSON
							// error, just ends the loading indicator.
							if (jo.optString("code").equals("200")) {
								tradeNo = jo.optJSONObject("data").optString("tn");//银联交易流水号
								orderNo = jo.optJSONObject("data").optString("order_no");

								notifyUrl = jo.optJSONObject("data").optString("notify_url");
								rsaSign = jo.optJSONObject("data").optString("RSA_Sign");
								// Follows the payType chosen in the dialog; UnionPay goes through
								// unionPayHandler with the transaction number as obj.
								if(payType.equals("2")){//2支付宝，3银联
									initLoadingDialog();
								}else{
									Message msg = unionPayHandler.obtainMessage();
									msg.obj=tradeNo;
									unionPayHandler.sendMessage(msg);
								}

							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String extInfo) {
						dismissLoading();
					}
				});
	}

	private void loadPrice(){
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		HttpClient.sendRequest(context, "http://content.quizapp.example:8026/index.php/Operation/Media/get_price", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						parseResponse((String) t);
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoading();
					}

					protected void parseResponse(String t) {
						LogUtil.e(activityName, t);
						// Dismissed before parsing, so the indicator closes even when the code is
						// not "200" or the JSON is malformed.
						dismissLoading();
						try {
							JSONObject jo = new JSONObject(t);
							if (jo.optString("code").equals("200")) {
								JSONArray jsonArray=jo.optJSONObject("data").optJSONArray("media");
								for(int i=0;i<jsonArray.length();i++){
									// Each array element is read back as a string and mapped to a
									// bean by a new Gson instance.
									videoList.add((VdeioPayBean)new Gson().fromJson (jsonArray.getString(i), VdeioPayBean.class));
								}
								// A new adapter is built over the whole list and given payHandler;
								// MSG_SHOW_DIALOG reaches showPayChooser through that handler.
								adapter=new VideoPayAdapter(context, videoList,payHandler);
								listView.setAdapter(adapter);
							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	/*
	 * 银联支付结果回调
	 * 
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result intent, nothing is shown.
		if (data == null) {
			return;
		}

		String msg = "";

		String str = data.getExtras().getString("pay_result");

		// A success whose result_data parses as JSON is forwarded to notifyPayResult and returns
		// without a dialog; if parsing fails, msg stays empty and the dialog shows no text. A
		// success without result_data, a fail or a cancel each set their own message, and any
		// other status also leaves msg empty.
		if (str.equalsIgnoreCase("success")) {

			if(data.hasExtra("result_data")){
				String result =data.getExtras().getString("result_data");
				try {
					new JSONObject(result);
					notifyPayResult(result);
					return;
				} catch (JSONException e) {
				}

			}else{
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


	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.e(activityName, " " + msg.obj);
		// An empty or missing transaction number from order creation shows an error dialog instead
		// of starting UnionPay.
		if (msg.obj == null || ((String)msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoPayActivity.this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {


			String message = ((String)msg.obj);
			LogUtil.e("支付订单",message);
			UPPayAssistEx.startPay(this, null, null, message, "00");
		}
		// Returning false lets the Handler's own handleMessage run afterwards; the plain Handler
		// built in initLayout does nothing there.
		return false;
	}

	int getStatus(Activity activity, String key, int defaultValue) {
		return 0;
	}
}
