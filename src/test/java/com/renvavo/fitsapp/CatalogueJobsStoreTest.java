package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.UserStoreNoticeFragment;
import com.renvavo.fitsapp.app.product.BrandPavilionListFragment;
import com.renvavo.fitsapp.app.product.CombineFragment;
import com.renvavo.fitsapp.app.product.CombineModuleListFragment;

/** F13, F15 and F17: the brand pavilion, the own micro-store page and its description. */
public class CatalogueJobsStoreTest extends CatalogueJobsBaseTest {

    /** F13: a brand tag lists its brands; a tile opens the brand's shop or its goods. */
    @Test
    public void brandPavilion() {
        View module = open(new CombineModuleListFragment());
        tap(in(module, "brandpavilion"));
        View pavilion = shows("品牌馆");
        ViewGroup brands = in(pavilion, "brandpavilion_recommendtion");
        // The first tab, the recommended brands, is selected and loaded on opening.
        assertTrue(waitFor(() -> brands.getChildCount() > 0));
        tapText(pavilion, "男装");
        waitFor(() -> brands.getChildCount() == 1);
        tap(brands.getChildAt(0));
        in(top(activity), "quan_list");

        View list = add(new BrandPavilionListFragment());
        tapText(shows("女装"), "女装");
        ViewGroup tiles = in(list, "brandpavilion_recommendtion");
        waitFor(() -> tiles.getChildCount() == 2);
        tap(tiles.getChildAt(0));
        View goods = shows("羊毛呢大衣");
        assertTrue(texts(goods).contains("木棉"));
        assertFalse(texts(goods).contains("牛仔短外套"));
    }

    /** F15: from the cart's store header to the own micro-store, whose tabs list the favourite goods and combines. */
    @Test
    public void ownMicroStore() {
        View combines = open(new CombineFragment());
        tapText(shows("约会甜美"), "约会甜美");
        View details = shows("碎花裙加开衫。");
        tap(in(details, "into_room"));
        tap(in(details, "add_cart"));
        assertEquals("加入购物车成功!!!", lastToast());
        back();
        tap(in(combines, "collocation_shoppingcart"));
        View cart = shows("木棉女装旗舰店");
        tapText(cart, "木棉女装旗舰店");
        tap(in(cart, "cart_head"));

        View store = shows("关注搭配");
        assertTrue(texts(store).toString(), texts(store).toString().contains("的微店"));
        tapText(store, "关注搭配");
        shows("约会甜美");
        tapText(store, "关注单品");
        assertEquals("没有关注单品哦，赶紧去关注一个！", lastToast());
        assertFalse(texts(store).contains("约会甜美"));
    }

    /** F17: the description is saved to the shop. */
    @Test
    public void storeDescription() {
        View notice = open(new UserStoreNoticeFragment());
        ((TextView) in(notice, "content")).setText("新品每周一上架");
        tap(in(notice, "ensure_button"));
        assertEquals("修改成功", lastToast());
        assertTrue(get("member_mshop/shopinfo", "member_id=" + LoginHelper.getLoginResponse().datas.member_id)
                .contains("\"m_desc\":\"新品每周一上架\""));
    }
}
