/*
 * Shows the orders fetched for a user key and a set of order ids, and lets the user rate each
 * order and each goods item in it, then submit each order's rating on its own. onCreateView
 * requests the order list and adds one ShoppingCartTransactionEvaluation row for every order_list
 * entry in every order group. Each order row nests one GoodsEvaluation row per goods item. The
 * order row holds three star scores, an anonymous flag and per-goods arrays, and each goods row
 * writes its id, score and comment into those arrays at its own index. Tapping an order's
 * evaluation button sends that order's data and, on success, opens
 * ShoppingCartEvaluationSuccesFragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.OrderInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.OrderListResponse;

public class ShoppingCartTransactionEvaluationFragment extends BaseFragment {

    private ScrollListView checkstand_item;
    private BaseAdapter<AbsAdapterItem> checkstand_item_adapter;

    /**
     * User key sent with both the order-list request and every orderEvaluate request made from the
     * order rows.
     */
    String userkey;

    /**
     * All of these ids are sent together in a single loadOrderList call.
     */
    private String orderIds[];

    /**
     * Both arguments are stored here because onCreateView sends them in the order-list request, so
     * they must be set before the view is created.
     */
    public ShoppingCartTransactionEvaluationFragment(String key, String[] order){
        orderIds=order;
        userkey=key;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView is called, so the base class call can see it; the view
        // that call returns is then searched for the back button and the order list.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
                "shopping_cart_transaction_evaluation_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final int id = ResourceUtil.getId(getAttachedActivity(),
                "checkstand_back");
        View makesure_back=view.findViewById(id);
        // The back control hands off to the activity's own back handling instead of removing this
        // fragment directly.
        makesure_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();

            }
        });

        int i = ResourceUtil.getId(getAttachedActivity(), "checkstand");
        checkstand_item = (ScrollListView)view.findViewById(i);
        // A fresh adapter is created on each onCreateView and cleared before the request, so rows
        // from an earlier view are not carried over.
        checkstand_item_adapter = new BaseAdapter<>();
        checkstand_item.setAdapter(checkstand_item_adapter);
        checkstand_item_adapter.clear();

        // The result comes back through a callback, so order rows are added only after the view
        // has already been returned.
        RequestManager.loadOrderList(getAttachedActivity(), userkey, orderIds, new RequestManager.RequestCallback() {
            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

            }

            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // A resultCode of 0 counts as success; any other code shows the response's error
                // text as a toast and adds no rows.
                if (response.resultCode == 0) {
                    OrderListResponse mOrderListResponse=(OrderListResponse)response;
                    if (mOrderListResponse != null && mOrderListResponse.datas.order_group_list.length > 0) {
                        // Groups are flattened: with 2 groups holding 1 and 3 order_list entries,
                        // the list gets 4 order rows in group order.
                        for(OrderInfo order_group_list:mOrderListResponse.datas.order_group_list){
                            for(OrderInfo.OrderList order_list:order_group_list.order_list){
                                checkstand_item_adapter.addItem(new ShoppingCartTransactionEvaluationFragment.ShoppingCartTransactionEvaluation(order_list));
                            }
                        }
                    }
                }else {
                    showToast(response.error);
                }

            }
        });

        return view;
    }

    /**
     * One order's rating row. It owns the scores that orderEvaluate sends for this order, and its
     * goods rows write into its arrays.
     */
    private class ShoppingCartTransactionEvaluation extends AbsAdapterItem {
        private OrderInfo.OrderList orderList;
        private ScrollListView good_item;
        private BaseAdapter<AbsAdapterItem> good_item_adapter;

        /**
         * Each score stays 0 until a star in its row is tapped, and is then 1 to 5.
         */
        int descScore=0;
        int serviceScore=0;
        int deliveryScore=0;
        /**
         * Flipped on each tap of all_test; it starts false, so an even number of taps sends false.
         */
        boolean anonymous=false;

        // Per-goods ratings, indexed by the goods' position in this order.
        String[] productIds;
        int[] productScore;
        String[] productComment;

        /**
         * Resource ids and views for the five stars of each rating row, filled by evaluation();
         * index i holds star i, so a tap on index i stands for score i + 1.
         */
        int[] iddescribe=new int[5];
        int[] idservice=new int[5];
        int[] idlogistics=new int[5];
        int[] idstore=new int[5];
        ImageView[] describe=new ImageView[5];
        ImageView[] service=new ImageView[5];
        ImageView[] logistics=new ImageView[5];
        ImageView[] store=new ImageView[5];

        public ShoppingCartTransactionEvaluation(OrderInfo.OrderList order_list){
            orderList=order_list;
        }


        @Override
        public View onCreateView(int position, ViewGroup parent) {
            // A new item view is inflated each time this is called; the goods list, arrays and
            // listeners below are all set up on that view.
            int layoutId = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_transaction_evaluation_item");
            View view_center = View.inflate(getAttachedActivity(), layoutId, null);

            int i=0;
            i = ResourceUtil.getId(getAttachedActivity(), "good");
            good_item = (ScrollListView) view_center.findViewById(i);
            good_item_adapter=new BaseAdapter<>();
            good_item.setAdapter(good_item_adapter);
            good_item_adapter.clear();


            // This order's per-goods arrays are allocated here, sized to its goods, before any
            // goods row is created. This keeps each goods index k inside the arrays.
            productIds=new String[orderList.extend_order_goods.length];
            productScore=new int[orderList.extend_order_goods.length];
            productComment=new String[orderList.extend_order_goods.length];
            // k is passed as the goods row's index with this order row, so goods k writes to slot
            // k of this order's productIds, productScore and productComment.
            for(int k=0;k<orderList.extend_order_goods.length;k++){
                good_item_adapter.addItem(new ShoppingCartTransactionEvaluationFragment.GoodsEvaluation(ShoppingCartTransactionEvaluation.this,orderList.extend_order_goods[k],k));
            }
            // Wires the star rows only after inflation, because evaluation() looks up the star
            // views inside view_center.
            evaluation(view_center);

            i=ResourceUtil.getId(getAttachedActivity(),"all_test");
            View all_test=view_center.findViewById(i);
            all_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag changes here; the tapped view's image is not updated.
                    anonymous=!anonymous;

                }
            });

            i=ResourceUtil.getId(getAttachedActivity(),"evaluation");
            View evaluation=view_center.findViewById(i);
            evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever the per-goods arrays hold at tap time, with each comment read
                    // from its box now. Slots for goods that were never rated are still null or 0.
                    for(int k=0;k<good_item_adapter.getCount();k++){
                        // Overwrites any comment saved when a rating was tapped, so text typed
                        // after rating is still sent. Each goods row's view must already have been
                        // created, since evaluvation_text is set only in
                        // GoodsEvaluation.onCreateView.
                        productComment[k]=((GoodsEvaluation)good_item_adapter.getItem(k)).evaluvation_text.getText().toString();
                    }
                    // Sends only this order's order_id and scores; every order row submits on its
                    // own.
                    RequestManager.orderEvaluate(getAttachedActivity(), userkey, orderList.order_id, descScore, serviceScore, deliveryScore, productIds, productScore, productComment, anonymous, new RequestManager.RequestCallback() {
                        @Override
                        public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                        }

                        @Override
                        public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            if (response.resultCode == 0) {
                                // On success the success screen is opened; otherwise the server's
                                // error text is shown as a toast.
                                ShoppingCartTransactionEvaluationFragment.add(getActivity(), new ShoppingCartEvaluationSuccesFragment(),true);
                            }else {
                                showToast(response.error);
                            }

                        }
                    });
                }
            });

            return view_center;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int i=0;
            // The store name is written on each update, not at creation, so it follows the current
            // view passed in.
            i = ResourceUtil.getId(getAttachedActivity(), "stortname");
            TextView stortname = (TextView) view.findViewById(i);
            stortname.setText(orderList.store_name);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        /**
         * Looks up the views describe0 to describe4, service0 to service4, logistics0 to
         * logistics4 and store0 to store4, then attaches tap listeners to the describe, service
         * and logistics rows.
         */
        private void evaluation(View view){
            for (int i=0;i<5;i++) {
                iddescribe[i]=ResourceUtil.getId(getAttachedActivity(), "describe"+i);
                describe[i]=(ImageView)view.findViewById(iddescribe[i]);
                idservice[i]=ResourceUtil.getId(getAttachedActivity(), "service"+i);
                service[i]=(ImageView)view.findViewById(idservice[i]);
                idlogistics[i]=ResourceUtil.getId(getAttachedActivity(), "logistics"+i);
                logistics[i]=(ImageView)view.findViewById(idlogistics[i]);
                idstore[i]=ResourceUtil.getId(getAttachedActivity(), "store"+i);
                store[i]=(ImageView)view.findViewById(idstore[i]);
            }


            // Each listener repaints its row and stores the matching score. Tapping describe[2],
            // for example, lights describe[0] to describe[2] and sets descScore to 3.
            describe[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    describestars(1);
                    descScore=1;
                }
            });
            describe[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    describestars(2);
                    descScore=2;
                }
            });
            describe[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    describestars(3);
                    descScore=3;
                }
            });
            describe[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    describestars(4);
                    descScore=4;
                }
            });
            describe[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    describestars(5);
                    descScore=5;
                }
            });
            service[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicestars(1);
                    serviceScore=1;
                }
            });
            service[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicestars(2);
                    serviceScore=2;
                }
            });
            service[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicestars(3);
                    serviceScore=3;
                }
            });
            service[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicestars(4);
                    serviceScore=4;
                }
            });
            service[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicestars(5);
                    serviceScore=5;
                }
            });
            logistics[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logisticsstars(1);
                    deliveryScore=1;
                }
            });
            logistics[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logisticsstars(2);
                    deliveryScore=2;
                }
            });
            logistics[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logisticsstars(3);
                    deliveryScore=3;
                }
            });
            logistics[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logisticsstars(4);
                    deliveryScore=4;
                }
            });
            logistics[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logisticsstars(5);
                    deliveryScore=5;
                }
            });

        }
        /**
         * Resets all five stars to evaluation_stars, then paints the first index stars with
         * evaluation_stars1. For example, index 3 gives three lit stars and two plain ones, index
         * 5 lights every star and index 0 would clear the row.
         */
        private void describestars(int index){
            for(int i=0;i<5;i++){
                describe[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars));
            }
            for(int i=0;i<index;i++){
                describe[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars1));
            }

        }
        /**
         * Same repaint as describestars, applied to the service stars.
         */
        private void servicestars(int index){
            for(int i=0;i<5;i++){
                service[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars));
            }
            for(int i=0;i<index;i++){
                service[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars1));
            }
        }
        /**
         * Same repaint as describestars, applied to the logistics stars.
         */
        private void logisticsstars(int index){
            for(int i=0;i<5;i++){
                logistics[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars));
            }
            for(int i=0;i<index;i++){
                logistics[i].setImageDrawable(getResources().getDrawable(R.drawable.evaluation_stars1));
            }
        }
    }

    /**
     * One goods item's rating row inside an order row. It writes into the owning order's arrays,
     * not into fields of its own.
     */
    private class GoodsEvaluation extends AbsAdapterItem {
        private ShoppingCartTransactionEvaluation order;
        private OrderInfo.GoodsInfo goods;
        /**
         * Position of this goods in its order's extend_order_goods; used as the slot in that
         * order's per-goods arrays.
         */
        private int index;
        /**
         * Assigned in onCreateView; the owning order row reads it again when its evaluation button
         * is tapped.
         */
        private EditText evaluvation_text;

        /**
         * The order row and index tie this item to one slot of that order's arrays, so index must
         * be less than the arrays' length.
         */
        public GoodsEvaluation(ShoppingCartTransactionEvaluation orderRow,OrderInfo.GoodsInfo extendOrderGoods,int i) {
            order = orderRow;
            goods = extendOrderGoods;
            index=i;

        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layoutId = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_transaction_evaluation_item_list");
            View view_good = View.inflate(getAttachedActivity(), layoutId, null);

            int j=0;
            j=ResourceUtil.getId(getAttachedActivity(),"evaluvation_text");
            evaluvation_text=(EditText)view_good.findViewById(j);

            j=ResourceUtil.getId(getAttachedActivity(),"high_praise");
            final ImageView high_praise=(ImageView)view_good.findViewById(j);
            j=ResourceUtil.getId(getAttachedActivity(),"in_evaluation");
            final ImageView in_evaluation=(ImageView)view_good.findViewById(j);
            j=ResourceUtil.getId(getAttachedActivity(),"bad_review");
            final ImageView bad_review=(ImageView)view_good.findViewById(j);
            // The three choices exclude each other: each tap paints the tapped image with its 1
            // variant and the other two with their plain images, so only the last tap shows as
            // selected.
            high_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    high_praise.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_high_praise1));
                    in_evaluation.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_in_evaluation));
                    bad_review.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_bad_review));

                    // A tap fills all three slots at once, so a rated goods item never sends a
                    // null id. The score here is 5.
                    order.productIds[index]=goods.goods_id;
                    order.productScore[index]=5;
                    order.productComment[index]=evaluvation_text.getText().toString();
                }
            });
            in_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    high_praise.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_high_praise));
                    in_evaluation.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_in_evaluation1));
                    bad_review.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_bad_review));

                    order.productIds[index]=goods.goods_id;
                    // Middle choice: score 4.
                    order.productScore[index]=4;
                    order.productComment[index]=evaluvation_text.getText().toString();
                }
            });
            bad_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    high_praise.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_high_praise));
                    in_evaluation.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_in_evaluation));
                    bad_review.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_bad_review1));

                    order.productIds[index]=goods.goods_id;
                    // Lowest choice: score 3, so the goods scores range from 3 to 5 and are 0 only
                    // when unrated.
                    order.productScore[index]=3;
                    order.productComment[index]=evaluvation_text.getText().toString();
                }
            });


            return view_good;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int i=0;
            i = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(i);
            cart_item_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Sizes the image to fit the parent's width with a 1.0F factor before any image is
            // loaded into it.
            ViewTools.autoFitViewDimension(cart_item_head, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0F);

            i = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView)view.findViewById(i);
            name.setText(goods.goods_name);

            i = ResourceUtil.getId(getAttachedActivity(), "item_new_money");
            TextView item_new_money = (TextView)view.findViewById(i);
            // goods_price is set directly as the text, with no formatting.
            item_new_money.setText(goods.goods_price);

        }



        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int i = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            final ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(i);
            // Any exception while setting the source or starting the load is caught, so the row
            // still shows without its image.
            try{
                cart_item_head.setImageDataSource(goods.imageInfo.url,null, BitmapLoader.DecodeMode.FIT_WIDTH);
                cart_item_head.startImageLoad();
            }catch (Exception e){

            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }
}
