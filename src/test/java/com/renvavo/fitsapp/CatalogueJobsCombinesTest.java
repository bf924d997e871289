package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renvavo.fitsapp.app.product.CombineFragment;
import com.renvavo.fitsapp.app.product.CombineModuleListFragment;

/** F5–F9, F14 and F16: browsing combines, their details, favourite, share, follow, the author and showcase pages. */
public class CatalogueJobsCombinesTest extends CatalogueJobsBaseTest {

    /** Whether the signed-in device follows the member. */
    private static boolean follows(String memberId) {
        return get("sns_friend/is_friend", "key=" + key() + "&friend_tomid=" + memberId).contains("\"is_friend\":1");
    }

    /** F5 and F7 (card): a category tile lists its combines, whose card heart adds the favourite; the module list's areas lead on. */
    @Test
    public void browseCombines() {
        View combines = open(new CombineFragment());
        shows("周末休闲");
        tapText(combines, "约会");
        View list = shows("约会甜美");
        assertFalse(texts(list).contains("周末休闲"));
        tap(in(holder(list, "印花少女"), "collect_name"));
        assertEquals("加入试衣间成功！！！", lastToast());
        assertTrue(favourite("combine_goods", "6"));
        tapText(list, "印花少女");
        assertTrue(texts(shows("卫衣、吊带裙和项链。")).contains("吊带连衣裙"));

        View module = add(new CombineModuleListFragment());
        shows("风格");
        tapText(module, "男士搭配");
        shows("商务");
        tapText(module, "商务");
        assertFalse(texts(shows("商务男士")).contains("周末休闲"));
    }

    /** F6, F7 and F8: the details show the combine and its goods; the heart adds and removes the favourite; share completes. */
    @Test
    public void combineDetailsFavouriteAndShare() {
        open(new CombineFragment());
        tapText(shows("约会甜美"), "约会甜美");
        View details = shows("碎花裙加开衫。");
        List<String> seen = texts(details);
        assertTrue(seen.toString(), seen.contains("阿木的微店") && seen.contains("针织开衫") && seen.contains("￥ 887.00"));

        tap(in(details, "into_room"));
        assertEquals("收藏成功！！！", lastToast());
        assertTrue(favourite("combine_goods", "3"));
        tap(in(details, "into_room"));
        assertEquals("取消成功！！！", lastToast());
        assertFalse(favourite("combine_goods", "3"));

        tap(in(details, "share"));
        tap(in(top(activity), "share_to_qq"));
        assertEquals("分享到QQ完成!", lastToast());
        back();

        tapText(details, "皮质手提包");
        assertTrue(texts(shows("立即购买")).contains("￥ 399.0"));
    }

    /** F9 and F16: follow the author from the combine, see it on the author page and unfollow there. */
    @Test
    public void followAuthor() {
        open(new CombineFragment());
        tapText(shows("约会甜美"), "约会甜美");
        View details = shows("阿木的微店");
        tap(in(details, "with_focus"));
        assertEquals("关注成功！！！", lastToast());
        assertTrue(follows("2"));

        tap(in(details, "head_portrait"));
        View author = shows("印花卫衣配百褶裙。");
        assertTrue(texts(author).contains("阿木的微店"));
        // The store's cover is the server's u/cover.png, 108 x 52.
        ImageView cover = in(author, "goods_title");
        assertTrue(waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 52));
        tap(in(author, "goods_focus"));
        assertEquals("关注取消！！！", lastToast());
        assertFalse(follows("2"));
    }

    /** F14: the showcase list opens from the combine screen. */
    @Test
    public void showcase() {
        View combines = open(new CombineFragment());
        tap(in(combines, "shiyouguest"));
        assertTrue(texts(top(activity)).contains("从事商品类目"));
    }
}
