// Stand-in for the kankan-style wheel widget that the code places in ActionBarSherlock's package (not served): a list whose tapped row becomes the current item.
package com.actionbarsherlock.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private int current;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int old = current;
                setCurrentItem(position);
                for (OnWheelChangedListener l : listeners) {
                    l.onChanged(WheelView.this, old, position);
                }
            }
        });
    }

    /** The list shows as many rows as its height holds. */
    public void setVisibleItems(int count) {
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int index) {
        current = index;
        setSelection(index);
    }

    public int getCurrentItem() {
        return current;
    }
}
