// Stand-in for Umeng's SHARE_MEDIA: the share platforms (none is set up).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
