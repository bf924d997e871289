/*
 * Holds the app's static configuration and the rules for classifying clothing for try-on. Most
 * server endpoints are built as constants from BaseUrl, and a few hosts are written out in full.
 * Integer garment codes group a main category with its variants just above it. getMainType folds a
 * variant back to its category by numeric range. isReplaceType, isClothesType and getTryonTypeText
 * build on those codes, getIKOfType maps variant codes to IK codes, and getTryonType turns a
 * server category name into a variant code. The findCategoryItem helpers search category arrays by
 * substring of gc_name. UseCache is the only field that can change at runtime.
 */
package com.renvavo.fitsapp;

import android.text.TextUtils;

import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo.CategoryItem;
import com.renvavo.fitsapp.data.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class Config {

	public static final String TAG = "Config";
	
	/**
	 * Prefix for most endpoint constants below. UserCenterUrl, UserInfoUrl, UploadShareImageUrl
	 * and the two share-URL builders write their hosts out in full, so changing BaseUrl does not
	 * change them.
	 */
	public static final String BaseUrl = "http://shop.example";
	
	public static final int DeviceType = 1; //android
	
	public static final String UserCenterUrl = "http://shop.example/nwap/index.php?type=member";
	
	public static final String UserInfoUrl = "http://shop.example/dress/index.php?act=member_index";
	
	/**
	 * The only non-final field here, so it is shared mutable state that any code can read or flip
	 * at runtime.
	 */
	public static boolean UseCache = false;
	
	public static final int CHANNEL = 1;
	
	public static final String CLIENT = "android";
	
	public static final String ServicePhone = "4000000000";
	
	public static final boolean OPEN_GUIDE = true;
	
	/**
	 * Labels for the viewing angles: front, 45 degrees and side, each with a right-hand
	 * counterpart in the next three constants.
	 */
	public static final String Face_Front = "正面";
	public static final String Face_45 = "45度";
	public static final String Face_Side = "侧面";
	public static final String Face_Right_Front = "右正面";
	public static final String Face_Right_45 = "右45度";
	public static final String Face_Right_Side = "右侧面";
	
	/**
	 * The three third-party login URLs differ only in platformType: 3 here, 1 for QQLoginUrl and 2
	 * for SinaLoginUrl. ThirdLoginUrl is the same endpoint without that parameter.
	 */
	public static final String WechatLoginUrl = BaseUrl + "/mobile/index.php?act=third_login&op=index&platformType=3";
	public static final String QQLoginUrl = BaseUrl + "/mobile/index.php?act=third_login&op=index&platformType=1";
	public static final String SinaLoginUrl = BaseUrl + "/mobile/index.php?act=third_login&op=index&platformType=2";
	public static final String LoginUrl = BaseUrl + "/mobile/index.php?act=login&op=index";
	public static final String RegisterUrl = BaseUrl + "/mobile/index.php?act=phone&op=register";
	public static final String RegisterProtocolUrl = BaseUrl + "/mobile/index.php?act=login&op=protocol";
	public static final String RegisterVerifyCodeUrl = BaseUrl + "/mobile/index.php?act=phone&op=postSendMessage";
	public static final String ResetPasswordUrl = BaseUrl + "/mobile/index.php?act=phone&op=resetting";
	public static final String ResetPasswordVerifyCodeUrl = BaseUrl + "/mobile/index.php?act=phone&op=postSendCode";
	public static final String AutoLoginUrl = BaseUrl + "/mobile/index.php?act=login&op=open_isoapp";
	public static final String ThirdLoginUrl = BaseUrl + "/mobile/index.php?act=third_login&op=index";
	public static final String AddressListUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_list";
	public static final String AreaListUrl = BaseUrl + "/mobile/index.php?act=member_address&op=area_list";
	public static final String AddressInfoUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_info";
	public static final String AddressAddUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_add";
	public static final String AddressModifyUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_edit";
	public static final String AddressDefaultUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_default";
	public static final String AddressDeleteUrl = BaseUrl + "/mobile/index.php?act=member_address&op=address_del";
	public static final String ProductCategoryUrl = BaseUrl + "/mobile/index.php?act=index&op=index_cat";
	public static final String ProductListUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_list";
	/**
	 * Same endpoint as ProductListUrl, and BrandProductListUrl also points there. Search, plain
	 * listing and brand listing share one server call and differ only in the parameters sent with
	 * it.
	 */
	public static final String SearchUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_list";
	public static final String ProductTagsUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_tagList";
	public static final String ProductInfoUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_details";
	public static final String ProductAttrUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_att";
	public static final String ProductSpecInfoUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_specs";
	public static final String ProductImageDetailUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_body";
	public static final String ProductEvaluateUrl = BaseUrl + "/mobile/index.php?act=goods&op=evaluate_goods";
	/**
	 * The favorites endpoints pick their object kind with fav_type (goods, store or
	 * combine_goods). The Base*Url constants near the end of the list are the same endpoints with
	 * fav_type left off.
	 */
	public static final String ProductCollectListUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=goods";
	public static final String ProductCollectCancelUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=goods";
	public static final String ProductCollectAddUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=goods_favorites_add";
	public static final String IsProductCollectedUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=goods";
	public static final String ProductReommendUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_commend";
	public static final String ProductStorageUrl = BaseUrl + "/mobile/index.php?act=member_buy&op=check_storage";
	public static final String ShoppingCartAddUrl = BaseUrl + "/mobile/index.php?act=member_cart&op=cart_add";
	public static final String ShoppingCartModifyNumUrl = BaseUrl + "/mobile/index.php?act=member_cart&op=cart_edit_quantity";
	public static final String ShoppingCartListUrl = BaseUrl + "/mobile/index.php?act=member_cart&op=cart_list";
	public static final String ShoppingCartDeleteUrl = BaseUrl + "/mobile/index.php?act=member_cart&op=cart_del";
	public static final String UserAttentionUrl = BaseUrl + "/mobile/index.php?act=sns_friend&op=friend";
	public static final String UserCancelAttentionUrl = BaseUrl + "/mobile/index.php?act=sns_friend&op=del_friend";
	public static final String UserIsAttentionedUrl = BaseUrl + "/mobile/index.php?act=sns_friend&op=is_friend";
	public static final String StoreInfoUrl = BaseUrl + "/mobile/index.php?act=store&op=store_detail";
	public static final String StoreCollectAddUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=store_favorites_add";
	public static final String StoreCollectCancelUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=store";
	public static final String IsStoreCollectedUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=store";
	public static final String StoreCollectListUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=store";
	public static final String ProductCombineUrl = BaseUrl + "/mobile/index.php?act=goods&op=relation_goods_combine";
	public static final String BuyUrl = BaseUrl + "/mobile/index.php?act=member_buy&op=buy_step1";
	/**
	 * Identical to BuyUrl except for ifcart=1, which marks checkout from the shopping cart.
	 * ConfirmOrderUrl and ShoppingCartConfirmOrderUrl follow the same pattern for step 2.
	 */
	public static final String ShoppingCartBuyUrl = BaseUrl + "/mobile/index.php?act=member_buy&op=buy_step1&ifcart=1";
	public static final String ConfirmOrderUrl = BaseUrl + "/mobile/index.php?act=member_buy&op=buy_step2";
	public static final String ShoppingCartConfirmOrderUrl = BaseUrl + "/mobile/index.php?act=member_buy&op=buy_step2&ifcart=1";
	public static final String OrderListUrl = BaseUrl + "/mobile/index.php?act=member_order&op=order_list";
	public static final String PaymentUrl = BaseUrl + "/mobile/index.php?act=member_payment&op=pay";
	public static final String OrderCancelUrl = BaseUrl + "/mobile/index.php?act=member_order&op=order_cancel";
	public static final String OrderConfirmOverUrl = BaseUrl + "/mobile/index.php?act=member_order&op=order_receive";
	public static final String RefundStartUrl = BaseUrl + "/mobile/index.php?act=member_refund&op=add_refund";
	/**
	 * Same URL as RefundStartUrl. Starting and submitting a refund hit one endpoint and can only
	 * be told apart by the request data.
	 */
	public static final String RefundSubmitUrl = BaseUrl + "/mobile/index.php?act=member_refund&op=add_refund";
	public static final String DeliverInfoUrl = BaseUrl + "/mobile/index.php?act=member_order&op=search_deliver";
	public static final String OrderEvaluateUrl = BaseUrl + "/mobile/index.php?act=member_evaluation&op=evaluate";
	public static final String MainBrandRecommendUrl = BaseUrl + "/mobile/index.php?act=index&op=index_brand_recommend";
	public static final String MainProductRecommendUrl = BaseUrl + "/mobile/index.php?act=index&op=mb_commend";
	public static final String MainAdvertisementUrl = BaseUrl + "/mobile/index.php?act=index&op=mb_ad";
	public static final String FeedbackUrl = BaseUrl + "/mobile/index.php?act=member_feedback&op=feedback_add";
	public static final String FeedbackListUrl = BaseUrl + "/mobile/index.php?act=member_feedback&op=flist";
	public static final String CheckVersionUrl = BaseUrl + "/mobile/index.php?act=mb_version&op=version_info";
	public static final String UserUploadAvatarUrl = BaseUrl + "/mobile/index.php?act=member_index&op=up_avatar";
	public static final String UserUploadBackgroundUrl = BaseUrl + "/mobile/index.php?act=member_index&op=up_background";
	public static final String MicroStoreModifyUrl = BaseUrl + "/mobile/index.php?act=member_index&op=mshop_edit";
	public static final String UploadMStoreLogoUrl = BaseUrl + "/mobile/index.php?act=upload_file&op=up_mshop_logo";
	public static final String UploadMStoreBgUrl = BaseUrl + "/mobile/index.php?act=upload_file&op=up_mshop_bdimg";
	/**
	 * Uses its own upload host instead of BaseUrl, unlike the other upload endpoints.
	 */
	public static final String UploadShareImageUrl = "http://upload.example/mobile/index.php?act=upload_file&op=up_share_img";
	public static final String MicroStoreInfoUrl = BaseUrl + "/mobile/index.php?act=member_mshop&op=shopinfo";
	public static final String BrandProductListUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_list";
	public static final String BrandListUrl = BaseUrl + "/mobile/index.php?act=brand&op=brand_list";
	public static final String BrandTagsUrl = BaseUrl + "/mobile/index.php?act=brand&op=brand_tagList";
	public static final String TagBrandListUrl = BaseUrl + "/mobile/index.php?act=brand&op=brand_tagInfo";
	public static final String TagProductListUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_tagInfo";
	public static final String PosterCategoryUrl = BaseUrl + "/mobile/index.php?act=poster&op=poster_class";
	public static final String PosterMaterialListUrl = BaseUrl + "/mobile/index.php?act=poster&op=poster";
	public static final String UploadCombineImageUrl = BaseUrl + "/mobile/index.php?act=upload_file&op=up_combine_img";
	public static final String CombinePublishUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_combine_add";
	public static final String CombineInfoUrl = BaseUrl + "/mobile/index.php?act=goods&op=goods_combine_detail";
	public static final String CombineEvaluateUrl = BaseUrl + "/mobile/index.php?act=goods&op=combine_comments";
	public static final String CombineListUrl = BaseUrl + "/mobile/index.php?act=goods&op=combine_cat_list";
	public static final String CombineTagsUrl = BaseUrl + "/mobile/index.php?act=goods&op=combine_tagList";
	public static final String TagCombineListUrl = BaseUrl + "/mobile/index.php?act=goods&op=combine_tagInfo";
	public static final String CombineAddCollectUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=combine_favorites_add";
	public static final String CombineCollectListUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=combine_goods";
	public static final String CombineCollectCancelUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=combine_goods";
	public static final String IsCombineCollectedUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=combine_goods";
	public static final String CombineCategoryUrl = BaseUrl + "/mobile/index.php?act=index&op=index_mcat";
	public static final String CombineBeCategoryUrl = BaseUrl + "/mobile/index.php?act=index&op=index_mcat&m_tag=1";
	public static final String CombineMainRecommendUrl = BaseUrl + "/mobile/index.php?act=goods&op=recommend_combine_list";
	public static final String CombinePublishListUrl = BaseUrl + "/mobile/index.php?act=member_index&op=member_combine_list";
	public static final String WapChatUrl = BaseUrl + "/mobile/index.php?act=member_chat&op=wap_chat";
	public static final String UserIMTokenUrl = BaseUrl + "/mobile/index.php?act=index&op=get_imtoken";
	
	/**
	 * These three are the typed favorites URLs without fav_type, so the object kind has to be
	 * supplied separately when they are used.
	 */
	public static final String BaseIsCollectedUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=is_favorite";
	public static final String BaseCollectListUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_list";
	public static final String BaseCancelCollectUrl = BaseUrl + "/mobile/index.php?act=member_favorites&op=favorites_del";
	
	//试穿模特及背景
	public static final String TryonModelListUrl =  BaseUrl + "/mobile/index.php?act=try_manage&op=try_model";
	public static final String TryonBackgroundListUrl =  BaseUrl + "/mobile/index.php?act=try_manage&op=try_background";
	
	/**
	 * The goods id is concatenated as-is with no URL encoding. A null gid produces the literal
	 * text "null" at the end, by Java string concatenation.
	 */
	public static final String getShareProductDetailUrl(String gid) {
		return "http://shop.example/wap/tmpl/product_detail.html?goods_id=" + gid;
	}
	
	/**
	 * Builds the public page link for a combination. The id is appended unencoded as mc_id, and a
	 * null id yields "mc_id=null".
	 */
	public static final String getShareCombineDetailUrl(String gid) {
		return "http://shop.example/wap/tmpl/m_combine_product_detail.html?mc_id=" + gid;
	}
	
	//数据库版本号
	public static final int SearchDB_Version = 1;
	public static final int SystemModelDB_Version = 2;
	public static final int FileDownloadDB_Version = 2;
	public static final int HistoryDB_Version = 2;
	public static final int CombineDB_Viersion = 4;
	public static final int CustomModelDB_Version = 3;
	
	/**
	 * 穿衣类型
	 */

	public static final int Type_Unknown = -1; // 未知类型
	/**
	 * Codes follow a block layout. Main categories sit at 16 (tops), 32 (coat), 48 (dress), 64
	 * (skirt), 80 (trousers), 96 (necklace), 112 (bag), 128 (ornament), 144 (underclothes), 256
	 * (travel case), 272 (wedding) and 288 (jumpsuits). Variants take the values just above their
	 * main code. getMainType depends on this layout, so new variants must stay below the next main
	 * code.
	 */
	public static final int Type_Combine = 0; // 搭配
	public static final int Type_Tops = 16; // 上衣
	public static final int Type_Tops_Longsleeve = 17; // 上衣长袖
	public static final int Type_Tops_Shortsleeve = 18; // 上衣短袖
	public static final int Type_Tops_Sleeveless = 19; // 上衣无袖
	public static final int Type_Tops_Batsleeve = 20; // 上衣蝙蝠袖
	public static final int Type_Coat = 32; // 外套
	public static final int Type_Coat_Longsleeve = 33; // 外套长袖
	public static final int Type_Coat_Shortsleeve = 34; // 外套短袖
	public static final int Type_Coat_Sleeveless = 35; // 外套无袖
	public static final int Type_Coat_Batsleeve = 36; // 外套蝙蝠袖
	public static final int Type_Dress = 48; // 连衣裙
	public static final int Type_Dress_Longsleeve = 49; // 连衣裙长袖
	public static final int Type_Dress_Shortsleeve = 50; // 连衣裙短袖
	public static final int Type_Dress_Sleeveless = 51; // 连衣裙无袖
	public static final int Type_Dress_Batsleeve = 52; // 连衣裙蝙蝠袖
	public static final int Type_Skirt = 64; // 裙子
	public static final int Type_Trousers = 80; // 裤子
	public static final int Type_Trousers_Long = 81; // 长裤
	public static final int Type_Trousers_Short = 82; // 短裤
	/**
	 * Jumpsuit variants run 289 to 296. getMainType treats anything from 289 to 303 as a jumpsuit.
	 */
	public static final int Type_Jumpsuits = 288;
	public static final int Type_Jumpsuits_Longsleeve_Longtrousers = 289;
	public static final int Type_Jumpsuits_Shortsleeve_Longtrousers = 290;
	public static final int Type_Jumpsuits_Sleeveless_Longtrousers = 291;
	public static final int Type_Jumpsuits_Batsleeve_Longtrousers = 292;
	public static final int Type_Jumpsuits_Longsleeve_Shorttrousers = 293;
	public static final int Type_Jumpsuits_Shortsleeve_Shorttrousers = 294;
	public static final int Type_Jumpsuits_Sleeveless_Shorttrousers = 295;
	public static final int Type_Jumpsuits_Batsleeve_Shorttrousers = 296;
	/**
	 * Numerically below the jumpsuits despite being declared after them. Wedding variants are 273
	 * to 276, and getMainType folds 273 to 287 into this code.
	 */
	public static final int Type_Wedding = 272; // 婚装
	public static final int Type_Wedding_Longsleeve = 273; // 婚装长袖
	public static final int Type_Wedding_Shortsleeve = 274; // 婚装短袖
	public static final int Type_Wedding_Sleeveless = 275; // 婚装无袖
	public static final int Type_Wedding_Batsleeve = 276; // 婚装蝙蝠袖
	public static final int Type_Underclothes = 144; // 内衣
	
	public static final int Type_Bag = 112; // 包包
	public static final int Type_Bag_Back = 113; // 背包
	public static final int Type_Bag_Cross = 114; // 斜挎包
	public static final int Type_Bag_Shoulder = 115; // 单肩包
	public static final int Type_Bag_Hand = 116; // 手提包

	/**
	 * Has no variants of its own, but getMainType maps it to Type_Ornament, so it counts as an
	 * ornament for isReplaceType and isClothesType.
	 */
	public static final int Type_Necklace = 96; // 项链
	
	public static final int Type_Ornament = 128; // 饰品
	public static final int Type_Earring = 129; // 耳环
	public static final int Type_Headwear = 130; // 发饰
	public static final int Type_Ring = 131; // 戒指
	public static final int Type_Wristlet = 132; // 腕饰
	public static final int Type_Caps = 133; // 帽子
	public static final int Type_Periwig = 134; // 假发
	public static final int Type_Glasses = 135; // 眼镜
	public static final int Type_Watch = 136; // 手表
	public static final int Type_Tuinga = 137; // 发饰头冠

	public static final int Type_TravelCase = 256; // 旅行箱

	/**
	 * IK codes are what getIKOfType returns for a variant type. Values 1 to 4 are sleeve shapes
	 * shared across tops, coats, dresses and wedding wear, 5 and 6 are trouser lengths, 7 is
	 * skirt, 16 is necklace, and 17 to 24 are jumpsuit combinations.
	 */
	public static final int IK_None = 0;
	public static final int IK_Sleeve_Long = 1;
	public static final int IK_Sleeve_Short = 2;
	public static final int IK_Sleeve_Bat = 3;
	public static final int IK_Sleeve_None = 4;
	public static final int IK_Trousers_Long = 5;
	public static final int IK_Trousers_Short = 6;
	public static final int IK_Skirt = 7;

	public static final int IK_Necklace = 16;
	
	public static final int IK_Unknown = -1;

	/**
	 * Jumpsuit IK codes run in the same order as the jumpsuit type codes, from 17 to 24, for types
	 * 289 to 296.
	 */
	public static final int IK_Jumpsuits_Longsleeve_Longtrousers = 17;
	public static final int IK_Jumpsuits_Shortsleeve_Longtrousers = 18;
	public static final int IK_Jumpsuits_Sleeveless_Longtrousers = 19;
	public static final int IK_Jumpsuits_Batsleeve_Longtrousers = 20;
	
	public static final int IK_Jumpsuits_Longsleeve_Shorttrousers = 21;
	public static final int IK_Jumpsuits_Shortsleeve_Shorttrousers = 22;
	public static final int IK_Jumpsuits_Sleeveless_Shorttrousers = 23;
	public static final int IK_Jumpsuits_Batsleeve_Shorttrousers = 24;

	/**
	 * Matches the whole name exactly against a fixed table of category-plus-variant names, such as
	 * "上衣长袖", which gives 17. A bare main-category name such as "上衣" matches nothing and returns
	 * Type_Unknown, except "裙子", "内衣" and "项链", which have no variants and map to 64, 144 and 96.
	 * Null or empty input also returns Type_Unknown.
	 */
	public static final int getTryonType(String typeName) {
		int retType = Config.Type_Unknown;
		// TextUtils.isEmpty catches both null and "", so equals below is never called on null.
		if (!TextUtils.isEmpty(typeName)) {

			if (typeName.equals("上衣长袖")) {
				retType = Type_Tops_Longsleeve;
			} else if (typeName.equals("上衣短袖")) {
				retType = Type_Tops_Shortsleeve;
			} else if (typeName.equals("上衣无袖")) {
				retType = Type_Tops_Sleeveless;
			} else if (typeName.equals("上衣蝙蝠袖")) {
				retType = Type_Tops_Batsleeve;
			} else if (typeName.equals("外套长袖")) {
				retType = Type_Coat_Longsleeve;
			} else if (typeName.equals("外套短袖")) {
				retType = Type_Coat_Shortsleeve;
			} else if (typeName.equals("外套无袖")) {
				retType = Type_Coat_Sleeveless;
			} else if (typeName.equals("外套蝙蝠袖")) {
				retType = Type_Coat_Batsleeve;
			} else if (typeName.equals("连衣裙长袖")) {
				retType = Type_Dress_Longsleeve;
			} else if (typeName.equals("连衣裙短袖")) {
				retType = Type_Dress_Shortsleeve;
			} else if (typeName.equals("连衣裙无袖")) {
				retType = Type_Dress_Sleeveless;
			} else if (typeName.equals("连衣裙蝙蝠袖")) {
				retType = Type_Dress_Batsleeve;
			} else if (typeName.equals("婚装长袖")) {
				retType = Type_Wedding_Longsleeve;
			} else if (typeName.equals("婚装短袖")) {
				retType = Type_Wedding_Shortsleeve;
			} else if (typeName.equals("婚装无袖")) {
				retType = Type_Wedding_Sleeveless;
			} else if (typeName.equals("婚装蝙蝠袖")) {
				retType = Type_Wedding_Batsleeve;
			} else if (typeName.equals("裙子")) {
				retType = Type_Skirt;
			} else if (typeName.equals("裤子长裤")) {
				retType = Type_Trousers_Long;
			} else if (typeName.equals("裤子短裤")) {
				retType = Type_Trousers_Short;
			} else if (typeName.equals("连体裤长袖长裤")) {
				retType = Type_Jumpsuits_Longsleeve_Longtrousers;
			} else if (typeName.equals("连体裤短袖长裤")) {
				retType = Type_Jumpsuits_Shortsleeve_Longtrousers;
			} else if (typeName.equals("连体裤无袖长裤")) {
				retType = Type_Jumpsuits_Sleeveless_Longtrousers;
			} else if (typeName.equals("连体裤蝙蝠袖长裤")) {
				retType = Type_Jumpsuits_Batsleeve_Longtrousers;
			} else if (typeName.equals("连体裤长袖短裤")) {
				retType = Type_Jumpsuits_Longsleeve_Shorttrousers;
			} else if (typeName.equals("连体裤短袖短裤")) {
				retType = Type_Jumpsuits_Shortsleeve_Shorttrousers;
			} else if (typeName.equals("连体裤无袖短裤")) {
				retType = Type_Jumpsuits_Sleeveless_Shorttrousers;
			} else if (typeName.equals("连体裤蝙蝠袖短裤")) {
				retType = Type_Jumpsuits_Batsleeve_Shorttrousers;
			} else if (typeName.equals("内衣")) {
				retType = Type_Underclothes;
			} else if (typeName.equals("包包背包")) {
				retType = Type_Bag_Back;
			} else if (typeName.equals("包包斜挎包")) {
				retType = Type_Bag_Cross;
			} else if (typeName.equals("包包单肩包")) {
				retType = Type_Bag_Shoulder;
			} else if (typeName.equals("包包手提包")) {
				retType = Type_Bag_Hand;
			} else if (typeName.equals("项链")) {
				retType = Type_Necklace;
			} else if (typeName.equals("耳环")) {
				retType = Type_Earring;
			} else if (typeName.equals("发饰")) {
				retType = Type_Headwear;
			} else if (typeName.equals("戒指")) {
				retType = Type_Ring;
			} else if (typeName.equals("腕饰")) {
				retType = Type_Wristlet;
			} else if (typeName.equals("帽子")) {
				retType = Type_Caps;
			} else if (typeName.equals("假发")) {
				retType = Type_Periwig;
			} else if (typeName.equals("眼镜")) {
				retType = Type_Glasses;
			} else if (typeName.equals("手表")) {
				retType = Type_Watch;
			} else if (typeName.equals("发饰头冠")) {
				retType = Type_Tuinga;
			} else if (typeName.equals("旅行箱")) {
				retType = Type_TravelCase;
			}
		}
		return retType;
	}
	
	/**
	 * Returns Type_Unknown for a null model type. Otherwise it passes model_class_name to the
	 * string overload, so a null or empty name also ends as Type_Unknown.
	 */
	public static final int getTryonType(ProductItem.ModelType modelClass) {
		int type = Type_Unknown;
		if(modelClass == null) {
			return type;
		}
		String typeName = modelClass.model_class_name;
		type = getTryonType(typeName);
		return type;
	}
	
	/**
	 * Uses strict ranges, so a main code maps to itself and anything outside every range is
	 * returned unchanged. For example, 50 (dress short sleeve) lies between 48 and 64 and gives
	 * 48. Skirt 64, underclothes 144, travel case 256, combine 0 and unknown -1 come back as they
	 * are.
	 */
	public static int getMainType(int type) {
		int mainType = type;
		// Each range runs from just above one main code to just below the next, so the order of
		// the main constants matters here.
		if(type > Config.Type_Tops && type < Config.Type_Coat) {
			mainType = Config.Type_Tops;
		} else if(type > Config.Type_Coat && type < Config.Type_Dress) {
			mainType = Config.Type_Coat;
		} else if(type > Config.Type_Dress && type < Config.Type_Skirt) {
			mainType = Config.Type_Dress;
		} else if(type > Config.Type_Wedding && type < Config.Type_Jumpsuits){
			mainType = Config.Type_Wedding;
		} else if(type > Config.Type_Trousers && type < Config.Type_Necklace){
			mainType = Config.Type_Trousers;
		} else if(type > Config.Type_Jumpsuits && type < 304){
			mainType = Config.Type_Jumpsuits;
		} else if(type > Config.Type_Bag && type < Config.Type_Ornament){
			mainType = Config.Type_Bag;
		} else if(type > Config.Type_Ornament && type < Config.Type_Underclothes){
			mainType = Config.Type_Ornament;
		} else if(type == Config.Type_Necklace) {
			mainType = Config.Type_Ornament;
		}
		return mainType;
	}
	
	/**
	 * Only variant codes get an IK. Main codes like 16 or 32, ornament variants, bags and unknown
	 * values all fall through to IK_Unknown. Sleeve variants share one IK across tops, coats,
	 * dresses and wedding wear, so 17, 33, 49 and 273 all give IK_Sleeve_Long.
	 */
	public static int getIKOfType(int type) {
		int ik = IK_Unknown;
		switch(type) {
		case Type_Necklace:
			ik = IK_Necklace;
			break;
		// Listed explicitly but leaves ik at IK_Unknown, the same result as the default branch.
		case Type_Bag:
			break;
		case Type_Tops_Longsleeve:
		case Type_Coat_Longsleeve:
		case Type_Dress_Longsleeve:
		case Type_Wedding_Longsleeve:
			ik = IK_Sleeve_Long;
			break;
		case Type_Tops_Shortsleeve:
		case Type_Coat_Shortsleeve:
		case Type_Dress_Shortsleeve:
		case Type_Wedding_Shortsleeve:
			ik = IK_Sleeve_Short;
			break;
		case Type_Tops_Batsleeve:
		case Type_Coat_Batsleeve:
		case Type_Dress_Batsleeve:
		case Type_Wedding_Batsleeve:
			ik = IK_Sleeve_Bat;
			break;
		case Type_Tops_Sleeveless:
		case Type_Coat_Sleeveless:
		case Type_Dress_Sleeveless:
		case Type_Wedding_Sleeveless:
			ik = IK_Sleeve_None;
			break;
		// Skirt has no variants, so its main code 64 is the one main code that gets its own IK.
		case Type_Skirt:
			ik = IK_Skirt;
			break;
		case Type_Trousers_Long:
			ik = IK_Trousers_Long;
			break;
		case Type_Trousers_Short:
			ik = IK_Trousers_Short;
			break;
		case Type_Jumpsuits_Longsleeve_Longtrousers:
			ik= IK_Jumpsuits_Longsleeve_Longtrousers;
			break;
		case Type_Jumpsuits_Shortsleeve_Longtrousers:
			ik= IK_Jumpsuits_Shortsleeve_Longtrousers;
			break;
		case Type_Jumpsuits_Sleeveless_Longtrousers:
			ik = IK_Jumpsuits_Sleeveless_Longtrousers;
			break;
		case Type_Jumpsuits_Batsleeve_Longtrousers:
			ik= IK_Jumpsuits_Batsleeve_Longtrousers;
			break;
		case Type_Jumpsuits_Longsleeve_Shorttrousers:
			ik= IK_Jumpsuits_Longsleeve_Shorttrousers;
			break;
		case Type_Jumpsuits_Shortsleeve_Shorttrousers:
			ik= IK_Jumpsuits_Shortsleeve_Shorttrousers;
			break;
		case Type_Jumpsuits_Sleeveless_Shorttrousers:
			ik= IK_Jumpsuits_Sleeveless_Shorttrousers;
			break;
		case Type_Jumpsuits_Batsleeve_Shorttrousers:
			ik= IK_Jumpsuits_Batsleeve_Shorttrousers;
			break;
		default:
			break;
		}
		return ik;
	}
	
	/**
	 * Equal codes always match, whatever their category. Otherwise the two codes are compared by
	 * main category. Tops, dresses and wedding wear can replace one another, trousers and skirts
	 * can replace one another, and coats and jumpsuits only match their own kind. For example, 17
	 * (tops long sleeve) against 50 (dress short sleeve) gives mains 16 and 48, which returns
	 * true. Any other main category, such as bags or ornaments, returns false unless the codes are
	 * equal.
	 */
	public static final boolean isReplaceType(int originType, int replaceType) {
		boolean ret = false;
		// The do/while(false) lets the equality check break out early without a second return
		// statement.
		do {
			if(originType == replaceType) {
				ret = true;
				break;
			}
			// Both sides are folded first, so a variant and its own main code, such as 18 and 16,
			// match through the category rules.
			int originMainType = getMainType(originType);
			int replaceMainType = getMainType(replaceType);
			switch(originMainType) {
			case Config.Type_Tops:
			case Config.Type_Dress:
			case Config.Type_Wedding:
			{
				if(replaceMainType == Config.Type_Tops
						|| replaceMainType == Config.Type_Dress
						|| replaceMainType == Config.Type_Wedding) {
					ret = true;
				}
				break;
			}
			// Jumpsuits cover both top and bottom, so they are kept apart from tops and trousers,
			// and only another jumpsuit code matches.
			case Config.Type_Jumpsuits:
			{
				if(replaceMainType == Config.Type_Jumpsuits) {
					ret = true;
				}
				break;
			}
			case Config.Type_Trousers:
			case Config.Type_Skirt:
			{
				if(replaceMainType == Config.Type_Trousers
						|| replaceMainType == Config.Type_Skirt)
					ret = true;
				break;
			}
			case Config.Type_Coat:
			{
				if(replaceMainType == Config.Type_Coat)
					ret = true;
				break;
			}
			default:
				break;
			}
			
		} while (false);
		return ret;
	}
	
	/**
	 * Only main category codes and Type_Combine have labels. Every other value returns "全部",
	 * including variant codes such as 17, Type_Underclothes, Type_TravelCase and Type_Unknown, so
	 * pass getMainType's result if a variant should show its category.
	 */
	public static final String getTryonTypeText(int type) {
		String typeStr = "全部";
		switch (type) {
		case Type_Combine:
			typeStr = "搭配";
			break;
		case Type_Tops:
			typeStr = "上衣";
			break;
		case Type_Coat:
			typeStr = "外套";
			break;
		case Type_Dress:
			typeStr = "连衣裙";
			break;
		case Type_Wedding:
			typeStr = "婚装";
			break;
		case Type_Skirt:
			typeStr = "裙子";
			break;
		case Type_Trousers:
			typeStr = "裤子";
			break;
		case Type_Bag:
			typeStr = "包包";
			break;
		case Type_Necklace:
			typeStr = "项链";
			break;
		case Type_Ornament:
			typeStr = "饰品";
			break;
		case Type_Jumpsuits:
			typeStr = "连体裤";
			break;
		}
		return typeStr;
	}
	
	/**
	 * Folds the code through getMainType first, so 17 counts through Tops and 82 through Trousers.
	 * Underclothes (144), bags, necklaces, ornaments, travel cases, combine and unknown all return
	 * false.
	 */
	public static boolean isClothesType(int type) {
		boolean ret = false;
		do {
			int mainType = getMainType(type);
			switch(mainType) {
			case Type_Tops:
			case Type_Coat:
			case Type_Dress:
			case Type_Skirt:
			case Type_Jumpsuits:
			case Type_Wedding:
			case Type_Trousers:
				ret = true;
				break;
			default:
				break;
			}
			
		} while (false);
		return ret;
	}
	
	/**
	 * Returns null when info is null. Otherwise it delegates to the array overload on class_list.
	 */
	public static CategoryItem findCategoryItem(ProductCategoryInfo info, String name) {
		CategoryItem item = null;
		if(info != null) {
			item = findCategoryItem(info.class_list, name);
		}
		return item;
	}
	
	/**
	 * Returns the first element, in array order, whose gc_name contains name as a substring, or
	 * null if there is none. A short name can therefore pick whichever of several matching
	 * categories comes first. Every element and its gc_name must be non-null, and name must be
	 * non-null, because String.contains is called with it.
	 */
	public static CategoryItem findCategoryItem(CategoryItem[] items, String name) {
		CategoryItem item = null;
		if(items != null && items.length > 0) {
			for(CategoryItem i : items) {
				if(i.gc_name.contains(name)) {
					item = i;
					break;
				}
			}
		}
		return item;
	}
	
	/**
	 * Returns null when info is null. Otherwise the result of the array overload is passed back
	 * unchanged.
	 */
	public static CategoryItem[] findCategoryItems(ProductCategoryInfo info, String name) {
		CategoryItem[] item = null;
		if(info != null) {
			item = findCategoryItems(info.class_list, name);
		}
		return item;
	}
	
	/**
	 * Keeps every element whose gc_name contains name, preserving array order. A null or empty
	 * input array gives null, but a non-empty array with no matches gives an empty array, so
	 * callers should expect both outcomes. As with findCategoryItem, elements, their gc_name and
	 * name must all be non-null.
	 */
	public static CategoryItem[] findCategoryItems(CategoryItem[] items, String name) {
		CategoryItem[] retItems = null;
		if(items != null && items.length > 0) {
			List<CategoryItem> list = new ArrayList<CategoryItem>();
			for(CategoryItem i : items) {
				if(i.gc_name.contains(name)) {
					list.add(i);
				}
			}
			// Sizing the array from the list lets toArray fill it in place, so the returned array
			// holds exactly the matches.
			retItems = new CategoryItem[list.size()];
			list.toArray(retItems);
		}
		return retItems;
	}
}
