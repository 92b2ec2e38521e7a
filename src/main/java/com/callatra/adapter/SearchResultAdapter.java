/*
 * Lists matching questions with their number and title in the platform two-line row. Both strings
 * go through mark, which escapes them and colours every occurrence of the search key red.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.QuestionInfoBean;

import java.util.List;

/**
 * 搜索结果：题号和题干，关键字标红
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionInfoBean> list;
    private String key;

    public SearchResultAdapter(Context context, List<QuestionInfoBean> list, String key) {
        this.context = context;
        this.list = list;
        this.key = key;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are question ids, so click callbacks receive the question itself instead of a
        // list index.
        return list.get(position).getQuestion_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(mark(list.get(position).getNumber()));
        ((TextView) view.findViewById(android.R.id.text2)).setText(mark(list.get(position).getTitle()));
        return view;
    }

    private CharSequence mark(String text) {
        // The text is escaped first so any markup inside a question shows literally; a null text
        // becomes empty.
        String html = TextUtils.htmlEncode(text == null ? "" : text);
        if (!TextUtils.isEmpty(key)) {
            // The key is escaped the same way so it matches the escaped text, and String.replace
            // colours every case-sensitive occurrence. Example: text "a<b" with key "<" becomes
            // "a&lt;b", then "a<font color='#E53935'>&lt;</font>b", which shows a<b with a red
            // "<".
            html = html.replace(TextUtils.htmlEncode(key), "<font color='#E53935'>" + TextUtils.htmlEncode(key) + "</font>");
        }
        return Html.fromHtml(html);
    }
}
