/*
 * Lets a user buy a course package. It loads the package list from the account server, asks for
 * one of two payment channels once an item is picked, and creates an order on the payment server.
 * The order data then goes either to the Alipay SDK on a worker thread or, through a handler, to
 * the UnionPay SDK. Alipay results come back on resultHandler and UnionPay results through
 * onActivityResult; on success the order is reported to the account server. The chosen item and
 * the fields createOrder fills (order number, trade number, notify URL, signature) are shared
 * state that every later step reads, so an order must be created before either payment runs.
 */
package com.callatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.GoodsAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.PurchaseCourseBean;
import com.callatra.util.LogUtil;
import com.callatra.util.pay.PayResult;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCourseActivity extends BaseActivity implements Handler.Callback {

    /**
     * Shows the package list; it gets an adapter only after the list request returns code 200.
     */
    private ListView goodsListView;

    /**
     * Built in parseGoodsList with resultHandler, so selections made in the list can reach the
     * what 0 branch of that handler.
     */
    private GoodsAdapter goodsAdapter;

    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private final String unionPayMode = "00";

    /**
     * Must differ from 0, which resultHandler uses for item selection rather than payment results.
     */
    private static final int PAY_RESULT_WHAT = 1;
    // 商户PID
    public static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER_EMAIL = "seller@coursestore.example";

    /**
     * Copied from selectedGoods in createOrder and read later by buildAlipayOrderInfo as the
     * subject.
     */
    String goodsName = "";

    /**
     * The package description, or the package name when the description is empty; Alipay uses it
     * as the order body.
     */
    String goodsDesc = "";

    /**
     * Decimal price string exactly as the server sent it; Alipay gets it unscaled, while the order
     * and report requests send it multiplied by 100.
     */
    String goodsPrice = "";

    /**
     * Filled from the data object of a code 200 order response; optString turns missing keys into
     * "", and an empty payTn makes handleMessage show the network error dialog.
     */
    String payTn = "", orderNo = "", notifyUrl = "", rsaSign = "";

    /**
     * All packages first, then single packages, in server order; positions in selection messages
     * index into this list.
     */
    private List<PurchaseCourseBean> goodsList = new ArrayList<PurchaseCourseBean>();

    /**
     * Starts as an empty bean and is replaced when a what 0 message arrives, so createOrder and
     * reportOrderToPassport always work on the last item picked.
     */
    PurchaseCourseBean selectedGoods = new PurchaseCourseBean();

    /**
     * Shows no loading indicator; it opens the payment channel chooser, and picking an entry
     * closes it and creates the order at once, while cancel does nothing.
     */
    protected void initLoadingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("支付方式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        new String[]{"支付宝", "银联"}, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.e(activityName, which + "点击位置");
                                // Index 0 (Alipay) sends payType "2" and index 1 (UnionPay) sends
                                // "3"; createOrder checks this value again when the response
                                // arrives.
                                switch (which) {
                                    case 0:
                                        createOrder("2");
                                        break;
                                    case 1:
                                        createOrder("3");
                                        break;
                                }

                            }

                        }).setNegativeButton("取消", null).show();

    }

    /**
     * 订单建立 创建订单
     */
    protected void createOrder(final String payType) {

        // The loading indicator shown here is hidden by whichever listener answers.
        showLoading();

        goodsName = selectedGoods.getGoods_name();

        // Falls back to the name only for the Alipay body; the goods_desc parameter below still
        // sends the description as stored, even when empty.
        if (selectedGoods.getGoods_desc().equals(""))
            goodsDesc = selectedGoods.getGoods_name();
        else
            goodsDesc = selectedGoods.getGoods_desc();

        // The discounted price is the amount charged on every path.
        goodsPrice = selectedGoods.getGoods_discount_price_android();

        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("user_id", PreferenceUtil.getString("user_id", context));
        paramsMap.put("username", PreferenceUtil.getString("nickname", context));
        paramsMap.put("y_ct", "1");
        paramsMap.put("goods_id", selectedGoods.getGoods_id());
        paramsMap.put("goods_name", selectedGoods.getGoods_name());
        paramsMap.put("goods_quantity", "");
        // Scaled by 100 with BigDecimal, so "19.90" becomes "1990.00" and "20" becomes "2000"; an
        // empty or non-numeric price throws NumberFormatException before any request is sent.
        paramsMap.put("goods_price", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        paramsMap.put("goods_desc", selectedGoods.getGoods_desc());
        paramsMap.put("channel", "10002");
        // Same scaled value as goods_price.
        paramsMap.put("order_amount", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        paramsMap.put("y_pt", payType);
        HttpClient.sendRequest(context,
                "http://pay.coursestore.example:8000/order/add",
                paramsMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object o, String arg1) {
                        // The body arrives as an Object and is cast to String; the second argument
                        // is passed on but not used.
                        parseOrderResponse((String) o, arg1);
                    }

                    public void parseOrderResponse(String result, String sign) {
                        dismissLoading();
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Only code "200" continues; any other code, or a JSON error, ends
                            // with just the loading indicator hidden.
                            if (obj.optString("code").equals("200")) {
                                payTn = obj.optJSONObject("data").optString("tn");
                                orderNo = obj.optJSONObject("data").optString("order_no");
                                notifyUrl = obj.optJSONObject("data").optString("notify_url");
                                rsaSign = obj.optJSONObject("data").optString("RSA_Sign");
                                // payType "2" starts Alipay; any other value sends the trade
                                // number to unionPayHandler.
                                if (payType.equals("2")) {
                                    addNightMask();
                                } else {
                                    // obtainMessage leaves what at 0, which is fine because
                                    // handleMessage reads only obj.
                                    Message msg = unionPayHandler.obtainMessage();
                                    msg.obj = payTn;
                                    unionPayHandler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0, String sign) {
                        // Network failures hide the loading indicator and show nothing else.
                        dismissLoading();
                    }
                });
    }

    public void addNightMask() {
        // Builds the Alipay payment string: the quoted order pairs, then the URL-encoded server
        // signature, then the sign type, ending as ...&it_b_pay="30m"&sign="..."&sign_type="RSA".
        String orderInfo = buildAlipayOrderInfo();
        LogUtil.e("orderInfo", orderInfo);

        LogUtil.e("sign前", rsaSign);
        try {
            // Overwrites the field with its encoded form; a new order response resets it. UTF-8 is
            // always supported in Java, so the catch is not reached.
            rsaSign = URLEncoder.encode(rsaSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.e("sign后", rsaSign);

        final String payInfo = orderInfo + "&sign=\""
                + rsaSign + "\"" + "&" + buildSignTypeParam();
        LogUtil.e("支付宝", payInfo);

        // PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread instead
        // of the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PurchaseCourseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                LogUtil.e("支付宝返回", result);
                // The raw result goes back through resultHandler, because toasts and the follow-up
                // request are done from the handler, not from this worker thread.
                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                resultHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付结果回调
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Selection message: the int "position" in its data picks the item from goodsList,
                // and then the channel chooser opens.
                case 0:
                    Bundle data = msg.getData();
                    selectedGoods = goodsList.get(data.getInt("position"));
                    initLoadingDialog();
                    break;
                case PAY_RESULT_WHAT:
                    // PayResult splits the raw SDK string; only the status is used here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PurchaseCourseActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        // Only the confirmed status reports the order; the pending and failed
                        // statuses just show a toast.
                        reportOrderToPassport();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PurchaseCourseActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PurchaseCourseActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * create the order info. 创建订单信息
     */
    private String buildAlipayOrderInfo() {
        // Every value is quoted and pairs are joined with "&"; it reads the fields createOrder
        // set, and total_fee takes the unscaled price, for example "19.90".
        String orderInfo = "partner=" + "\"" + ALIPAY_PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
        orderInfo += "&subject=" + "\"" + goodsName + "\"";
        orderInfo += "&body=" + "\"" + goodsDesc + "\"";
        orderInfo += "&total_fee=" + "\"" + goodsPrice + "\"";
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // The remaining parameters are fixed and are the same for every order.
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String buildSignTypeParam() {
        // addNightMask appends this after the signature.
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The UnionPay SDK reports back here through the "pay_result" extra, matched
        // case-insensitively against success, fail and cancel; any other value shows the dialog
        // with an empty message.
        if (data != null) {

            String str = "";

            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {

                // A success that carries result_data which parses as JSON goes to
                // notifyPaymentFront and returns without a dialog. If result_data does not parse,
                // the exception is ignored and the dialog shows an empty message.
                if (data.hasExtra("result_data")) {
                    String result_data = data.getExtras().getString(
                            "result_data");
                    try {
                        // The parsed object is discarded; this only checks that result_data is
                        // valid JSON.
                        new JSONObject(result_data);
                        notifyPaymentFront(result_data);
                        return;
                    } catch (JSONException e) {
                        // 此处不进行处理
                    }
                } else
                    str = "支付成功！";

            } else if (result.equalsIgnoreCase("fail")) {
                str = "支付失败！";
            } else if (result.equalsIgnoreCase("cancel")) {
                str = "用户取消了支付";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("支付结果通知");
            builder.setMessage(str);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 前台通知
     *
     * @param result
     */
    protected void notifyPaymentFront(String result) {
        // Forwards the UnionPay result_data string unchanged as app_response.
        showLoading();

        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("app_response", result);
        HttpClient.sendRequest(context,
                "http://pay.coursestore.example:8000/order/notifyFront/",
                paramsMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object o, String arg1) {
                        parseFrontResponse((String) o, arg1);
                    }

                    public void parseFrontResponse(String result, String sign) {
                        dismissLoading();
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.optString("code").equals("200")) {
                                // Only code "200" reports the order, but the server message below
                                // is shown as a toast whatever the code.
                                reportOrderToPassport();
                            }
                            showToast(obj.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0, String sign) {
                        dismissLoading();
                    }
                });

    }

    private void reportOrderToPassport() {
        // Reports the paid order using the stored token and secret, the selected item's id, the
        // price times 100, and the orderNo from createOrder. selectedGoods and goodsPrice must
        // still describe the paid order, so picking another item before this runs would report the
        // wrong one.
        showLoading();

        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("token", PreferenceUtil.getString("token", context, ""));
        paramsMap.put("secret", PreferenceUtil.getString("secret", context, ""));
        paramsMap.put("goods_id", selectedGoods.getGoods_id());
        paramsMap.put("goods_quantity", "");
        paramsMap.put("order_amount", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        paramsMap.put("pay_order_id", orderNo);
        HttpClient.sendRequest(context,
                "http://passport.coursestore.example:8026/index.php/User/Service/postOrder",
                paramsMap, new Response.Listener() {
                    @Override
                    public void onResponse(Object o, String arg1) {
                        parseReportResponse((String) o, arg1);
                    }

                    public void parseReportResponse(String result, String sign) {
                        dismissLoading();
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A toast appears only when the report fails; success is silent.
                            if (!obj.optString("code").equals("200")) {
                                showToast(obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0, String sign) {
                        dismissLoading();
                    }
                });

    }

    /**
     * Stays null until initLayout assigns it, so an order response must not arrive before that.
     */
    private Handler unionPayHandler = null;

    @Override
    public boolean handleMessage(Message msg) {

        // Callback for unionPayHandler, whose obj is the trade number from createOrder. Null or
        // empty shows an error dialog; otherwise the UnionPay screen starts and its result returns
        // through onActivityResult. Both branches return false, so the Handler's own handleMessage
        // also runs, and on a plain Handler it does nothing.
        LogUtil.e(activityName, " " + msg.obj);
        if (null == msg.obj || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("错误提示");
            dialog.setMessage("网络连接失败,请重试!");
            dialog.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            dialog1.dismiss();
                        }
                    });
            dialog.create().show();
            return false;
        } else {
            String tn = (String) msg.obj;
            LogUtil.e("支付订单", tn);
            UPPayAssistEx.startPay(this, null, null, tn, unionPayMode);
            return false;
        }


    }

    /**
     * Returns 0 for any input and reads none of its arguments.
     */
    int resolveStatus(Activity activity, String status, int url) {
        return 0;
    }

    @Override
    public void initLayout() {
        // Uses this activity as the Handler.Callback, so messages sent to unionPayHandler reach
        // handleMessage.
        unionPayHandler = new Handler(this);
        setTitleText("购买课程");
        setContentView(R.layout.activity_purchase_course);
    }

    @Override
    public void initViews() {
        // The list view must be found before loadGoodsList, whose success path sets the adapter on
        // it.
        goodsListView = (ListView) findViewById(R.id.refresh_listview);
        loadGoodsList();
    }

    /**
     * 加载套餐列表
     */
    private void loadGoodsList() {

        // Sends the stored token and secret, each defaulting to "", to fetch both package groups.
        showLoading();

        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("token", PreferenceUtil.getString("token", context, ""));
        paramsMap.put("secret", PreferenceUtil.getString("secret", context, ""));

        HttpClient.sendRequest(context, "http://passport.coursestore.example:8026/index.php/User/Goods/goodslist",
                paramsMap, new Response.Listener() {

                    @Override
                    public void onResponse(Object o, String sign) {

                        parseGoodsList((String) o, sign);

                    }

                    public void parseGoodsList(String json2, String sign) {
                        try {
                            JSONObject obj = new JSONObject(json2);
                            // A code other than "200" leaves the list without an adapter and shows
                            // no message.
                            if (obj.optString("code").equals("200")) {

                                // The item array is read as a string from data.all and parsed
                                // again as a JSONArray.
                                JSONArray jsonArray = new JSONArray(
                                        obj.optJSONObject("data")
                                                .optJSONObject("all")
                                                .optString("item"));
                                PurchaseCourseBean goodsBean;
                                // All-package entries get type 0; only the first entry of the
                                // group is flagged to show, carrying the group's title and second
                                // title.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    goodsBean = new PurchaseCourseBean();
                                    goodsBean.setSubjecet_type(0);
                                    if (i == 0) {
                                        goodsBean.setShow(true);
                                        goodsBean.setSubjecet_name(obj.optJSONObject("data").optJSONObject("all").optString("title"));
                                        goodsBean.setSeconedtitle(obj.optJSONObject("data").optJSONObject("all").optString("seconedtitle"));
                                    }
                                    goodsBean.setGoods_id(jsonArray.optJSONObject(i).optString("goods_id"));
                                    goodsBean.setGoods_name(jsonArray.optJSONObject(i).optString("goods_name"));
                                    goodsBean.setGoods_desc(jsonArray.optJSONObject(i).optString("goods_desc"));
                                    goodsBean.setGoods_discount_price_android(jsonArray.optJSONObject(i).optString("goods_discount_price_android"));
                                    goodsBean.setGoods_price_android(jsonArray.optJSONObject(i).optString("goods_price_android"));
                                    goodsBean.setGoods_unit(jsonArray.optJSONObject(i).optString("goods_unit"));
                                    goodsBean.setService_id(jsonArray.optJSONObject(i).optString("service_id"));
                                    goodsBean.setStatus(jsonArray.optJSONObject(i).optString("status"));
                                    goodsBean.setStatus_str(jsonArray.optJSONObject(i).optString("status_str"));
                                    goodsList.add(goodsBean);
                                }

                                // Single packages are added after the all-package entries with
                                // type 1, and the first one again carries the group header.
                                jsonArray = new JSONArray(
                                        obj.optJSONObject("data")
                                                .optJSONObject("single")
                                                .optString("item"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    goodsBean = new PurchaseCourseBean();
                                    goodsBean.setSubjecet_type(1);
                                    if (i == 0) {
                                        goodsBean.setShow(true);
                                        goodsBean.setSubjecet_name(obj.optJSONObject("data").optJSONObject("single").optString("title"));
                                        goodsBean.setSeconedtitle(obj.optJSONObject("data").optJSONObject("single").optString("seconedtitle"));
                                    }
                                    goodsBean.setGoods_id(jsonArray.optJSONObject(i).optString("goods_id"));
                                    goodsBean.setGoods_name(jsonArray.optJSONObject(i).optString("goods_name"));
                                    goodsBean.setGoods_desc(jsonArray.optJSONObject(i).optString("goods_desc"));
                                    goodsBean.setGoods_discount_price_android(jsonArray.optJSONObject(i).optString("goods_discount_price_android"));
                                    goodsBean.setGoods_price_android(jsonArray.optJSONObject(i).optString("goods_price_android"));
                                    goodsBean.setGoods_unit(jsonArray.optJSONObject(i).optString("goods_unit"));
                                    goodsBean.setService_id(jsonArray.optJSONObject(i).optString("service_id"));
                                    goodsBean.setStatus(jsonArray.optJSONObject(i).optString("status"));
                                    goodsBean.setStatus_str(jsonArray.optJSONObject(i).optString("status_str"));
                                    goodsList.add(goodsBean);
                                }

                                // goodsList is appended to and never cleared, so running this
                                // again would add duplicates and shift the positions the adapter
                                // reports back through resultHandler.
                                goodsAdapter = new GoodsAdapter(context,
                                        goodsList, resultHandler);
                                goodsListView.setAdapter(goodsAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both a successful parse and a JSON error.
                        dismissLoading();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0, String sign) {
                        // Unlike the order requests, a failed list request also shows a toast.
                        dismissLoading();
                        showToast("请求失败");
                    }
                });
    }

    /**
     * Left empty; list selections arrive through the handler given to the adapter rather than
     * through listeners set here.
     */
    @Override
    public void initListeners() {

    }

    /**
     * Left empty, so string events delivered to this activity have no effect.
     */
    @Override
    public void onEventMainThread(String s) {
    }

}
