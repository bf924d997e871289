package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import android.os.Looper;
import android.view.View;

import com.renvavo.fitsapp.app.product.CombineFeferenceFragment;
import com.renvavo.fitsapp.app.product.ProductCumulativeAssessmentFragment;
import com.renvavo.fitsapp.app.product.ProductDetailsListFragment;
import com.renvavo.fitsapp.app.product.ProductParametersFragment;
import com.renvavo.fitsapp.app.product.SelectProduct;

/** F10 and F11: the alternative product page, its parameters, reviews and related combines. */
public class CatalogueJobsProductTest extends CatalogueJobsBaseTest {

    /** F10: the product with its store and the store's goods; favourite the product, follow the store, open a related product. */
    @Test
    public void alternativeProductPage() {
        View page = open(new ProductDetailsListFragment(product("250")));
        List<String> seen = texts(shows("木棉女装旗舰店"));
        assertTrue(seen.toString(), seen.contains("碎花连衣裙") && seen.contains("￥ 289.0") && seen.contains("5000"));

        tap(in(page, "into_room"));
        assertEquals("收藏成功！！！", lastToast());
        assertTrue(favourite("goods", "250"));

        tap(in(page, "store_focus"));
        assertEquals("关注成功！！！", lastToast());
        assertTrue(favourite("store", "1"));
        tap(in(page, "store_focus"));
        assertEquals("关注取消！！！", lastToast());
        assertFalse(favourite("store", "1"));

        tapText(page, "长款风衣");
        assertTrue(texts(shows("立即购买")).contains("￥ 459.0"));

        // The goods of another store list that store's goods.
        add(new ProductDetailsListFragment(product("259")));
        assertFalse(texts(shows("格子衬衫")).contains("长款风衣"));
    }

    /** F10: picking a colour, then a size, selects the goods that has both. */
    @Test
    public void selectColourThenSize() {
        launch();
        String[] picked = new String[1];
        View select = add(new SelectProduct(product("270"), false, id -> picked[0] = id, key()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the spec rows come 1 s later
        settle();
        tapText(select, "灰色");
        tapText(select, "M");
        tap(in(select, "select_product_true"));
        assertEquals("285", picked[0]);
    }

    /** F11 (and F9 on a review): parameters, reviews with a follow on the reviewer, related combines with a heart. */
    @Test
    public void parametersReviewsAndRelatedCombines() {
        open(new ProductParametersFragment(product("250")));
        List<String> rows = texts(shows("木棉"));
        assertEquals("[品牌, 木棉, 分类, 连衣裙, 颜色, 蓝色, 尺码, S]", rows.toString());

        View reviews = add(new ProductCumulativeAssessmentFragment(product("250")));
        shows("面料舒服，颜色好看");
        tap(in(holder(reviews, "尺码偏小一点"), "evaluation_focus"));
        assertEquals("关注成功！！！", lastToast());
        assertTrue(get("sns_friend/is_friend", "key=" + key() + "&friend_tomid=1").contains("\"is_friend\":1"));

        View related = add(new CombineFeferenceFragment(product("250")));
        shows("碎花裙加开衫。");
        tap(in(related, "like"));
        assertEquals("收藏成功！！！", lastToast());
        assertTrue(favourite("combine_goods", "3"));
    }
}
