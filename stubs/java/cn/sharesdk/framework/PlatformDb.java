/*
 * Stand-in for the social share/sign-in SDK's PlatformDb (cn.sharesdk): the stored account of a
 * Platform. Once authorised it holds a user id and a token for this device and platform, made from
 * the device's id and the platform's name; removing the account clears them.
 */
package cn.sharesdk.framework;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlatformDb {
    private String mUserId;
    private String mToken;

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    void save(String deviceId, String platform) {
        mUserId = id("user", deviceId, platform);
        mToken = id("token", deviceId, platform);
    }

    void remove() {
        mUserId = null;
        mToken = null;
    }

    private static String id(String kind, String deviceId, String platform) {
        String seed = kind + "/" + platform + "/" + deviceId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
