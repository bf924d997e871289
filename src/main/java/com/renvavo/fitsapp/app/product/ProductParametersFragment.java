/*
 * Product-detail tab that shows a product's attribute table followed by recommended products. Page
 * 1 clears the product waterfall adapter and puts a single ProductParameters header item into the
 * page list. When that header's view is created, it requests the product's attributes through
 * RequestManager and fills a grid with one name/value row per attribute. Every page also loads
 * main recommended products, 16 per page, into mWaterfallAdapter rather than into the page list.
 * onPageLoadFinish therefore receives only the header on page 1 and an empty list on later pages.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.loader.BaseParser;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.extend.widget.waterfall.BaseWaterfallAdapter;
import android.extend.widget.waterfall.WaterfallAdapterItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductAttributeInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.ProductAttributeResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductParametersFragment extends AbsPullScrollListViewFragment {

    /**
     * Set again each time the header view is created.
     */
    private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
    
    /**
     * Created once per fragment and kept across pages. Only a page-1 load clears it.
     */
    private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter = new BaseWaterfallAdapter<>();

    private PageInfo mPageInfo;
    private ScrollListView sListView;

    private ProductItem mProductItem;
	private ProductAttributeResponse mProductAttributeResponse;
	
    public ProductParametersFragment(int listItemLayout) {
        super(listItemLayout);
    }

    /**
     * The product whose goods_id is used for the attribute request.
     */
    public ProductParametersFragment(ProductItem productItem) {
		this.mProductItem = productItem;
	}

	private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData data) {
            if (null != data) {
                ProductItem item = (ProductItem) data.getData("item");
                add(getActivity(), new ProductDetailsFragment(item),  true);
            }
        }
    };

    @Override
    public void onPageLoadStart(int pageNumber) {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        // Final because both load callbacks capture it. Whatever it holds is delivered whether the
        // load succeeds or fails.
        final List<AbsAdapterItem> itemList = new ArrayList<>();

        // A fresh first page (initial load or pull refresh) empties the products and adds the
        // header again, so refreshing does not duplicate either.
        if(pageNumber == 1) {
        	mWaterfallAdapter.clear();
            itemList.add(new ProductParameters());
        }
        // Brand and type are empty strings, order is 0 and direction is ascending, so only the
        // page number varies between requests.
        ProductHelper.loadProductList(getAttachedActivity(),
        		ProductHelper.ProductFrom.MainRecommendProducts,
                new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(Context context,PageInfo pageInfo, ProductItem[] productList) {
                    	// A null or empty result adds no products, but the page still finishes as
                    	// a success.
                    	if (null != productList && productList.length > 0) {
                            int collcationlayoutResID = ResourceUtil.getLayoutId(context, "collocation_recommended_list_item");
                            for (ProductItem item : productList) {
                            	mWaterfallAdapter.addItem(ProductHelper.makeProductWaterfallAdapterItem(context, item, collcationlayoutResID, mItemClickListener));
                            }
                        }
                        onPageLoadFinish(itemList, true);
                    }

                    @Override
                    public void onProductLoadFailed(Context context,final BaseResponse response, ErrorInfo error) {
                        // On failure the header built for page 1 is still delivered, with the
                        // failure flag.
                        onPageLoadFinish(itemList, false);

                        if(null != response) {
                            showToast(response.error);
                        }
                    }
                },
                pageNumber, 16,
                "","", 0, false);
        
    }

    @Override
    public int getMaxPageNumber() {
        // Returns 1 whenever mPageInfo is null.
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }

    /**
     * Header item whose view holds the attribute grid. The grid is filled asynchronously after the
     * view is inflated.
     */
    private class ProductParameters extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_parameters_layout");
            View view = View.inflate(getAttachedActivity(),Layout,null);

            int id = ResourceUtil.getId(getAttachedActivity(), "product_parameters");
            // The list view is kept in a fragment field, so it always points at the most recently
            // created header view.
            sListView = (ScrollListView) view.findViewById(id);

            mGridAdapter = new BaseGridAdapter<>();
            // The callback captures this local alias, so rows go into the adapter made for this
            // view even if a later onCreateView replaces mGridAdapter.
            final BaseGridAdapter<AbsAdapterItem> gridAdapter = mGridAdapter;
            sListView.setAdapter(mGridAdapter);
            mGridAdapter.clear();
            // A new attribute request is sent each time the header view is created.
            RequestManager.loadProductAttribute(getAttachedActivity(), mProductItem.goods_id,  new RequestManager.RequestCallback() {
				
				@Override
				public void onRequestResult(int pRequestCode, long pTaskId, BaseResponse response,
						BaseParser.DataFrom pDataFrom) {
					// A result code of 0 counts as success. The response is then cast to
					// ProductAttributeResponse.
					if (0 == response.resultCode) {
						mProductAttributeResponse = (ProductAttributeResponse) response;
						// Missing data or goods_info leaves the grid empty. Otherwise one row is
						// added per attribute, in server order.
						if (null != mProductAttributeResponse.datas && null != mProductAttributeResponse.datas.goods_info) {
							for(ProductAttributeInfo.AttrItem mAttrItem: mProductAttributeResponse.datas.goods_info.goods_attr){
								gridAdapter.addItem(new ProductParametersItem(mAttrItem));
							}
						}
					}
				}
				
				// Errors are ignored, so the grid simply stays empty.
				@Override
				public void onRequestError(int pRequestCode, long pTaskId, ErrorInfo error) {
					
				}
			});
            
            return view;
        }

        /**
         * Nothing to rebind here, because the grid's contents come only from the request started
         * in onCreateView.
         */
        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * One row of the attribute grid, showing a single attribute's name and value.
     */
    private class ProductParametersItem extends AbsAdapterItem {
    	private ProductAttributeInfo.AttrItem mAttrItem;
    	public ProductParametersItem(ProductAttributeInfo.AttrItem item) {
			this.mAttrItem = item;
		}
    	
		@Override
        public View onCreateView(int position, ViewGroup parent) {

            // The row view is only inflated here. Its text is set in onUpdateView.
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_parameters_item");
            View view = View.inflate(getAttachedActivity(),layout,null);

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            // Both texts are set on every update, so a reused row view shows this item's attribute
            // rather than a previous one's.
            int id = ResourceUtil.getId(getAttachedActivity(),"name");
            TextView name = (TextView)view.findViewById(id);
            name.setText(mAttrItem.name);

            id = ResourceUtil.getId(getAttachedActivity(),"value");
            TextView value = (TextView)view.findViewById(id);
            value.setText(mAttrItem.value);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

}
