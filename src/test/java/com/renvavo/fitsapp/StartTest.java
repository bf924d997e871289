package com.renvavo.fitsapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A1/A2: the app starts from its launcher activity, skips the splash and lists the home tab's goods. */
public class StartTest extends AppTestBase {
    @Test
    public void launchSkipsSplashToHomeGoods() {
        launch();
        assertTrue(texts(activity).toString(), texts(activity).toString().contains("￥"));
        assertTrue(com.renvavo.fitsapp.app.login.LoginHelper.isLogin());
    }
}
