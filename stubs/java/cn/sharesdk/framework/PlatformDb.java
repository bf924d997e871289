/*
 * Stand-in for the social share/sign-in SDK's PlatformDb (cn.sharesdk): the stored account of a
 * Platform. No account is ever authorised here, so it holds none.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
