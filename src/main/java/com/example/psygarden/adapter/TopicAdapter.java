/*
 * An adapter whose constructor at once posts token, secret, user id and list type to the topic
 * list endpoint. On a reply with code "200" it swaps in the returned data array and refreshes; any
 * other reply shows the server message as a toast, and a request failure shows url_error. Until a
 * good reply arrives it reports no rows, and each instance makes exactly one request, so reloading
 * means building a new adapter.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.R;
import com.callatra.http.HttpClient;
import com.callatra.prefs.PreferenceUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子帖子列表：从服务器取一类帖子（type：topic 某人发表的，1 某人回复的，2 回复某人帖子的，collect 某人收藏的，all 全部），
 * 未读的回复标“新”。
 */
public class TopicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount is 0 before the response.
     */
    private JSONArray rows = new JSONArray();

    public TopicAdapter(Context context, String userId, String type) {
        this.context = context;
        AjaxParams params = new AjaxParams();
        params.put("token", PreferenceUtil.getString("token", context));
        params.put("secret", PreferenceUtil.getString("secret", context));
        params.put("user_id", userId);
        params.put("type", type);
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Circle/Topic/lists", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // If the reply isn't JSON or has no data array, the exception is logged and
                    // the rows stay as they were.
                    JSONObject json = new JSONObject((String) o);
                    // The code is read with optString, so a numeric 200 matches as well as the
                    // string "200".
                    if (json.optString("code").equals("200")) {
                        rows = json.getJSONArray("data");
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(TopicAdapter.this.context, json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // errorNo and strMsg are not used; every failure shows the same message.
                Toast.makeText(TopicAdapter.this.context, R.string.url_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null for an element that is not an object.
        return rows.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to particular topics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then recycled. Every field is set on each bind so a
            // recycled row keeps no old values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        }
        JSONObject row = rows.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText(row.optString("title"));
        ((TextView) convertView.findViewById(R.id.tv_topic_content)).setText(row.optString("nickname") + "：" + row.optString("content"));
        ((TextView) convertView.findViewById(R.id.tv_topic_time)).setText(row.optString("time"));
        // Only the exact string "1" shows the marker; any other value or a missing key hides it.
        convertView.findViewById(R.id.iv_topic_new).setVisibility(row.optString("is_new").equals("1") ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
