package com.renvavo.fitsapp;

import org.junit.Test;
import android.extend.app.fragment.BaseFragment;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.product.*;
import com.renvavo.fitsapp.app.my.*;

public class CatalogueJobsScratchTest extends AppTestBase {
    void open(String name, BaseFragment f) {
        launch();
        BaseFragment.add(MainActivity.instance, f, true);
        settle(); sleep(500); settle();
        System.out.println("### " + name + " " + texts(activity));
    }
    @Test public void category() { open("Category", new CategoryFragment()); }
    @Test public void categoryList() { open("CategoryList", new CategoryListFragment()); }
    @Test public void msArea() { open("MsArea", new MsAreaFragment()); }
    @Test public void menArea() { open("MenArea", new MenAreaFragment()); }
    @Test public void mat() { open("Maternal", new MaternalandinfantFragment()); }
    @Test public void combine() { open("Combine", new CombineFragment()); }
    @Test public void combineModule() { open("CombineModule", new CombineModuleListFragment()); }
    @Test public void mainSearch() { open("MainSearch", new MainSearchActivity()); }
    @Test public void brandList() { open("BrandList", new BrandPavilionListFragment()); }
    @Test public void notice() { open("Notice", new UserStoreNoticeFragment()); }
}
