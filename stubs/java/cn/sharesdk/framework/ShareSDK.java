/*
 * Stand-in for the social share/sign-in SDK's entry point (cn.sharesdk): keeps the app's context
 * (the device, for the platforms' accounts) and hands out the platforms this app names (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The platform of that NAME, or null for a name this app does not use. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name))
            return new QQ();
        if (Wechat.NAME.equals(name))
            return new Wechat();
        if (WechatMoments.NAME.equals(name))
            return new WechatMoments();
        if (SinaWeibo.NAME.equals(name))
            return new SinaWeibo();
        return null;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
