package com.renvavo.fitsapp;

import org.junit.Test;
import android.extend.app.fragment.BaseFragment;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.product.*;
import com.renvavo.fitsapp.app.my.*;

public class MyScreensJobsScratchTest extends AppTestBase {
    @Test public void statics() {
        launch();
        BaseFragment[] fs = {new UserWalletFragment(), new UserMoneydetailFragment(), new UserCommissionFragment(), new UserCommissonDetailFragment(),
            new UserCommissionRuleFragment(), new UserPayPasswardFragment(), new UserMyCardsFragment(), new UserClientFragment(), new UserClientOrderFragment(),
            new UserStoreHeadFragment(), new UserStoreLevelFragment(), new UserWechatFragment(), new EditPictureFragment(), new OrderDetailsFragment(12.5f),
            new ShoppingCartOrderStatusFragment(), new PorductDiscountStoresFragment(), new ProductItemFragmet(), new CombineRecommengItemListFragment(),
            new ItemRecommendtionItemListFragment(), new MyMessageFragment(), new UserCenterFragment(), new BeautifythepicturesFragment(),
            new CollectProductFragment(), new ProductHistoryFragment(), new MyPublishCombineFragment(), new CombineInReleaseFragment(), new CombineReleasedFragment(),
            new UserHelpFragment(), new UserSetFragment(), new UserStoreGroupFragment()};
        for (BaseFragment f : fs) {
            try {
                BaseFragment.add(MainActivity.instance, f, true);
                settle(); sleep(300); settle();
                System.out.println("### " + f.getClass().getSimpleName() + " " + (f.getView() == null ? "noview" : texts(activity).size()) + " " + lastToast());
            } catch (Throwable t) {
                System.out.println("### " + f.getClass().getSimpleName() + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
