/*
 * Edits the note for one question and saves it to the note/write endpoint. The "noted" extra picks
 * the starting mode: "1" fetches the saved note and opens read-only with a 修改 button; anything
 * else opens editable with a 完成 button and brings up the keyboard. The right button's text is the
 * mode state: 修改 unlocks editing and 完成 submits. A successful save goes through mHandler back to
 * read-only mode. Leaving by the back key or the back arrow returns RESULT_OK with an isClean flag
 * only once a save has succeeded.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.StatusUtils;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * 题目页面写笔记界面（上传到后台）
 * 
 * 
 * 
 * */

public class EditNoteActivity extends BaseAactivity {

    private EditText edit_note;
    private TextView btn_right, btn_center;
    private String topic_id;
    private ImageView include_btn_left;
    private RelativeLayout include_rela;
    /**
     * Holds the "noted" extra; "1" means a note already exists on the server.
     */
    private String noted;
    /**
     * isSubmit turns true after the first successful save and stays true. isClean records whether
     * the field was empty at the last successful save, so the caller can tell the note was
     * cleared.
     */
    private boolean isSubmit = false, isClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the day or night
        // styles.
        if (StatusUtils.nightMode == 1) {
            setTheme(R.style.Theme_Night);
        } else {
            setTheme(R.style.Theme_Day);
        }
        setContentView(R.layout.activity_editnote);
        initView();
        ((TextView) findViewById(R.id.include_title_center)).setText("笔记");
        // Fetches only when a note exists. noted is set in initView, so this check has to follow
        // that call.
        if (noted.equals("1")) {
            getNote();
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run
     * there. Message 0 switches back to read-only mode after a save.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btn_right.setText("修改");
                    edit_note.setEnabled(false);
                    hideInputMethod();
                    break;
                default:
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    public void initView() {
        context = this;
        loading = new DialogLoading(context);
        topic_id = (String) getDataFromIntent("s_id");
        noted = (String) getDataFromIntent("noted");
        edit_note = (EditText) findViewById(R.id.edit_note);
        include_rela = (RelativeLayout) findViewById(R.id.include_trelative);
        btn_center = (TextView) findViewById(R.id.include_title_center);
        btn_right = (TextView) findViewById(R.id.include_btn_right_tv);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label doubles as the mode. On 修改 the field is unlocked and the cursor moved
                // to the end of the text; on 完成 the current text, possibly empty, is posted.
                if (btn_right.getText().toString().equals("修改")) {
                    btn_right.setText("完成");
                    edit_note.setEnabled(true);
                    edit_note.setSelection(edit_note.getText().length());
                } else {
                    pushNote(edit_note.getText().toString());
                }
            }
        });

        include_btn_left = (ImageView) findViewById(R.id.include_btn_left);
        include_btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same result logic as the back key in onKeyDown. The caller gets RESULT_OK only
                // once a save has gone through; otherwise it gets the default cancelled result.
                if (isSubmit) {
                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClean", isClean);
                    intent.putExtras(bundle);
                    EditNoteActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Title bar, back icon and text colors are set in code to match the theme chosen in
        // onCreate.
        if (StatusUtils.nightMode == 1) {
            include_rela.setBackgroundColor(getResources().getColor(R.color.title_bg_night));
            include_btn_left.setImageResource(R.drawable.back_night);
            btn_right.setTextColor(getResources().getColor(R.color.textGray));
            btn_center.setTextColor(getResources().getColor(R.color.textGray));

        } else {
            include_rela.setBackgroundColor(getResources().getColor(R.color.color_title_bg));
            include_btn_left.setImageResource(R.drawable.icon_left_back);
            btn_right.setTextColor(getResources().getColor(R.color.color_white));
            btn_center.setTextColor(getResources().getColor(R.color.color_white));
        }
        // Existing notes start locked until 修改 is tapped; new notes start in edit mode.
        if (noted.equals("1")) {
            btn_right.setText("修改");
            edit_note.setEnabled(false);
        } else {
            btn_right.setText("完成");
            // The keyboard request runs once, 500 ms later, on the Timer's own background thread
            // rather than the main thread.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {

                    InputMethodManager inputManager =

                            (InputMethodManager) edit_note.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.showSoftInput(edit_note, 0);

                }
            }, 500);
        }
    }

    /**
     * Every exit path, both back routes included, passes through here, so the keyboard is hidden
     * each time.
     */
    @Override
    public void finish() {
        super.finish();
        hideInputMethod();
    }

    /**
     * Uses the focused view's window token; if nothing holds focus, nothing is hidden.
     */
    protected void hideInputMethod() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key gives the same result as the back arrow and is consumed by returning
            // true, so no other back handling runs.
            if (isSubmit) {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isClean", isClean);
                intent.putExtras(bundle);
                EditNoteActivity.this.setResult(RESULT_OK, intent);
                finish();

            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 提交改题笔记
     */
    public void pushNote(final String content) {
        // The loading dialog is dismissed on every path: after the reply is handled, even if
        // parsing fails, or on a network error.
        loading.show();
        StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("note/write"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        Toast.makeText(context, jsonObject.getString("message"), 500).show();
                        // Once any save succeeds, isSubmit stays true for the life of the screen.
                        isSubmit = true;
                        // Checks the field as it is at reply time, not the posted content. For
                        // example, saving an empty field sets isClean to true, marking the note as
                        // cleared.
                        if (edit_note.getText().toString().equals("")) {
                            isClean = true;
                        } else {
                            isClean = false;
                        }
                        // Sent through mHandler, which sets the label to 修改, locks the field and
                        // hides the keyboard.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // On a code other than "1" the screen stays in edit mode, so 完成 can be
                        // tapped again.
                        Toast.makeText(context, jsonObject.getString("message"), 500).show();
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
                Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("hash", "111111");
                map.put("phone_id", "1");
                map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
                map.put("topic_id", topic_id);
                map.put("content", content);
                return map;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /*
     * 获取笔记内容
     */
    public void getNote() {
        // Loads the saved note for topic_id into the field. The field stays disabled, so loading
        // it does not unlock editing.
        loading.show();
        StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("note/get_detail_by_topic_id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Expects data to be an object with a content string. A missing key
                        // throws, the exception is caught, and the field stays empty.
                        edit_note.setText(json.getString("content"));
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
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("hash", "111111");
                map.put("phone_id", "1");
                map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
                map.put("topic_id", topic_id);
                return map;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
