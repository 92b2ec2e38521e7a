// Stand-in for Umeng's UMSsoHandler: takes the result of a platform's sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
