package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.extend.app.fragment.BaseFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.product.CategoryFragment;
import com.renvavo.fitsapp.app.product.CategoryListFragment;
import com.renvavo.fitsapp.app.product.MainSearchActivity;
import com.renvavo.fitsapp.app.product.MaternalandinfantFragment;
import com.renvavo.fitsapp.app.product.MenAreaFragment;
import com.renvavo.fitsapp.app.product.MsAreaFragment;

/** F1–F4 and F12: the category hubs, the area pages, the tag lists and the old search screen. */
public class CatalogueJobsHubsTest extends CatalogueJobsBaseTest {

    /** F1: a category tile lists its goods, a recommended card's heart adds and removes the favourite, the 搭配 tab lists combines. */
    @Test
    public void categoryHub() {
        View hub = open(new CategoryFragment());
        shows("外套");
        tapText(hub, "外套");
        assertFalse(texts(shows("羊毛呢大衣")).contains("碎花连衣裙"));
        back();

        View heart = in(holder(hub, "碎花连衣裙"), "collect_name");
        tap(heart);
        assertEquals("收藏成功！！！", lastToast());
        assertTrue(favourite("goods", "250"));
        tap(heart);
        assertEquals("取消成功！！！", lastToast());
        assertFalse(favourite("goods", "250"));

        tapText(hub, "搭配");
        shows("约会");
        tapText(hub, "约会");
        assertFalse(texts(shows("约会甜美")).contains("周末休闲"));
    }

    /** F1's failure answer: a heart that is out of date shows the server's error, takes the favourite as set, and the next tap removes it. */
    @Test
    public void staleHeartTakesServerRefusalAsCollected() {
        open(new CategoryFragment());
        View heart = in(holder(shows("碎花连衣裙"), "碎花连衣裙"), "collect_name");
        waitFor(heart::hasOnClickListeners);
        get("member_favorites/goods_favorites_add", "key=" + key() + "&goods_id=250");
        tap(heart);
        assertEquals("已经收藏过了", lastToast());
        tap(heart);
        assertEquals("取消成功！！！", lastToast());
        assertFalse(favourite("goods", "250"));
    }

    /** F2 and F4: the areas' category tiles and tags open goods lists, combine tiles open combine lists, search opens the search screen. */
    @Test
    public void categoryListAreasAndTags() {
        View list = open(new CategoryListFragment());
        shows("外套");
        tapText(list, "搜索");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), search.getComponent().getClassName());

        tapText(list, "男士单品");
        shows("男士衬衫");
        tapText(list, "男士衬衫");
        assertFalse(texts(shows("格子衬衫")).contains("休闲长裤"));
        back();

        tapText(list, "热卖");
        View tagged = shows("牛仔短外套");
        assertFalse(texts(tagged).contains("圆领卫衣"));
        tapText(tagged, "牛仔短外套");
        assertTrue(texts(shows("立即购买")).contains("￥ 259.0"));
        back();
        back();

        tapText(list, "女士搭配");
        shows("通勤");
        tapText(list, "通勤");
        assertFalse(texts(shows("冬日大衣")).contains("约会甜美"));
    }

    /** F3: the three area pages; an empty search box searches for "女装". */
    @Test
    public void areaPages() {
        View women = open(new MsAreaFragment());
        tap(in(women, "main_search_layout"));
        FragmentActivity search = Robolectric.buildActivity(FragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("女装", ((EditText) view(search, "main_input")).getText().toString());
        tapText(women, "搭配");
        shows("约会");
        tapText(women, "约会");
        assertFalse(texts(shows("约会甜美")).contains("周末休闲"));
        back();

        add(new MenAreaFragment());
        View men = shows("男士衬衫");
        tapText(men, "男士衬衫");
        assertFalse(texts(shows("格子衬衫")).contains("休闲长裤"));
        back();

        add(new MaternalandinfantFragment());
        View mothers = shows("孕妇装");
        tapText(mothers, "妇婴搭配");
        shows("亲子出游");
        tapText(mothers, "亲子出游");
        shows("妈妈和宝宝一起。");
    }

    /** F3: the 搭配 tab chosen before the 单品 tab has its answers shows only its own tiles and combines. */
    @Test
    public void areaTabChosenEarly() {
        launch();
        // The page is built and its tab switched with no main-thread run in between, so no answer comes first.
        BaseFragment.add(MainActivity.instance, new MsAreaFragment(), true);
        activity.getSupportFragmentManager().executePendingTransactions();
        tapText(top(activity), "搭配");
        View women = shows("约会甜美");
        assertEquals(Arrays.asList("全部", "休闲", "通勤", "约会"), texts((View) in(women, "shopping_list")));
        assertFalse(texts((View) in(women, "shopping_recommended")).contains("碎花连衣裙"));
    }

    /** F12: a search lists the matching goods and keeps the word in the history; clear empties it; a result opens its details. */
    @Test
    public void oldSearchScreen() {
        View screen = open(new MainSearchActivity());
        EditText input = in(screen, "main_input");
        input.setText("卫衣");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(texts(shows("圆领卫衣")).contains("碎花连衣裙"));
        input.setText("没有的东西");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> !texts(screen).contains("圆领卫衣")));
        input.setText("卫衣");

        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        assertTrue(texts(screen).toString(), texts(screen).contains("删除"));
        tapText(screen, "清除搜索历史");
        assertFalse(texts(screen).contains("删除"));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapText(shows("印花卫衣"), "印花卫衣");
        assertTrue(texts(shows("立即购买")).contains("￥ 169.0"));
    }
}
