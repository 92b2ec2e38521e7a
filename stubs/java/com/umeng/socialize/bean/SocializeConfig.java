// Stand-in for Umeng's SocializeConfig: no single-sign-on platform is set up, so there is no handler for any request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
