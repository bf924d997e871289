/*
 * Shows a static showcase screen with back, fitting-room and cart buttons, two three-column grids
 * and a vertical list whose rows each hold a horizontal strip. onCreateView sets the layout id,
 * calls the base onCreateView to get the root view, finds every child view by resource name
 * through ResourceUtil, and fills each adapter with a fixed number of placeholder items. No item
 * carries data: grid cells only clear or set fixed text when bound, and strip items inflate a
 * layout and leave it as is. The cart button reads the shared login state through LoginHelper.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.HorizontalScrollListView;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

public class ShiFanGuestFragment extends BaseFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base onCreateView is called only after mLayoutResID is set, and the view it returns
        // is the root that every later findViewById searches.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),"shifanguest_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_back");
        View shifanguest_back = view.findViewById(id);
        shifanguest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"后退");
                // Back is handed to the attached activity's own back handling.
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_fitting");
        View shifanguest_fitting = view.findViewById(id);
        shifanguest_fitting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"试衣间！");
                // Opens the try-on scene through MainActivity with the attached activity.
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_shopping");
        View shifanguest_shopping = view.findViewById(id);
        shifanguest_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"购物车！");
                // A logged-out user is sent to LoginActivity with request code 1 and the cart is
                // not opened; a logged-in user's key from the stored login response is passed to
                // the new ShoppingCartFragment.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(ShiFanGuestFragment.this, 1);
                } else {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(ShiFanGuestFragment.this.getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shifanguest");
        GridView shifanguest = (GridView) view.findViewById(id);
        BaseGridAdapter<AbsAdapterItem> shifanguest_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        // Three columns and six items give two rows of three; the adapter is attached, then
        // cleared and filled, so the grid holds exactly six items each time the view is created.
        shifanguest.setNumColumns(3);
        shifanguest.setAdapter(shifanguest_Adapter);
        shifanguest_Adapter.clear();
        for (int i = 0; i < 6; i++) {
            shifanguest_Adapter.addItem(new ShiFanGuest());
        }
        // The second grid repeats the same three-column, six-item setup but with ShiFanGuestNew
        // cells.
        id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_new");
        GridView shifanguest_new = (GridView) view.findViewById(id);
        BaseGridAdapter<AbsAdapterItem> shifanguest_new_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        shifanguest_new.setNumColumns(3);
        shifanguest_new.setAdapter(shifanguest_new_Adapter);
        shifanguest_new_Adapter.clear();
        for (int i = 0; i < 6; i++) {
            shifanguest_new_Adapter.addItem(new ShiFanGuestNew());
        }
        id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_list");
        ScrollListView shifanguest_list = (ScrollListView) view.findViewById(id);
        BaseAdapter<AbsAdapterItem> shifanguest_list_adapter = new BaseAdapter<AbsAdapterItem>();
        // Two vertical rows, each a WeekDailyOfTOP holding its own horizontal strip.
        shifanguest_list.setAdapter(shifanguest_list_adapter);
        shifanguest_list_adapter.clear();
        for (int i = 0; i < 2; i++) {
            shifanguest_list_adapter.addItem(new WeekDailyOfTOP());
        }
        return view;
    }

    // List row holding a horizontal list of collocation items
    private class WeekDailyOfTOP extends AbsAdapterItem {

    /**
     * Each created row builds a fresh adapter with ten ShiFanGuestListCollocation items, so a
     * strip is filled once per inflation; the id "shifanguest_list" is looked up inside the row's
     * own layout, not in the fragment's vertical list.
     */
    @Override
    public View onCreateView(int position, ViewGroup parent) {

        int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shifanguest_list_collocation");
        View view = View.inflate(getAttachedActivity(), layout, null);
        int id = ResourceUtil.getId(getAttachedActivity(),"shifanguest_list");
        HorizontalScrollListView shifanguest_list = (HorizontalScrollListView) view.findViewById(id);
        BaseAdapter<AbsAdapterItem> shifanguest_list_adapter = new BaseAdapter<AbsAdapterItem>();
        shifanguest_list.setAdapter(shifanguest_list_adapter);
        shifanguest_list_adapter.clear();
        for (int i = 0; i < 10; i++) {
            shifanguest_list_adapter.addItem(new ShiFanGuestListCollocation());
        }
        return view;
    }

    /**
     * The bind, load and recycle hooks do nothing, so a reused row keeps the ten strip items it
     * was created with.
     */
    @Override
    public void onUpdateView(View convertView, int position, ViewGroup parent) {

    }

    @Override
    public void onLoadViewResource(View convertView, int position, ViewGroup parent) {

    }

    @Override
    public void onRecycleViewResource(View convertView, int position, ViewGroup parent) {

    }

    /**
     * Strip item that only inflates brand_list_item; it binds no data and has no load or recycle
     * work.
     */
    private class ShiFanGuestListCollocation extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_list_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View convertView, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View convertView, int position, ViewGroup parent) {
        }

        @Override
        public void onRecycleViewResource(View convertView, int position, ViewGroup parent) {

        }
    }
}
        /**
         * Cell for the first grid; it inflates the same shifanguest_new_layout as ShiFanGuestNew
         * and binds the same way, so both grids look alike.
         */
        private class ShiFanGuest extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shifanguest_new_layout");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        /**
         * Runs on every bind: clears head_num, sets the portrait to FIT_CENTER and sizes it
         * against the parent through ViewTools with FIT_IN_WIDTH and 1.0f, and writes fixed
         * category text; no image is loaded here.
         */
        @Override
        public void onUpdateView(View convertView, int position, ViewGroup parent) {


            int id = ResourceUtil.getId(getAttachedActivity(), "head_num");
            TextView head_num = (TextView) convertView.findViewById(id);
            head_num.setText("");
            id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
            ShapeImageView image =  (ShapeImageView) convertView.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
            id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_name");
            TextView shiyouguest_name = (TextView) convertView.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_coll");
            TextView shiyouguest_coll = (TextView) convertView.findViewById(id);
            shiyouguest_coll.setText("从事商品类目");
        }

        /**
         * No image is loaded for these cells, so there is nothing to start here.
         */
        @Override
        public void onLoadViewResource(View convertView, int position, ViewGroup parent) {
        }

            @Override
            public void onRecycleViewResource(View convertView, int position, ViewGroup parent) {

            }

        }
		//新入项
        private class ShiFanGuestNew extends AbsAdapterItem {

        /**
         * Cell for the new-entries grid, created and bound exactly like ShiFanGuest.
         */
        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shifanguest_new_layout");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View convertView, int position, ViewGroup parent) {


            int id = ResourceUtil.getId(getAttachedActivity(), "head_num");
            TextView head_num = (TextView) convertView.findViewById(id);
            head_num.setText("");
            id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
            ShapeImageView image =  (ShapeImageView) convertView.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
            id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_name");
            TextView shiyouguest_name = (TextView) convertView.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_coll");
            TextView shiyouguest_coll = (TextView) convertView.findViewById(id);
            shiyouguest_coll.setText("从事商品类目");
        }

        @Override
        public void onLoadViewResource(View convertView, int position, ViewGroup parent) {

        }

            /**
             * Nothing was loaded for the cell, so recycling has nothing to release.
             */
            @Override
            public void onRecycleViewResource(View convertView, int position, ViewGroup parent) {

            }

        }

    }
