/*
 * Shows a one-level or two-level picker and stores the chosen value on the user's profile. The
 * list, title, current choice and a numeric flag come in through the launching Intent. A flag of 0
 * or 1 makes each row open a second instance of this activity with the schools for that province.
 * Any other flag makes a tap record the item: during registration it goes into the application's
 * temporary login bean, otherwise it is posted to the server and copied into the logged-in user's
 * bean. Each path finishes both the child and the parent list through the application-held
 * reference.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.SelectAdapter;
import com.callatra.bean.LoginBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.SaveUserData;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The flag picks the behaviour: 0 and 1 open school lists, 5 and 6 are those school lists, and 2,
 * 3 and 4 map to the technology and exam-time fields in pushData.
 */
public class SelectListActivity extends BaseAactivity {
	private String title;
	private String curSelect;
	private String[] datas;
	private int flag;
	private ListView listView;
	private SelectAdapter selectAdapter;
	private TextView select_name, select_title;
	private boolean isRegister = false;
	/**
	 * Rows line up by index with the first-level province list, so row i is shown when datas[i] is
	 * tapped; a province list in a different order would show the wrong schools.
	 */
	private String[][] schools_ben = {
			{"安徽医科大学", "安徽中医药大学", "蚌埠医学院", "皖南医学院",
					"安徽理工大学医学院", "安徽医科大学临床医学院"
			}, {"北京协和医学院", "北京大学", "首都医科大学", "北京中医药大学", "清华大学"},
			{"重庆医科大学", "第三军医大学"},
			{"厦门大学", "福建医科大学", "福建中医药大学", "莆田学院"},
			{"甘肃中医学院", "兰州大学医学院", "西北民族大学医学院"},
			{"中山大学", "广州中医药大学", "南方医科大学", "汕头大学医学院", "广州医科大学", "广东医学院", "深圳大学", "嘉应学院", "韶关学院医学院", "广东药学院", "暨南大学医学院"},
			{"广西医科大学", "桂林医学院", "右江民族医学院", "广西中医药大学"},
			{"遵义医学院", "贵阳医学院", "贵阳中医学院", "遵义医学院医学与科技学院"},
			{"海南医学院"},
			{"河北医科大学", "河北医科大学临床学院", "河北中医学院", "河北联合大学", "河北联合大学冀唐学院", "河北大学医学部", "承德医学院", "河北工程大学", "河北北方学院", "北京中医药大学东方学院"},
			{"郑州大学医学院", "新乡医学院", "河南科技大学", "河南中医学院", "南阳理工学院", "河南大学医学院", "河南大学民生学院", "新乡医学院三全学院", "黄河科技学院"},
			{"哈尔滨医科大学", "黑龙江中医药大学", "齐齐哈尔医学院", "佳木斯大学医学院", "牡丹江医学院"},
			{"武汉大学", "华中科技大学", "湖北医药学院", "武汉科技大学医学院", "湖北中医药大学", "湖北医药学院药护学院", "长江大学医学院", "三峡大学医学院", "湖北民族学院医学院", "湖北科技学院", "江汉大学医学院", "湖北文理学院", "湖北理工学院"},
			{"中南大学", "湖南中医药大学", "南华大学船山学院", "南华大学医学部", "长沙医学院", "湖南师范大学医学院", "吉首大学医学院", "湘南学院"},
			{"吉林医药学院", "北华大学医学院", "吉林大学", "长春中医药大学", "延边大学医学院"},
			{"南京医科大学", "南京大学医学院", "东南大学", "苏州大学", "南京中医药大学", "南通大学", "徐州医学院", "江苏大学", "扬州大学医学院", "中国药科大学", "江南大学", "南京医科大学康达学院", "南京中医药大学翰林学院"},
			{"井冈山大学医学院", "江西中医药大学", "宜春学院医学院", "赣南医学院", "九江学院", "南昌大学医学部"},
			{"中国医科大学", "沈阳药科大学", "大连医科大学", "大连医科大学中山学院", "辽宁何氏医学院", "辽宁中医药大学", "大连大学医学院", "沈阳医学院", "辽宁医学院", "辽宁医学院医疗学院"},
			{"内蒙古医科大学", "内蒙古民族大学医学院", "内蒙古科技大学包头医学院"},
			{"宁夏医科大学"},
			{"青海大学"},
			{"青岛大学医学院", "山东大学医学院", "山东中医药大学", "潍坊医学院", "泰山医学院", "滨州医学院", "济宁医学院", "山东万杰医学院"},
			{"山西医科大学", "山西中医学院", "长治医学院", "山西大同大学医学院", "山西医科大学汾阳医学院", "山西医科大学晋祠学院"},
			{"西安医学院", "西安交通大学", "陕西中医学院", "第四军医大学", "西安培华学院", "延安大学医学院", "西藏民族大学"},
			{"复旦大学", "同济大学", "上海交通大学", "上海中医药大学", "第二军医大学"},
			{"川北医学院", "成都医学院", "四川大学", "攀枝花学院", "电子科技大学", "成都体育学院", "泸州医学院", "成都中医药大学"},
			{"天津医科大学", "天津中医药大学", "中国人民武装警察部队医学院", "南开大学", "天津医科大学临床学院"},
			{"西藏大学", "西藏藏医学院"},
			{"新疆医科大学", "石河子大学医学院"},
			{"昆明医科大学", "大理学院医学院", "云南中医学院", "昆明医学院海源学院"},
			{"浙江大学", "浙江中医药大学", "嘉兴学院", "温州医科大学", "杭州师范大学", "宁波大学医学院", "湖州师范学院", "温州医学院仁济学院", "浙江中医药大学滨江医学院", "绍兴文理学院医学院", "台州学院医学院"}
	};
	/**
	 * Same row layout as schools_ben, used when the first level was opened with flag 1 and saved
	 * under the yan fields.
	 */
	private String[][] schools_yan = {
			{"安徽医科大学", "蚌埠医学院", "皖南医学院", "安徽中医药大学"},
			{"北京大学", "清华大学", "北京协和医学院", "首都医科大学", "北京中医药大学", "北京联合大学", "中国中医科学院", "军事医学科学院", "301医院"},
			{"重庆医科大学", "第三军医大学"},
			{"厦门大学", "福建医科大学", "福建中医药大学"},
			{"兰州大学", "甘肃中医学院", "西北民族大学"},
			{"中山大学", "暨南大学", "汕头大学", "广州医科大学", "广东医学院", "广州中医药大学", "深圳大学", "南方医科大学"},
			{"广西医科大学", "右江民族医学院", "广西中医药大学", "桂林医学院"},
			{"贵阳医学院", "遵义医学院", "贵阳中医学院"},
			{"海南医学院"},
			{"河北大学", "河北工程大学", "河北联合大学", "河北医科大学", "河北北方学院", "承德医学院"},
			{"郑州大学", "河南科技大学", "河南中医学院", "新乡医学院", "河南大学"},
			{"佳木斯大学", "哈尔滨医科大学", "黑龙江中医药大学", "牡丹江医学院"},
			{"武汉大学", "华中科技大学", "武汉科技大学", "湖北中医药大学", "湖北民族学院", "湖北医药学院", "江汉大学", "三峡大学"},
			{"吉首大学", "中南大学", "湖南中医药大学", "湖南师范大学", "南华大学"},
			{"吉林大学", "延边大学", "长春中医药大学", "北华大学"},
			{"南京大学", "苏州大学", "东南大学", "江苏大学", "南通大学", "南京医科大学", "徐州医学院", "南京中医药大学", "扬州大学"},
			{"南昌大学", "江西中医药大学", "赣南医学院"},
			{"中国医科大学", "辽宁医学院", "大连医科大学", "辽宁中医药大学", "沈阳医学院"},
			{"内蒙古科技大学", "内蒙古医科大学", "内蒙古民族大学"},
			{"宁夏医科大学"},
			{"青海大学"},
			{"山东大学", "济南大学", "潍坊医学院", "泰山医学院", "滨州医学院", "山东中医药大学", "济宁医学院", "青岛大学"},
			{"山西医科大学", "长治医学院", "山西中医学院", "山西省中医药研究院"},
			{"西安交通大学", "陕西中医学院", "延安大学", "西安医学院", "第四军医大学"},
			{"复旦大学", "同济大学", "上海交通大学", "上海中医药大学", "第二军医大学"},
			{"四川大学", "泸州医学院", "成都中医药大学", "川北医学院", "成都体育学院", "成都医学院"},
			{"南开大学", "天津医科大学", "天津中医药大学", "武警后勤学院"},
			{"西藏大学", "西藏藏医学院"},
			{"石河子大学", "新疆医科大学"},
			{"昆明医科大学", "大理学院", "云南中医学院"},
			{"浙江大学", "温州医科大学", "浙江中医药大学", "杭州师范大学", "宁波大学"}
	};

	/**
	 * Intent extras are read before initView because the adapter and click handling depend on
	 * datas, curSelect and flag.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlist);
		datas = getIntent().getStringArrayExtra("datas");
		curSelect = getIntent().getStringExtra("curSelect");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getIntExtra("flag", 0);
		// The extra is read only when present, so isRegister stays false unless the launcher set
		// it.
		if(getDataFromIntent("isRegister") != null){
			isRegister = (Boolean) getDataFromIntent("isRegister");
		}
		select_title = (TextView) findViewById(R.id.select_title);
		select_title.setText(title);
		initView();
		initBackTitle(title);
	}

	/**
	 * Also sets the shared context field and creates the loading dialog that pushData shows and
	 * dismisses.
	 */
	public void initView() {
		context = this;
		select_name = (TextView) findViewById(R.id.select_name);
		select_name.setText(curSelect);
		TextView province = (TextView) findViewById(R.id.select_province);
		// Only flag 5 school lists show the province label; flag 6 lists leave it invisible even
		// though a province extra is passed.
		if (flag == 5) {
			province.setVisibility(View.VISIBLE);

			province.setText(getIntent().getStringExtra("province"));
		} else {
			province.setVisibility(View.INVISIBLE);
		}

		listView = (ListView) findViewById(R.id.mycollect_exList);
		selectAdapter = new SelectAdapter(context, datas, curSelect, flag);
		listView.setAdapter(selectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Example: tapping position 2 passes schools_ben[2] as the new list and datas[2]
				// as its province, with flag 5 so the child's taps save user_school_ben.
				if (flag == 0) {// 进入第二层
					Intent intent = new Intent(context, SelectListActivity.class);
					intent.putExtra("datas", schools_ben[position]);
					intent.putExtra("province", datas[position]);
					intent.putExtra("title", title);
					intent.putExtra("flag", 5);
					if(isRegister){
						intent.putExtra("isRegister", true);
					}
					// The parent's current choice is forwarded so the child can show it and mark
					// it in its adapter.
					intent.putExtra("curSelect", curSelect);
					startActivity(intent);
					// Kept so the child can finish this parent list once a value is saved,
					// returning straight to the screen that opened the first level.
					myApplication.selectActivity = SelectListActivity.this;
				} else if (flag == 1) {// 进入第二层
					Intent intent = new Intent(context, SelectListActivity.class);
					intent.putExtra("datas", schools_yan[position]);
					intent.putExtra("province", datas[position]);
					intent.putExtra("title", title);
					intent.putExtra("flag", 6);
					if(isRegister){
						intent.putExtra("isRegister", true);
					}
					intent.putExtra("curSelect", curSelect);
					startActivity(intent);
					myApplication.selectActivity = SelectListActivity.this;
				} else {
					// The header, adapter mark and saved value are updated before pushData so the
					// tapped item stays highlighted while the request runs.
					curSelect = datas[position];
					select_name.setText(curSelect);
					selectAdapter.setSelect(curSelect);
					selectAdapter.notifyDataSetChanged();
					pushData();
				}
			}
		});
		loading = new DialogLoading(context);
	}

	/**
	 * Writes curSelect to whichever field the flag names; flags outside 2 to 6 change no field,
	 * and the server request then carries only the fixed keys and user_id.
	 */
	private void pushData() {
		if(isRegister){
			// Created lazily so the first registration choice has a bean to write into.
			if(myApplication.tempLoginBean == null){
				myApplication.tempLoginBean = new LoginBean();
			}
			if(flag == 5){
				myApplication.tempLoginBean.setUser_school_ben(curSelect);
			}else if(flag == 6){
				myApplication.tempLoginBean.setUser_school_yan(curSelect);
			}else if(flag == 2){
				myApplication.tempLoginBean.setUser_technology_ben(curSelect);
			}else if(flag == 3){
				myApplication.tempLoginBean.setUser_technology_yan(curSelect);
			}else if(flag == 4){
				myApplication.tempLoginBean.setUser_exam_time(curSelect);
			}
			// Finishing happens at once in registration mode because nothing is sent to the
			// server.
			finish();
			// The isFinishing check avoids finishing a parent that is already closing; the
			// reference is not cleared, so it can still point at an older list.
			if(myApplication.selectActivity != null && !(myApplication.selectActivity.isFinishing())){
				myApplication.selectActivity.finish();
			}
		}else{
			loading.show();
			// Volley delivers the response on the main thread, so the callback can touch views and
			// finish the activity directly.
			StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/info"), new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						// Only code "1" counts as success; any other code shows the server message
						// and keeps the picker open so the user can pick again.
						if (jsonObject.getString("code").equals("1")) {
							if(flag == 5){
								MyApplication.getInstance().loginBean.setUser_school_ben(curSelect);
							}else if(flag == 6){
								MyApplication.getInstance().loginBean.setUser_school_yan(curSelect);
							}else if(flag == 2){
								MyApplication.getInstance().loginBean.setUser_technology_ben(curSelect);
							}else if(flag == 3){
								MyApplication.getInstance().loginBean.setUser_technology_yan(curSelect);
							}else if(flag == 4){
								MyApplication.getInstance().loginBean.setUser_exam_time(curSelect);
							}
							// Persists the updated bean after the in-memory change so the new
							// value survives a restart.
							new SaveUserData(context).saveData();
							finish();
							if(myApplication.selectActivity != null && !(myApplication.selectActivity.isFinishing())){
								myApplication.selectActivity.finish();
							}
						} else {
							Toast_Show(context, jsonObject.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after success, failure and parse exceptions alike, so the dialog is
					// closed whenever a response body arrives.
					loading.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network and HTTP errors never update the bean, so the saved value only
					// changes after a confirmed success.
					loading.dismiss();
					Toast_Show(context,getResources().getString(R.string.url_error));
				}
			}) {
				// Volley calls this when building the body, so curSelect and flag are read at send
				// time, not when the request object is made.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("hash", "111111");
					map.put("phone_id", "1");
					// The user id comes from the logged-in bean; this path runs only outside
					// registration, when that bean is expected to be set.
					map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
					if(flag == 5){
						map.put("user_school_ben", curSelect);
					}else if(flag == 6){
						map.put("user_school_yan", curSelect);
					}else if(flag == 2){
						map.put("user_technology_ben", curSelect);
					}else if(flag == 3){
						map.put("user_technology_yan", curSelect);
					}else if(flag == 4){
						map.put("user_exam_time", curSelect);
					}
					return map;
				}
			};
			// Uses the application's shared queue, so the request is not tied to this activity's
			// lifetime.
			MyApplication.getInstance().getRequestQueue().add(request);
		}
	}
}
