/*
 * Holds process-wide mutable static values shared across the app, with no synchronization.
 */
package com.callatra.utils;

import android.os.Bundle;

public class StatusUtils {
  // 是否是夜间模式  0 默认 ，1 夜间模式
    public static int nightMode = 0;
    //题数
    public static int questionNum = 0;

  public static String jpush_message;
    public static Bundle jpush_Bundle=null;
}
