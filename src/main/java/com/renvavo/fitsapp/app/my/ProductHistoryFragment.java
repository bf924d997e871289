/*
 * Shows the products stored in the local browsing history as a two-column grid and lets each entry
 * be deleted. onCreateView reads every ProductItem once from ProductHistoryDBHelper and wraps each
 * in a ProductAdapterItem; no network request is made for the list itself. Each item loads its
 * image from imageInfo.url, sizes it to its grid cell and shows name and market price. Its delete
 * button removes the record from the database by goods_id and then removes the item from the
 * shared adapter.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.ProductHistoryDBHelper;

import java.util.List;

public class ProductHistoryFragment extends BaseFragment {

    private ScrollGridView mProductView;
    /**
     * Shared with every item so a delete can remove that item from the grid.
     */
    private BaseGridAdapter<AbsAdapterItem> mProductAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_product_history_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // 后退
        int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        ImageView back_button = (ImageView) view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });

        // 主界面
        id = ResourceUtil.getId(getAttachedActivity(), "home_button");
        ImageView home_button = (ImageView) view.findViewById(id);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "models_grid");
        mProductView = (ScrollGridView) view.findViewById(id);
        mProductAdapter = new BaseGridAdapter<>();
        mProductView.setAdapter(mProductAdapter);
        // Two columns; each item's image is fitted to the width of its cell in onUpdateView.
        mProductView.setNumColumns(2);
        // Queried once when the view is created, so records added or removed elsewhere appear only
        // after the view is created again; an empty result leaves the grid empty.
        List<ProductItem> list = ProductHistoryDBHelper.getInstance().queryAll(getAttachedActivity());
        for(ProductItem item : list){
            mProductAdapter.addItem(new ProductAdapterItem(item));
        }
        return view;
    }

    private class ProductAdapterItem extends AbsAdapterItem {

        ProductItem mItem;

        public ProductAdapterItem(ProductItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_product_history_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // The source is set with FIT_WIDTH decoding before startImageLoad, which starts the
            // actual load for that source.
            image.setImageDataSource(mItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            LogUtil.w(TAG, "setImageDataSource" + mItem.imageInfo.url);
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Sizes the image against the parent using FIT_IN_WIDTH with a ratio of 1.0f, so all
            // cells get images fitted to the same width.
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.goods_name);

            id = ResourceUtil.getId(getAttachedActivity(), "price");
            TextView price = (TextView) view.findViewById(id);
            // Appending an empty string turns the price into text for setText, shown in its
            // default string form.
            price.setText(mItem.goods_marketprice + "");

            // 删除浏览历史商品
            id = ResourceUtil.getId(getAttachedActivity(), "delect_button");
            ImageView delect_image = (ImageView) view.findViewById(id);
            delect_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The database record is deleted first by goods_id, then this item object is
                    // removed from the adapter so the grid matches the database.
                    ProductHistoryDBHelper.getInstance().delete(getAttachedActivity(), mItem.goods_id);
                    mProductAdapter.removeItem(ProductAdapterItem.this);
                }
            });
        }
    }
}
