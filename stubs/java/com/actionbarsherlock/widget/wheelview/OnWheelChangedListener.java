// Stand-in for the wheel widget's change listener (kankan-style wheel placed in ActionBarSherlock's package; not served).
package com.actionbarsherlock.widget.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
