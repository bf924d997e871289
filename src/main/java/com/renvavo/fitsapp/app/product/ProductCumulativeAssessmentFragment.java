/*
 * Shows a product's accumulated reviews inside a paged pull-to-refresh list. The first page yields
 * one container row whose view requests all reviews for the product and adds one review row per
 * result to a grid adapter; later pages yield nothing. Each review row draws its score as filled
 * stars, then asks the server whether the current user follows the reviewer and sets up a follow
 * button whose clicks toggle that relationship. Each row keeps its follow state in its mfriend
 * field, and updateFriend rebuilds the button from that field after every change.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.loader.BaseParser;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.EvaluateItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsAttentionedResponse;
import com.renvavo.fitsapp.data.response.ProductEvaluateResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductCumulativeAssessmentFragment extends
		AbsPullScrollListViewFragment {

	private PageInfo mPageInfo;
	private ProductItem mProductItem;
	private ScrollListView sListView;
	private ProductEvaluateResponse mProductEvaluateResponse;
	private BaseGridAdapter<AbsAdapterItem> mGridAdapter;

	/**
	 * Only this constructor sets mProductItem, and the container row needs it for the goods id;
	 * the layout-id constructor leaves it null.
	 */
	public ProductCumulativeAssessmentFragment(ProductItem productItem) {
		mProductItem = productItem;
	}

	public ProductCumulativeAssessmentFragment(int layoutResID) {
		super(layoutResID);
	}

	/**
	 * Pages load synchronously: page 1 returns only the container row, any other page returns an
	 * empty list, and both report completion at once with true as the second argument.
	 */
	@Override
	public void onPageLoadStart(int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);

		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		if (pageNumber == 1) {
			itemList.add(new CumulativeAssessment());
		}
		onPageLoadFinish(itemList, true);

	}

	@Override
	public int getMaxPageNumber() {
		// The page count comes from totalPage when mPageInfo exists; without page info the list is
		// treated as a single page.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}

	/* 累计评价 */
	private class CumulativeAssessment extends AbsAdapterItem {

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_cumulative_assessment_layout");
			View view = View.inflate(getAttachedActivity(), Layout, null);
			int id = ResourceUtil.getId(getAttachedActivity(),
					"product_cumulative_assessment");
			// sListView and mGridAdapter are replaced each time this row builds its view. The
			// request callback adds reviews to the adapter that was created together with this
			// view.
			sListView = (ScrollListView) view.findViewById(id);
			mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
			final BaseGridAdapter<AbsAdapterItem> gridAdapter = mGridAdapter;
			sListView.setAdapter(mGridAdapter);

			mGridAdapter.clear();

			// Requests page 1 with a page size of Integer.MAX_VALUE so that all reviews for the
			// goods id arrive in one response.
			RequestManager.loadProductEvaluate(getAttachedActivity(),
					mProductItem.goods_id, 1, Integer.MAX_VALUE,
					new RequestManager.RequestCallback() {

						@Override
						public void onRequestResult(int requestCode,
								long taskId, BaseResponse response,
								BaseParser.DataFrom from) {

							// A non-zero resultCode is dropped without notice, and a response
							// missing datas or evaluate_goods leaves the grid empty, as does a
							// request error.
							if (response.resultCode == 0) {
								ProductEvaluateResponse mProductEvaluateResponse = (ProductEvaluateResponse) response;

								if (mProductEvaluateResponse.datas != null
										&& mProductEvaluateResponse.datas.evaluate_goods != null) {
									for (EvaluateItem mEvaluateItem : mProductEvaluateResponse.datas.evaluate_goods) {
										gridAdapter
												.addItem(new ProductCumulativeAssessmentItem(
														mEvaluateItem));
									}
								}
							}
						}

						@Override
						public void onRequestError(int requestCode,
								long taskId, ErrorInfo error) {

						}
					});

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

	}

	/* 累计评价 */
	private class ProductCumulativeAssessmentItem extends AbsAdapterItem {
		private EvaluateItem mEvaluateItem;
		/**
		 * Rebuilt on each view creation: star holds the ids of star1 to star5, and starImage holds
		 * the matching views.
		 */
		ImageView[] starImage;
		int[] star;
		/**
		 * 1 means the current user follows this reviewer, and any other value is treated as not
		 * followed; it stays 0 until the isAttentioned reply arrives and is then flipped by the
		 * follow and cancel callbacks.
		 */
		int mfriend = 0;

		public ProductCumulativeAssessmentItem(EvaluateItem item) {
			mEvaluateItem = item;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_cumulative_assessment_list");

			final View view = View.inflate(getAttachedActivity(), layout, null);

			star = new int[5];
			starImage = new ImageView[5];
			// The score is parsed and truncated, not rounded: "3.7" gives 3, so star1 to star3 get
			// the filled drawable and the other two keep the layout's default; a null or
			// non-numeric score makes parseFloat throw.
			float stateF = Float.parseFloat(mEvaluateItem.geval_scores);
			int state = (int) stateF;
			star[0] = ResourceUtil.getId(getAttachedActivity(), "star1");
			star[1] = ResourceUtil.getId(getAttachedActivity(), "star2");
			star[2] = ResourceUtil.getId(getAttachedActivity(), "star3");
			star[3] = ResourceUtil.getId(getAttachedActivity(), "star4");
			star[4] = ResourceUtil.getId(getAttachedActivity(), "star5");

			for (int i = 0; i < 5; i++) {
				starImage[i] = (ImageView) view.findViewById(star[i]);
				if (i < state)
					starImage[i].setImageDrawable(getResources().getDrawable(
							R.drawable.star_true));
			}

			// The follow-state request runs once for each created view and uses the current user's
			// key and the reviewer's member id.
			String userKey = LoginHelper.getLoginResponse().datas.key;

			RequestManager.isAttentioned(getAttachedActivity(), userKey,
					mEvaluateItem.geval_frommemberid, new RequestManager.RequestCallback() {

						@Override
						public void onRequestResult(int requestCode,
								long taskId, BaseResponse response,
								BaseParser.DataFrom from) {
							if (response.resultCode == 0) {
								IsAttentionedResponse mIsAttentionedResponse = (IsAttentionedResponse) response;
								// The reply's is_friend becomes the row state, and the button is
								// redrawn on the inflated view captured above.
								mfriend = mIsAttentionedResponse.datas.is_friend;
								LogUtil.w(TAG, "mfriend:" + mfriend);
								updateFriend(view,
										mEvaluateItem.geval_frommemberid);
							} else {
								showToast(response.error);
							}
						}

						@Override
						public void onRequestError(int requestCode,
								long taskId, ErrorInfo error) {

						}
					});

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

			// Binds the goods name, review content and add time as plain text each time the list
			// updates the row; stars and follow state are set only when the view is created.
			int id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mEvaluateItem.geval_goodsname);

			id = ResourceUtil.getId(getAttachedActivity(), "comments");
			TextView comments = (TextView) view.findViewById(id);
			comments.setText(mEvaluateItem.geval_content);

			id = ResourceUtil.getId(getAttachedActivity(), "time");
			TextView time = (TextView) view.findViewById(id);
			time.setText(mEvaluateItem.geval_addtime);

		};

		/* 关注状态 */
		private void updateFriend(final View view,
				final String geval_frommemberid) {

			// Picks the icon and click action from mfriend: 1 shows the followed selector and a
			// click cancels the follow, while any other value shows the follow selector and a
			// click follows. Each success sets mfriend and calls this method again, which replaces
			// both the icon and the listener.
			int id = ResourceUtil.getId(getAttachedActivity(),
					"evaluation_focus");
			ImageView collected = (ImageView) view.findViewById(id);
			LogUtil.w(TAG, "mfriendfff:" + mfriend);
			if (mfriend == 1) {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), collected,
						"selector_product_detail_ar_with_focus");
				collected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a login, a click only opens the login screen for a result with
						// request code 1, and the follow state stays unchanged.
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									ProductCumulativeAssessmentFragment.this,
									1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.cancelAttention(
									getAttachedActivity(), userkey,
									geval_frommemberid, new RequestManager.RequestCallback() {
										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												BaseParser.DataFrom from) {
											// A failed result shows the server's error text and
											// keeps mfriend, so the button stays as it was;
											// request errors are ignored.
											if (response.resultCode == 0) {
												mfriend = 0;
												updateFriend(view,
														geval_frommemberid);
												showToast("关注取消！！！");
											} else {
												showToast(response.error);
											}
										}

										@Override
										public void onRequestError(
												int requestCode, long taskId,
												ErrorInfo error) {

										}
									});
						}

					}
				});

			} else {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), collected,
						"selector_product_detail_with_focus");
				collected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									ProductCumulativeAssessmentFragment.this,
									1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.attention(getAttachedActivity(),
									userkey, geval_frommemberid,
									new RequestManager.RequestCallback() {
										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												BaseParser.DataFrom from) {
											// On success the row switches to followed, so the next
											// click on this button cancels the follow instead.
											if (response.resultCode == 0) {
												mfriend = 1;
												updateFriend(view,
														geval_frommemberid);
												showToast("关注成功！！！");
											} else {
												showToast(response.error);
											}
										}

										@Override
										public void onRequestError(
												int requestCode, long taskId,
												ErrorInfo error) {

										}
									});
						}

					}
				});
			}
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

	}

}
