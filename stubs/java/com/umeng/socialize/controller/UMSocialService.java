// Stand-in for Umeng's UMSocialService: the share service, here with no platform set up.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

    SocializeConfig getConfig();
}
