package com.callatra.adapter;

/**
 * @Description:适配器中数据改变监听回调
 */
public interface IChildDataListener {
	/**
	 * Called with the item count of the chapter whose data changed.
	 */
	void onChildDataChange(int count);
}
