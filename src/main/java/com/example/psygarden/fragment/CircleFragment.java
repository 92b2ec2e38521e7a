/*
 * Inflates fragment_circle and binds its list to a TopicAdapter that requests the "all" type with
 * an empty user id.
 */
package com.example.psygarden.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callatra.R;
import com.example.psygarden.adapter.TopicAdapter;

/**
 * 首页--圈子：圈子里的全部帖子
 */
public class CircleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_topics);
        // The empty view stays visible until the adapter's request returns rows.
        listView.setEmptyView(view.findViewById(R.id.tv_topics_empty));
        // A new adapter, and so a new request, is made each time the view is created.
        listView.setAdapter(new TopicAdapter(getActivity(), "", "all"));
        return view;
    }
}
