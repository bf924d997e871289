package com.renvavo.fitsapp;

import org.junit.Test;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.extend.app.fragment.BaseFragment;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.product.*;
import com.renvavo.fitsapp.app.my.*;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueJobsScratchTest extends CatalogueJobsBaseTest {
    @Test public void f12() {
        View v = open(new MainSearchActivity());
        EditText in = in(v, "main_input");
        in.setText("卫衣");
        in.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(); sleep(300); settle();
        System.out.println("### 1 " + texts(v));
        tapText(v, "圆领卫衣");
        System.out.println("### 2 " + texts(top()));
    }
    @Test public void f13() {
        View v = open(new CombineModuleListFragment());
        tap(in(v, "brandpavilion"));
        sleep(300); settle(); v = top();
        System.out.println("### 3 " + texts(v));
        ViewGroup g = in(v, "brandpavilion_recommendtion");
        System.out.println("### 4 " + g.getChildCount());
        tap(g.getChildAt(0)); v = top();
        System.out.println("### 5 " + texts(v));
        v = open(new BrandPavilionListFragment());
        sleep(300); settle(); v = top();
        tapText(v, "男装"); sleep(300); settle();
        g = in(v, "brandpavilion_recommendtion");
        System.out.println("### 6 " + g.getChildCount() + texts(v));
        tap(g.getChildAt(0)); v = top();sleep(300); settle();
        System.out.println("### 7 " + texts(top()));
    }
    @Test public void f14() {
        View v = open(new CombineFragment());
        tap(in(v, "shiyouguest"));
        System.out.println("### 8 " + texts(top()));
        tap(in(v, "brandpavilion"));
        System.out.println("### 9 " + top());
    }
}
