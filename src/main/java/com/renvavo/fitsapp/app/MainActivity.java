/*
 * Hosts the app's single activity, which holds a Unity player for the 3D try-on scene under a
 * native overlay, a splash screen, and a container for the rest of the app's fragments. Native
 * controls turn user actions into UnityPlayer.UnitySendMessage calls to the PlatformMessageHandler
 * object. These controls are the category bar, product panel, layer lists, edit tools, attribute
 * sliders, eraser, and the model and background picker. The public on* entry points take scene
 * events such as selection, load, layer, screenshot and saved data, and update the shared
 * selection lists, layer tables and flags that the controls read. Product models and textures are
 * downloaded before the scene receives them, and the chosen pose, person image and background are
 * saved through ModelHelper so the next scene start can restore them. mCurrentUI switches among
 * splash, main UI and try-on, and most view changes are posted to AndroidUtils.MainHandler rather
 * than done inside the calling method.
 */
package com.renvavo.fitsapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.extend.BasicConfig;
import android.extend.ErrorInfo;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.data.BaseData;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.ProgressBar;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.HorizontalScrollListView;
import android.extend.widget.adapter.ListAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mobeta.android.dslv.DragSortListView;
import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.FileDownloadHelper;
import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.camera.CameraActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ItemShoppingFragment;
import com.renvavo.fitsapp.app.product.ProductDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.app.tryon.ModelHelper;
import com.renvavo.fitsapp.app.tryon.PublishInfoFragment;
import com.renvavo.fitsapp.app.tryon.SaveCombineFragment;
import com.renvavo.fitsapp.app.tryon.SystemModelDownloadFragment;
import com.renvavo.fitsapp.app.tryon.SystrmBackgroundsdownloadFramgent;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.CombinePublishInfo;
import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.TextureInfo;
import com.renvavo.fitsapp.data.TryonPoseData;
import com.renvavo.fitsapp.data.UnityImageInfo;
import com.renvavo.fitsapp.data.UnityModelInfo;
import com.renvavo.fitsapp.data.db.CombineDBHelper;
import com.renvavo.fitsapp.data.db.CustomModelDBHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.TryonBackgroundsResponse;
import com.renvavo.fitsapp.data.response.TryonModelsResponse;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy. Static helpers such as quit, backToHomepage and
     * launchTryonScene, and the fragment and dialog launches inside this class, reach the running
     * activity through it.
     */
    public static MainActivity instance = null;
    /**
     * Filled in onCreate before any layout is built, because ensureTryonUI sizes the try-on window
     * to its widthPixels.
     */
    public static DisplayMetrics windowDisplayMetrics = null;

    /**
     * Created once by ensureUnityPlayer. The lifecycle overrides forward pause, resume, focus and
     * configuration changes to it, and onDestroy quits it.
     */
    private UnityPlayer mUnityPlayer;
    private boolean mResumed = false;

    private View mMainUI;
    private ImageView mSplashView;
    private ImageView mSplashViewSkip;

    /**
     * Wall-clock time at which the splash was created, set in ensureSplashView; onUnityStarted
     * subtracts it from the current time to keep the splash up for at least six seconds.
     */
    long millisTime;
    /**
     * Leaves the splash for the main UI. It is posted either at once by the skip button or,
     * delayed, by onUnityStarted, and it returns without doing anything unless mCurrentUI is still
     * splash.
     */
    Runnable startMainRunnable;
    private View mTryonUI;
    private View mFullscreenMask;
    private View mEditLayout;
    private View mAttributeLayout;
    private View mCategoryLayout;
    private View mLayerLayout;
    private View mLayerButtons;
    private View mModelLayout;
    private View mModelFirstLayout;
    private View mModelSecondLayout;
    private View mModelBackBtn;
    private View mIkTips;
    private View mProductLayout;
    private MenuBar mEditMenuBar;
    private MenuBar mModelMenuBar;
    private MenuBar mCategoryMenuBar;
    private View mToolBarLayout;
    private View mToolExtendLayout;
    private View mToolMore;
    private ShapeImageView mToolAvatar;
    private ScrollListView mProductListView;
    private HorizontalScrollView mAttributeScroll;
    private LinearLayout mAttributeContainer;
    private FrameLayout mEditContainer;
    private DragSortListView mClothesLayerListView;
    private DragSortListView mOtherLayerListView;
    private TextView mLayerTotalNum;
    private TextView mLayerTotalPrice;
    private HorizontalScrollListView mModelFirstListView;
    private HorizontalScrollListView mModelSecondListView;
    private ImageView mModelDownloadBtn;
    private View mEditConfirm;
    private View mErasureLayout;
    private View mErasureEditor;
    private View mErasureRemove;
    private ImageView mErasureBrushSize1;
    private ImageView mErasureBrushSize2;
    private ImageView mErasureBrushSize3;
    private ImageView mErasureBrushSize4;
    private ImageView mErasureBrushSize5;

    private ListAdapter<LayerAdapterItem> mClothesLayerListAdapter;
    private ListAdapter<LayerAdapterItem> mOtherLayerListAdapter;
    private BaseAdapter<AbsAdapterItem> mProductListAdapter;
    private BaseAdapter<AbsAdapterItem> mModelFirstListAdapter;
    private BaseAdapter<AbsAdapterItem> mModelSecondListAdapter;

    /**
     * Pending auto-hide task for the product panel. It is null until the first list is shown, and
     * resetHideProductLayoutProcess restarts the timer only once one exists.
     */
    private HideProductLayoutProcess mHideProductLayoutProcess;
    /**
     * Index of the category menu last opened, or -1 when none is. A second tap on the same index
     * hides the product panel instead of reloading it.
     */
    private int mCategoryMenuIndex = -1;
    /**
     * Layer records for scene models, keyed by goods id and split by onModelLoadFinished into
     * clothes and other items. onModelLayerChanged keeps their layer numbers current, and
     * makeLayerList sorts them to fill the two layer lists.
     */
    private HashMap<String, LayerInfo> mClothesLayerInfos = new HashMap<String, LayerInfo>();
    private HashMap<String, LayerInfo> mOtherLayerInfos = new HashMap<String, LayerInfo>();
    /**
     * Per attribute name, this records whether the next value reported for it should also move its
     * slider. makeAttributeItem sets it true, and onTryonObjectAttributeChanged sets it false
     * after the first report, so later reports during a drag only rewrite the label. It is wrapped
     * with Collections.synchronizedMap, so each single get or put is synchronized.
     */
    private Map<String, Boolean> mNeedUpdateAttributes = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * The slider being dragged, from its touch-start callback to its finish callback. While it is
     * set, the attribute scroll view hands move, up and cancel events to it.
     */
    private ProgressBar mCurrProgressBar;

    /**
     * Last eraser mode given to updateErasureStateAndSize; only EDITOR and REMOVE highlight a
     * button.
     */
    private String mErasureState;
    /**
     * Brush index from 0 to 4, matching the sizes 0, 25, 50, 75 and 100 that the brush buttons
     * send. The default of 2 corresponds to 50.
     */
    private int mErasureBrushSizeIndex = 2;

    /**
     * Holds one of splash, main_ui or tryon_ui and is changed through setCurrentUI. onBackPressed
     * and the splash runnable branch on it.
     */
    private String mCurrentUI = "splash";
    /**
     * Last mode given to doFullscreen. Panels that close call doFullscreen(mFullscreen) so the
     * toolbar and category bar come back only as that mode allows.
     */
    private boolean mFullscreen = false;
    /**
     * True while the scene has changed since the last successful screenshot. Scene callbacks such
     * as selection, load, removal, layer and attribute changes set it, and onScreenShotSucceed
     * clears it. The share button captures a new screenshot only while it is true.
     */
    private boolean mNeedScreenshot = true;
    /**
     * Whether the person image is a user photo (saved selection type 1) rather than a system model
     * (type 0). It decides whether onSaveTryonData writes the pose into the custom model database
     * and whether backToMainUI saves the selection.
     */
    private boolean mUseCustomModel = true;

    /**
     * Goods id of the model selected in the scene, or null. onSelectedModelChanged and
     * onModelRemoved keep it, and it picks the edit tools and the highlighted layer row.
     */
    private String mSelectedId;
    /**
     * Every product loaded for the category bar, keyed by goods id, so that layer rows, edit tools
     * and saved combines can find a product from the id the scene reports.
     */
    private HashMap<String, ProductItem> mProductItemMap = new HashMap<String, ProductItem>();
    /**
     * Goods ids placed in the scene or still downloading for it. Product rows show a check mark
     * for each, and addModel caps the list at ten in single-product mode.
     */
    private List<String> mCheckedProductList = new ArrayList<String>();
    /**
     * For products added with an explicit face, the texture url chosen, keyed by goods id. The
     * face rows compare against it to mark the face in use.
     */
    private HashMap<String, String> mCheckedTextureMap = new HashMap<String, String>();
    private CombineItem[] mCombineRecommendList;
    /**
     * Products for the category bar. It is null until makeCategoryList has loaded them; afterwards
     * it holds the collected products or, when those are empty, the recommended ones. backToMainUI
     * sets it back to null so the next scene loads it again.
     */
    private ProductItem[] mProductCollectList;
    /**
     * Combine outfit being loaded into the scene. While it is set, each onModelLoadFinished adds
     * the combine's next unloaded product, and adding a single product clears it.
     */
    private CombineItem mCheckedCombineItem;
    /**
     * Path of the last successful screenshot; onSaveTryonData copies it into the publish info, and
     * a failed capture sets it to null.
     */
    private String mScreenshotPath;
    /**
     * Pose data of the current scene: background, person and top images plus per-type model
     * entries. It is saved through ModelHelper and restored by onSceneStarted.
     */
    private TryonPoseData mTryonPoseData;
    /**
     * Publish record for the current outfit, created or refreshed by onSaveTryonData and handed to
     * SaveCombineFragment. Once it is set and no new screenshot is needed, the share button skips
     * the save step.
     */
    private CombinePublishInfo mCombinePublishInfo;
    /**
     * Action to take once the screenshot and save chain finishes; Share opens login or the publish
     * screen.
     */
    private ScreenShotAfter mScreenShotAfter = ScreenShotAfter.None;

    /**
     * Time of the last back press on the main UI that showed the exit toast; exitApp quits only if
     * the next press comes within 2000 ms of it.
     */
    private long exitTime = 0;

    /**
     * Next step once a screenshot and the saved try-on data are ready; None stops after saving.
     */
    public static enum ScreenShotAfter {
        None,
        Share,
    }

    /**
     * Tells addModel how to treat the scene. SingleProduct clears an active combine and is held to
     * ten products. CombineStart clears single products before a combine. CombineProduct adds to
     * the combine being loaded.
     */
    public static enum AddModelMode {
        SingleProduct,
        CombineStart,
        CombineProduct,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens are fragments that take their data through their constructors, so the
        // system cannot rebuild the saved ones. A recreated activity starts afresh instead.
        super.onCreate(null);

        // Published before any view is built, since the splash runnable and the launch helpers
        // refer to MainActivity.instance.
        instance = this;

        windowDisplayMetrics = AndroidUtils.getActivityDisplayMetrics(this);
        LogUtil.w(TAG, "ScreenSize: " + windowDisplayMetrics.widthPixels + " x " + windowDisplayMetrics.heightPixels);

        // Each addContentView stacks its view above the ones added before it, so the try-on layer
        // holding the Unity player sits lowest and the main UI highest. Hiding the main UI and the
        // splash reveals the scene.
        ensureTryonUI();
        ensureSplashView();
        ensureMainUI();
        setCurrentUI("splash");

        ShareSDK.initSDK(this);
        BasicConfig.init(this);
        // Auto login starts here. launchTryonScene later checks LoginHelper.isLogin before
        // entering the scene, and makeCategoryList reads the login key.
        LoginHelper.autoLogin(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Quit Unity
        mUnityPlayer.quit();
        // The Unity player is quit before the activity's own teardown, and instance is cleared
        // last so static callers see null from then on.
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the Unity player follows the activity lifecycle;
        // mResumed mirrors the same state.
        mUnityPlayer.pause();
        mResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        mResumed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The Unity player is told about configuration changes that the activity receives itself.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The Unity player also receives window focus changes.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. It is ignored on the splash; otherwise it closes an
        // open layer list, then leaves any non-main UI for the main UI, then pops a fragment. Only
        // with nothing to pop does it start the double-press exit.
        LogUtil.v(TAG, "onBackPressed: " + mCurrentUI);
        if (mCurrentUI != null && mCurrentUI.equals("splash")) {
            // 启动画面显示中,不响应返回键
        } else {
            if (mLayerLayout.getVisibility() == View.VISIBLE) {
                hideLayerList();
            } else if (!mCurrentUI.equals("main_ui")) {
                backToMainUI();
            } else {
                if (!popBackStackImmediate()) {
                    exitApp();
                }
            }
        }
    }

    /**
     * Updates the UI with the results of activities started for result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5: {// 试穿页面分享后调用
                    // Request code 5 comes from SaveCombineFragment, launched by the share button
                    // and onSaveTryonData. The fragment's static getter supplies the edited
                    // publish info, which replaces the current one.
                    mCombinePublishInfo = PublishInfoFragment.getCombinePublishInfo();
                    mCombinePublishInfo.printData(TAG, 0);
                    break;
                }
                case 6: {// 拍照返回
                    // Request code 6 comes from CameraActivity, which returns the photo path in
                    // the path extra. The same path is used as both url and local path.
                    String path = data.getStringExtra("path");
                    UnityImageInfo image = new UnityImageInfo();
                    image.tag = "PERSON_IMAGE";
                    image.url = path;
                    image.path = path;

                    // A photo replaces the whole pose: background and top image are dropped. The
                    // scene removes all images before the new person image loads, so nothing from
                    // the previous model remains.
                    mUseCustomModel = true;
                    if (mTryonPoseData == null) {
                        mTryonPoseData = new TryonPoseData();
                    }
                    mTryonPoseData.BACKGROUND_IMAGE = null;
                    mTryonPoseData.PERSON_IMAGE = image;
                    mTryonPoseData.TOP_IMAGE = null;
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllImages", "");
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(image));

                    // The insert returns the database row id, which is kept as recordId.
                    // onSaveTryonData copies it into later poses so that their put writes to this
                    // row.
                    mTryonPoseData.recordId = (int)CustomModelDBHelper.getInstance().insert(getApplicationContext(), mTryonPoseData);

                    updateAvaterImage(mTryonPoseData.PERSON_IMAGE.path);
                    ModelHelper.saveSelectedPoseData(getApplicationContext(), mTryonPoseData);
                    // Type 1 marks a custom photo model; onSceneStarted reads it back into
                    // mUseCustomModel.
                    ModelHelper.saveSelectedType(getApplicationContext(), 1);

                    mUseCustomModel = true;
                    // The photo list is rebuilt from the database so that the new model appears in
                    // it.
                    updateCustomModelList();
                } break;
                case 16://系统模特返回
                    // Codes 16 and 17 come from the system model and background download screens
                    // opened by the picker's download button. The list is rebuilt from what is now
                    // stored locally.
                    updateSystemModelList();
                    break;
                case 17://系统背景返回
                    updateBackgroundList();
                    break;
            }
        }
    }

    private void exitApp() {
        // For example, a press at t=10000 shows the toast and stores that time. A second press at
        // t=11500 is 1500 ms later and quits, while one at t=12500 is too late and shows the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            quit();
        }
    }

    /**
     * Static so that other screens can end the app; it works through instance, so it needs a live
     * activity.
     */
    public static void quit() {
        LogUtil.d(TAG, "quit");
        // The analytics agent is told first so it can save its session data before System.exit
        // ends the process.
        MobclickAgent.onKillProcess(instance);
        instance.finish();
        System.exit(0);
    }

    /**
     * Switches the visible layer. splash shows the splash image, and main_ui shows the fragment
     * container. tryon_ui hides the splash, the skip button and the main UI, then tells the scene
     * to enter combine try-on. The switch runs on the UI thread, and mCurrentUI is written inside
     * that runnable.
     */
    private void setCurrentUI(final String uiTag) {
        if (!uiTag.equals(mCurrentUI)) {
            LogUtil.v(TAG, "setCurrentUI: " + uiTag);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mCurrentUI = uiTag;
                    if (uiTag.equals("splash")) {
                        mSplashView.setVisibility(View.VISIBLE);
                    } else if (uiTag.equals("main_ui")) {
                        showMainUI();
                    } else if (uiTag.equals("tryon_ui")) {
                        mSplashView.setVisibility(View.GONE);
                        mSplashViewSkip.setVisibility(View.GONE);
                        hideMainUI();
                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyEnterCombineTryonScene", "");
                    }
                }
            });
        }
    }

    private void ensureTryonUI() {
        // The layout is inflated only once; later calls only run the child ensure methods below,
        // which are guarded the same way.
        if (mTryonUI == null) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_layout");
            mTryonUI = View.inflate(getApplicationContext(), layout, null);
            // A value of -1 is MATCH_PARENT, so the try-on layer fills the content frame.
            addContentView(mTryonUI, new ViewGroup.LayoutParams(-1, -1));

            int id = ResourceUtil.getId(getApplicationContext(), "tryon_window");
            View tryon_window = mTryonUI.findViewById(id);
            ViewGroup.LayoutParams params = tryon_window.getLayoutParams();
            // The try-on window is fixed to the full screen width in pixels, taken from
            // windowDisplayMetrics.
            params.width = windowDisplayMetrics.widthPixels;
            tryon_window.setLayoutParams(params);

            id = ResourceUtil.getId(getApplicationContext(), "fullscreen_mask");
            mFullscreenMask = mTryonUI.findViewById(id);
            mFullscreenMask.setVisibility(View.GONE);

            id = ResourceUtil.getId(getApplicationContext(), "ik_tips");
            mIkTips = mTryonUI.findViewById(id);
            mIkTips.setVisibility(View.GONE);
        }

        // Most of these look their views up inside mTryonUI, so they can only run after the
        // inflation above.
        ensureUnityPlayer();
        ensureToolBarLayout();
        ensureCategoryLayout();
        ensureProductLayout();
        ensureLayerLayout();
        ensureEditLayout();
        ensureAttributeLayout();
        ensureModelLayout();
    }

    private void ensureUnityPlayer() {
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(this);
            // gles_mode comes from the player's own settings and defaults to 1 when unset.
            int gles_mode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
            mUnityPlayer.init(gles_mode, false);
            // UnityPlayer.currentActivity is the static field through which Unity's Android side
            // finds its host activity.
            UnityPlayer.currentActivity = this;

            int id = ResourceUtil.getId(getApplicationContext(), "unity_container");
            FrameLayout unity_container = (FrameLayout)mTryonUI.findViewById(id);
            // The player view is placed in the unity_container view of the try-on layout.
            unity_container.addView(mUnityPlayer);
        }
    }

    private void ensureMainUI() {
        if (mMainUI == null) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
            mMainUI = View.inflate(getApplicationContext(), layout, null);
            addContentView(mMainUI, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    private void showMainUI() {
        // The change is posted to the main handler, and invalidate requests a redraw once the view
        // is visible again.
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mMainUI.setVisibility(View.VISIBLE);
                mMainUI.invalidate();
            }
        });
    }

    private void hideMainUI() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                // INVISIBLE keeps the main UI's layout space while the scene shows through it.
                mMainUI.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void ensureSplashView() {
        // The runnable checks mCurrentUI first. Whichever of the skip button and the delayed post
        // from onUnityStarted runs first does the work, and the later one returns.
        startMainRunnable = new Runnable() {
            @Override
            public void run() {
                if (!"splash".equals(mCurrentUI)) {
                    return;
                }
                // After leaving the splash, it adds MainFragment to this activity and starts
                // LoginHelper's version check.
                setCurrentUI("main_ui");
                BaseFragment.add(MainActivity.instance, new MainFragment(), false);
                LoginHelper.checkVersion(MainActivity.instance, true);
            }
        };

        // Both splash images go on top of the views already in the content frame. The skip image
        // is full width and wrap-content high, and FIT_END draws its image at the end of that
        // strip.
        mSplashView = new ImageView(getApplicationContext());
        int drawable = ResourceUtil.getDrawableId(getApplicationContext(), "splash_image");
        mSplashView.setImageResource(drawable);
        mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addContentView(mSplashView, new ViewGroup.LayoutParams(-1, -1));

        mSplashViewSkip = new ImageView(getApplicationContext());
        drawable = ResourceUtil.getDrawableId(getApplicationContext(), "splash_image_guo");
        mSplashViewSkip.setImageResource(drawable);
        mSplashViewSkip.setScaleType(ImageView.ScaleType.FIT_END);
        mSplashViewSkip.setPadding(20, 20, 20, 20);
        addContentView(mSplashViewSkip, new ViewGroup.LayoutParams(-1, -2));

        //记录时间
        millisTime = System.currentTimeMillis();
        //设置跳过按钮的点击
        mSplashViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳过直接显示首页
                AndroidUtils.MainHandler.removeCallbacks(startMainRunnable);
                // The pending delayed copy is removed first, and the runnable does nothing once
                // the splash has been left, so onUnityStarted cannot start the main UI again.
                AndroidUtils.MainHandler.post(startMainRunnable);
            }
        });
    }

    private void ensureToolBarLayout() {
        if (mToolBarLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "toolbar_layout");
            mToolBarLayout = mTryonUI.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "tool_more");
            mToolMore = mToolBarLayout.findViewById(id);
            // More opens the extra tools, which fold back by themselves five seconds later through
            // postShrinkToolBarProcess.
            mToolMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandToolBar();
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "tool_extend_layout");
            mToolExtendLayout = mToolBarLayout.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "tool_close");
            View tool_close = mToolBarLayout.findViewById(id);
            tool_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shrinkToolBar();
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "tool_avatar");
            mToolAvatar = (ShapeImageView)mToolBarLayout.findViewById(id);
            // Tapping the avatar opens the model and background picker.
            mToolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModelLayout();
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "tool_layer");
            View tool_layer = mToolBarLayout.findViewById(id);
            tool_layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLayerList();
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "tool_share");
            View tool_share = mToolBarLayout.findViewById(id);
            tool_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share button has three paths. With a stale image it captures a
                    // screenshot; onScreenShotSucceed then requests the save data, and
                    // onSaveTryonData opens publishing. With a current screenshot but no publish
                    // info it skips the capture and only requests the save data. With both, it
                    // goes straight to login or the publish screen.
                    if (mNeedScreenshot) {
                        mScreenShotAfter = ScreenShotAfter.Share;
                        showLoadingIndicatorDialog("截屏中...");
                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyCaptureScreenShot", "");
                    } else {
                        if (mCombinePublishInfo == null) {
                            mScreenShotAfter = ScreenShotAfter.Share;
                            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySaveTryonData", "");
                        } else {
                            if (!LoginHelper.isLogin()) {
                                // Without a signed-in user, the login screen opens with request
                                // code 1.
                                LoginActivity.launchMeForResult(MainActivity.this, 1);
                            } else {
                                // The member name is passed to SaveCombineFragment, whose result
                                // returns with code 5 to onActivityResult.
                                String member_name = LoginHelper.getLoginResponse().datas.member_name;
                                // 跳转到发布书构思界面
                                FragmentActivity.launchMeForResult(MainActivity.instance, new SaveCombineFragment(mCombinePublishInfo, member_name), 5);
                            }
                        }
                    }
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "tool_back");
            View tool_back = mToolBarLayout.findViewById(id);
            tool_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToMainUI();
                }
            });

            // The toolbar starts folded, with only the more button showing.
            shrinkToolBar();
        }
    }

    /**
     * Empty or null urls are ignored. Otherwise the avatar loads the image and the url is saved
     * through ModelHelper, so onSceneStarted can show the same avatar again.
     */
    private void updateAvaterImage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            AndroidUtils.MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mToolAvatar.setImageDataSource(url, null, BitmapLoader.DecodeMode.NONE);
                    mToolAvatar.startImageLoad();
                    ModelHelper.saveSelectedAvatarUrl(getApplicationContext(), url);
                }
            });
        }
    }

    private void showToolBarLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mToolBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideToolBarLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mToolBarLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the extra tools and hides the more button, then schedules a fold-back five seconds
     * later; expanding again restarts that delay.
     */
    private void expandToolBar() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mToolExtendLayout.setVisibility(View.VISIBLE);
                mToolMore.setVisibility(View.GONE);
                postShrinkToolBarProcess();
            }
        });
    }

    private void shrinkToolBar() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mToolExtendLayout.setVisibility(View.GONE);
                mToolMore.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only the task posted last is tracked, so removing it cancels the pending fold.
     */
    private void removeShrinkToolBarProcess() {
        if (mShrinkToolBarProcess != null) {
            AndroidUtils.MainHandler.removeCallbacks(mShrinkToolBarProcess);
        }
    }

    /**
     * For example, expanding at t=0 schedules a fold at 5000 ms. Expanding again at 3000 ms
     * cancels that fold and schedules one at 8000 ms.
     */
    private void postShrinkToolBarProcess() {
        removeShrinkToolBarProcess();
        mShrinkToolBarProcess = new ShrinkToolBarProcess();
        AndroidUtils.MainHandler.postDelayed(mShrinkToolBarProcess, 5000);
    }

    /**
     * Task that folds the toolbar; a new one is made for each delay.
     */
    private class ShrinkToolBarProcess implements Runnable {

        public ShrinkToolBarProcess() {
        }

        @Override
        public void run() {
            shrinkToolBar();
        }
    }
    private ShrinkToolBarProcess mShrinkToolBarProcess;

    private void ensureCategoryLayout() {
        if (mCategoryLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "category_layout");
            mCategoryLayout = mTryonUI.findViewById(id);

            mCategoryMenuBar = (MenuBar)mCategoryLayout;
            // Repeat clicks on the current menu must still reach onMenuSelected, because a second
            // tap on an open category is how the panel gets hidden.
            mCategoryMenuBar.setAllowRepeatClickMenu(true);
            mCategoryMenuBar.setOnMenuListener(new MenuBar.OnMenuListener() {

                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    // A menuIndex equal to the stored one means the open category was tapped
                    // again.
                    if (mCategoryMenuIndex != menuIndex) {
                        mCategoryMenuIndex = menuIndex;

                        // makeCategoryItem stores the category type as the menu's tag, and that
                        // type selects the products to show.
                        int type = (Integer)menuView.getTag();
                        showProductList(type);
                    } else {
                        hideProductLayout();
                    }
                }
            });
            // At start no category is selected.
            mCategoryMenuIndex = -1;
            mCategoryMenuBar.setCurrentMenu(mCategoryMenuIndex);
        }
    }

    private void showCategoryLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mCategoryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideCategoryLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mCategoryLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs in two passes. With no product list yet, it loads the logged-in user's collected
     * products and calls itself again from the load callback. Once a list exists, it counts
     * products per main type and builds one menu per type on the UI thread.
     */
    private void makeCategoryList() {
        if (mProductCollectList == null) {
            // 获取收藏的商品列表
            String userId = LoginHelper.getLoginResponse().datas.key;
            // The user key comes from the login response; the scene is only entered after login,
            // through launchTryonScene.
            ProductHelper.OnProductLoadCallback callback = new ProductHelper.OnProductLoadCallback() {
                // Makes the fallback happen once: if the recommended list is also empty, it is
                // accepted as empty instead of being requested again.
                private boolean mRecommendRequested = false;

                @Override
                public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                    // For example, an empty collected list on the first answer makes the
                    // recommended products load through this same callback. That answer then has
                    // mRecommendRequested set and is used even if it is empty.
                    if ((productList != null && productList.length > 0) || mRecommendRequested) {
                        // A null answer becomes an empty array, so the counting pass can still run
                        // and shows only the all category.
                        mProductCollectList = productList != null ? productList : new ProductItem[0];
                        for (ProductItem i : mProductCollectList) {
                            // Each product is registered by goods id for the later lookups made by
                            // layers, edits and saves.
                            mProductItemMap.put(i.goods_id, i);
                        }
                        makeCategoryList();
                    } else {
                        mRecommendRequested = true;
                        // The recommended list uses the same page and size arguments as the first
                        // request, with an empty string in place of the user key.
                        ProductHelper.loadProductList(context, ProductHelper.ProductFrom.MainRecommendProducts, this,
                                1, Integer.MAX_VALUE, "");
                    }
                }
                @Override
                public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                    // Hides any loading dialog and shows the server's error if there is a
                    // response, otherwise the local error description; the category bar stays
                    // empty.
                    hideLoadingIndicatorDialog();
                    if (response != null) {
                        showToast(response.error);
                    } else if (error != null) {
                        showToast(error.description);
                    }
                }
            };
            ProductHelper.loadProductList(getApplicationContext(), ProductHelper.ProductFrom.CollectProducts, callback,
                    1, Integer.MAX_VALUE, userId);
        } else {
            AndroidUtils.MainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // SparseIntArray keeps its keys in ascending order, so the menus appear in
                    // ascending type order. Key -1 holds the total and becomes the all category.
                    SparseIntArray array = new SparseIntArray();
                    array.put(-1, mProductCollectList.length);

                    int type;
                    int mainType;
                    // For example, five products, of which three have main type A, one has main
                    // type B and one has no try-on type, give {-1:5, A:3, B:1}.
                    for (ProductItem i : mProductCollectList) {
                        type = -1;
                        if (i.model_class != null) {
                            // Products without model_class keep type -1 going into the main type
                            // lookup.
                            type = Config.getTryonType(i.model_class);
                        }
                        mainType = Config.getMainType(type);
                        // Key -1 already holds every product, so one without a try-on type adds nothing.
                        if (mainType == -1) {
                            continue;
                        }
                        // indexOfKey is negative when the type has no entry yet, so the first
                        // product of a type starts its count at 1.
                        int index = array.indexOfKey(mainType);
                        if (index >= 0) {
                            int num = array.get(mainType);
                            array.put(mainType, num+1);
                        } else {
                            array.put(mainType, 1);
                        }
                    }

                    int size = array.size();
                    for (int i=0; i<size; i++) {
                        type = array.keyAt(i);
                        int num = array.valueAt(i);
                        // The badge count on each menu comes from these totals.
                        MenuView menu = makeCategoryItem(type, num);
                        mCategoryMenuBar.addMenu(menu);
                    }
                }
            });
        }
    }

    /**
     * Inflates one category button and tags it with its type for onMenuSelected and
     * updateCategoryNum. It picks an icon per type, and types without a case, including -1, use
     * the all icon. A count of zero or less hides the badge but keeps its space.
     */
    private MenuView makeCategoryItem(int type, int num) {
        int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_category_item");
        MenuView menu = (MenuView)View.inflate(getApplicationContext(), layout, null);
        menu.setTag(type);

        int id = ResourceUtil.getId(getApplicationContext(), "image");
        ImageView image = (ImageView)menu.findViewById(id);
        switch (type) {
            case Config.Type_Tops: {
                image.setImageResource(R.drawable.selector_tryon_category_tops);
            } break;
            case Config.Type_Coat: {
                image.setImageResource(R.drawable.selector_tryon_category_coat);
            } break;
            case Config.Type_Dress: {
                image.setImageResource(R.drawable.selector_tryon_category_dress);
            } break;
            case Config.Type_Trousers: {
                image.setImageResource(R.drawable.selector_tryon_category_trousers);
            } break;
            case Config.Type_Bag: {
                image.setImageResource(R.drawable.selector_tryon_category_bag);
            } break;
            case Config.Type_Ornament: {
                image.setImageResource(R.drawable.selector_tryon_category_ring);
            } break;
            // Wedding items use the same icon as dresses.
            case Config.Type_Wedding: {
                image.setImageResource(R.drawable.selector_tryon_category_dress);
            } break;
            default: {
                image.setImageResource(R.drawable.selector_tryon_category_all);
            } break;
        }

        id = ResourceUtil.getId(getApplicationContext(), "num");
        TextView numText = (TextView)menu.findViewById(id);
        if (num > 0) {
            numText.setText("" + num);
            numText.setVisibility(View.VISIBLE);
        } else {
            numText.setVisibility(View.INVISIBLE);
        }
        return menu;
    }

    /**
     * Updates the badge of every menu whose tag equals type, using the same rule as
     * makeCategoryItem.
     */
    private void updateCategoryNum(final int type, final int num) {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = mCategoryMenuBar.getMenuCount();
                for (int i=0; i<count; i++) {
                    MenuView menu = mCategoryMenuBar.getMenu(i);
                    int menuType = (Integer)menu.getTag();
                    if (type == menuType) {
                        int id = ResourceUtil.getId(getApplicationContext(), "num");
                        TextView numText = (TextView)menu.findViewById(id);
                        if (num > 0) {
                            numText.setText("" + num);
                            numText.setVisibility(View.VISIBLE);
                        } else {
                            numText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Task that slides the product panel away; it is posted eight seconds after a list opens and
     * restarted on each touch.
     */
    private class HideProductLayoutProcess implements Runnable {

        public HideProductLayoutProcess() {
        }

        @Override
        public void run() {
            hideProductLayout();
        }
    }

    private void ensureProductLayout() {
        if (mProductLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "product_layout");
            mProductLayout = mTryonUI.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "product_list");
            mProductListView = (ScrollListView)mProductLayout.findViewById(id);
            mProductListAdapter = new BaseAdapter<AbsAdapterItem>();
            mProductListView.setAdapter(mProductListAdapter);
            // Touching the list restarts the auto-hide timer; returning false lets the list scroll
            // as usual.
            mProductListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    resetHideProductLayoutProcess();
                    return false;
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "againbrowse");
            View againbrowse = mProductLayout.findViewById(id);
            againbrowse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentActivity.launchMe(instance, new ItemShoppingFragment());
                }
            });

            // The panel starts hidden and off screen.
            hideProductList();
        }
    }

    private void showProductLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                // A right margin of 0 puts the panel back at the edge; hideProductLayout pushes it
                // 88 dp past the edge.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProductLayout.getLayoutParams();
                int right = 0;
                params.rightMargin = right;
                mProductLayout.setLayoutParams(params);

                mProductLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProductLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProductLayout.getLayoutParams();
                // A negative right margin of 88 dp moves the panel past the right edge; at a
                // density of 2 that is -176 px.
                int right = -AndroidUtils.dp2px(getApplicationContext(), 88);
                params.rightMargin = right;
                mProductLayout.setLayoutParams(params);

                mProductLayout.setVisibility(View.INVISIBLE);

                // Clearing the category selection here lets the next tap on any category,
                // including the last one, count as a new choice.
                mCategoryMenuIndex = -1;
                mCategoryMenuBar.setCurrentMenu(mCategoryMenuIndex);
            }
        });
    }

    /**
     * Opens the panel and fills it with the products of one category. Type -1 lists all of them;
     * any other type lists products whose own try-on type, or whose main type, equals it. The
     * list's tag remembers the type shown, so reopening the same category only shows the panel.
     */
    private void showProductList(int type) {
        if (mProductLayout == null) {
            return;
        }

        showProductLayout();

        if (mProductListView.getTag() != null) {
            int curType = (Integer)mProductListView.getTag();
            if (curType == type) {
                // Returning here also skips posting a new auto-hide task.
                return;
            }
        }

        mProductListView.setTag(type);
        mProductListAdapter.clear();

        // For example, with T a main type, a product of type T and one of a type whose main type
        // is T both appear, while a product of another main type does not.
        for (ProductItem i : mProductCollectList) {
            if (type == -1) { // 显示全部
                mProductListAdapter.addItem(new ProductAdapterItem(i));
            } else {
                int tryonType = Config.getTryonType(i.model_class);
                if (tryonType == type) {
                    mProductListAdapter.addItem(new ProductAdapterItem(i));
                } else {
                    int t = Config.getMainType(tryonType);
                    if (type == t) {
                        mProductListAdapter.addItem(new ProductAdapterItem(i));
                    }
                }
            }
        }
        mProductListView.setVisibility(View.VISIBLE);

        // The panel hides itself eight seconds later unless it is touched.
        postHideProductLayoutProcess();
    }

    private void hideProductList() {
        if (mProductLayout == null) {
            return;
        }

        // Clearing the tag makes the next showProductList rebuild the list even for the same type.
        hideProductLayout();

        mProductListAdapter.clear();
        mProductListView.setTag(null);
        mProductListView.setVisibility(View.INVISIBLE);
    }

    private void removeHideProductLayoutProcess() {
        if (mHideProductLayoutProcess != null) {
            AndroidUtils.MainHandler.removeCallbacks(mHideProductLayoutProcess);
        }
    }

    /**
     * Only one auto-hide task is pending at a time, because the old one is removed before the new
     * one is posted.
     */
    private void postHideProductLayoutProcess() {
        removeHideProductLayoutProcess();
        mHideProductLayoutProcess = new HideProductLayoutProcess();
        AndroidUtils.MainHandler.postDelayed(mHideProductLayoutProcess, 8000);
    }

    /**
     * Does nothing before the first post, so touches before any list has been shown start no
     * timer.
     */
    private void resetHideProductLayoutProcess() {
        if (mHideProductLayoutProcess != null) {
            postHideProductLayoutProcess();
        }
    }

    /**
     * Row for one product in the side panel. A product with more than one texture and a type other
     * than 129 shows an extend mark, and tapping it opens a list of faces. Any other row toggles
     * its product in the scene directly.
     */
    private class ProductAdapterItem extends AbsAdapterItem {

        private ProductItem mItem;

        public ProductAdapterItem(ProductItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_product_item");
            View view = View.inflate(getApplicationContext(), layout, null);

            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.setAutoRecyleBitmap(true);
            if (mItem != null && mItem.imageInfo != null) { //商品缩略图
                image.setImageDataSource(mItem.imageInfo.url, mItem.imageInfo.filemtime, BitmapLoader.DecodeMode.NONE);
            }

            id = ResourceUtil.getId(getApplicationContext(), "extendable");
            ImageView extendable = (ImageView)view.findViewById(id);
            // For type 129, addModel picks its own front and right-front textures, so its rows
            // never open a face list.
            if (Config.getTryonType(mItem.model_class) != 129 &&
                mItem.modelInfo != null && mItem.modelInfo.length > 1) {
                extendable.setVisibility(View.VISIBLE);
            } else {
                extendable.setVisibility(View.INVISIBLE);
            }

            id = ResourceUtil.getId(getApplicationContext(), "face_list");
            LinearLayout face_list = (LinearLayout)view.findViewById(id);
            // The face list starts empty and collapsed and is filled only when it opens.
            updateFaceList(face_list);
            hideFaceList(face_list, extendable);

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "check");
            ImageView check = (ImageView)view.findViewById(id);
            // The check mark follows mCheckedProductList, so it also clears when a download fails
            // or the model leaves the scene and the adapter is refreshed.
            if (mCheckedProductList.contains(mItem.goods_id)) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.INVISIBLE);
            }

            id = ResourceUtil.getId(getApplicationContext(), "face_list");
            LinearLayout face_list = (LinearLayout)view.findViewById(id);
            // In an open face list, the face matching mCheckedTextureMap is marked again.
            updateFaceList(face_list);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            // Image loading starts only when the adapter asks for view resources, and
            // onRecycleViewResource frees the bitmap again.
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.recyleBitmapImage();
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            resetHideProductLayoutProcess();

            // A product without textures cannot be placed, so a message is shown instead.
            if (mItem.modelInfo == null) {
                showToast("模型文件错误，请联系管理员");
                return;
            }

            int resId = ResourceUtil.getId(getApplicationContext(), "check");
            ImageView check = (ImageView)view.findViewById(resId);
            resId = ResourceUtil.getId(getApplicationContext(), "extendable");
            ImageView extendable = (ImageView)view.findViewById(resId);
            resId = ResourceUtil.getId(getApplicationContext(), "face_list");
            LinearLayout face_list = (LinearLayout)view.findViewById(resId);
            if (extendable.getVisibility() != View.VISIBLE) {
                if (check.getVisibility() != View.VISIBLE) {
                    // The check appears only if addModel accepted the product; a full list of ten
                    // or a product with broken data leaves it off.
                    if (addModel(mItem, null, AddModelMode.SingleProduct)) {
                        check.setVisibility(View.VISIBLE);
                    }
                } else {
                    check.setVisibility(View.INVISIBLE);
                    // Unchecking removes the product from the scene and from both selection
                    // collections.
                    removeModel(mItem.goods_id);
                }
            } else {
                if (face_list.getVisibility() != View.VISIBLE) {
                    showFaceList(face_list, extendable);
                } else {
                    hideFaceList(face_list, extendable);
                }
            }
        }

        /**
         * Faces are built each time the list opens and removed when it closes, so they always
         * reflect the current texture choice.
         */
        private void showFaceList(LinearLayout face_list, ImageView extendable) {
            makeFaceList(face_list);
            face_list.setVisibility(View.VISIBLE);

            // Resource 0 clears the extend mark while the faces are open; hideFaceList puts it
            // back.
            extendable.setImageResource(0);
        }

        private void hideFaceList(LinearLayout face_list, ImageView extendable) {
            face_list.removeAllViews();
            face_list.setVisibility(View.GONE);

            extendable.setImageResource(R.drawable.tryon_product_item_extendable);
        }

        /**
         * Adds one row per texture, skipping those whose high field is 1. Each row gets a front,
         * side or 45-degree icon chosen by words in its tag. The row's tag is its TextureInfo, so
         * updateFaceList can match it to the stored url.
         */
        private void makeFaceList(LinearLayout face_list) {
            String key = mCheckedTextureMap.get(mItem.goods_id);
            for (final TextureInfo i : mItem.modelInfo) {
                if (i.high == 1) {
                    continue;
                }

                int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_product_item");
                View view = View.inflate(getApplicationContext(), layout, null);
                view.setTag(i);

                int id = ResourceUtil.getId(getApplicationContext(), "image");
                ExtendImageView image = (ExtendImageView)view.findViewById(id);
                image.setAutoRecyleBitmap(false);
                if (i.tag.contains("正面")) {
                    image.setImageResource(R.drawable.tryon_product_face_front);
                } else if (i.tag.contains("侧面")) {
                    image.setImageResource(R.drawable.tryon_product_face_side);
                } else if (i.tag.contains("45度")) {
                    image.setImageResource(R.drawable.tryon_product_face_45);
                }

                id = ResourceUtil.getId(getApplicationContext(), "check");
                final ImageView check = (ImageView)view.findViewById(id);
                if (!TextUtils.isEmpty(key) && key.equals(i.url)) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.INVISIBLE);
                }

                // Checking a face adds the product with that texture and records the texture's
                // url. Unchecking removes the whole product. The adapter refresh then re-marks the
                // faces and checks in the other rows.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (check.getVisibility() != View.VISIBLE) {
                            if (addModel(mItem, i, AddModelMode.SingleProduct)) {
                                check.setVisibility(View.VISIBLE);
                                mCheckedTextureMap.put(mItem.goods_id, i.url);
                            }
                        } else {
                            check.setVisibility(View.INVISIBLE);
                            removeModel(mItem.goods_id);
                        }
                        mProductListAdapter.notifyDataSetChanged();
                    }
                });

                face_list.addView(view);
            }
        }

        /**
         * Marks only the child whose texture url equals the url stored for this product; with no
         * url stored, every child is unmarked.
         */
        private void updateFaceList(LinearLayout face_list) {
            int count = face_list.getChildCount();
            String key = mCheckedTextureMap.get(mItem.goods_id);
            for (int i=0; i<count; i++) {
                View view = face_list.getChildAt(i);
                TextureInfo info = (TextureInfo)view.getTag();

                int id = ResourceUtil.getId(getApplicationContext(), "check");
                ImageView check = (ImageView)view.findViewById(id);
                if (!TextUtils.isEmpty(key) && key.equals(info.url)) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Scene layer of one model, with a visible flag for its eye button. compareTo returns
     * another.layer minus this.layer, so the highest layer sorts first: layers 1, 3, 2 sort as 3,
     * 2, 1.
     */
    private class LayerInfo extends BaseData implements Comparable<LayerInfo> {
        public String id;
        public int layer;
        public boolean visible = true;

        @Override
        public int compareTo(LayerInfo another) {
            return another.layer - this.layer;
        }
    }

    /**
     * Row in a layer list for one scene model. mIsClothes records which of the two lists holds it,
     * so the eye button checks that list's selection.
     */
    private class LayerAdapterItem extends AbsAdapterItem {
        private boolean mIsClothes;
        private ProductItem mItem;
        private LayerInfo mLayerInfo;

        public LayerAdapterItem(boolean isClothes, ProductItem item, LayerInfo info) {
            mIsClothes = isClothes;
            mItem = item;
            mLayerInfo = info;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_layer_item");
            View view = View.inflate(getApplicationContext(), layout, null);

            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_HEIGHT, 2f/3);

            return view;
        }

        @Override
        public void onUpdateView(View view, final int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "name");
            TextView name = (TextView)view.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "price");
            TextView price = (TextView)view.findViewById(id);
            // A layer whose model is not in the product map, such as a restored one, has no item.
            if (mItem != null) {
                name.setText(mItem.goods_name);
                price.setText("￥ " + mItem.goods_price);
            }

            id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            if (mItem != null && mItem.imageInfo != null) {
                image.setImageDataSource(mItem.imageInfo.url, mItem.imageInfo.filemtime, BitmapLoader.DecodeMode.NONE);
                image.startImageLoad(false);
            }

            id = ResourceUtil.getId(getApplicationContext(), "visible");
            final ImageView visible = (ImageView)view.findViewById(id);
            if (mLayerInfo.visible) {
                visible.setImageResource(R.drawable.tryon_layer_item_visible);
            } else {
                visible.setImageResource(R.drawable.tryon_layer_item_invisible);
            }
            // Tapping the eye hides or shows this model in the scene without selecting it.
            visible.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selected row cannot be hidden, because the eye toggles only rows other
                    // than the list's checked one.
                    boolean selected = false;
                    if (mIsClothes) {
                        selected = mClothesLayerListView.getCheckedItemPosition() == position;
                    } else {
                        selected = mOtherLayerListView.getCheckedItemPosition() == position;
                    }

                    if (!selected) {
                        mLayerInfo.visible = !mLayerInfo.visible;

                        if (mLayerInfo.visible) {
                            visible.setImageResource(R.drawable.tryon_layer_item_visible);
                        } else {
                            visible.setImageResource(R.drawable.tryon_layer_item_invisible);
                        }

                        // The scene receives id@visible, for example 123@false for model 123.
                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySetModelVisible",
                                mLayerInfo.id + "@" + mLayerInfo.visible);
                    }
                }
            });
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            LogUtil.v(TAG, "onItemClick: " + position);
            // Selecting a hidden layer first makes it visible again and tells the scene. The row's
            // model is then selected in the scene, and the detail, delete and clear buttons
            // appear.
            if (!mLayerInfo.visible) {
                mLayerInfo.visible = true;
                int redId = ResourceUtil.getId(getApplicationContext(), "visible");
                ImageView visible = (ImageView)view.findViewById(redId);
                visible.setImageResource(R.drawable.tryon_layer_item_visible);

                UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySetModelVisible",
                        mLayerInfo.id + "@" + mLayerInfo.visible);
            }

            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySetSelectModel", mItem.goods_id);

            showLayerButtons();
        }
    }

    /**
     * Builds the edit bar shown while a model is selected. Each menu button hides the bar, opens
     * its tool in the edit container and tells the scene which state the selected model enters.
     * The confirm button closes the tool, shows the bar again and returns the model to the ACTION
     * state.
     */
    private void ensureEditLayout() {
        if (mEditLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "edit_layout");
            mEditLayout = mTryonUI.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "edit_container");
            mEditContainer = (FrameLayout)mTryonUI.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "edit_menubar");
            mEditMenuBar = (MenuBar)mEditLayout.findViewById(id);
            mEditMenuBar.setOnMenuListener(new MenuBar.OnMenuListener() {

                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    switch (menuView.getId()) {
                        // IK opens no panel; only the confirm button is shown while the pose is
                        // adjusted.
                        case R.id.edit_ik: {
                            hideEditContainer();
                            hideEditMenuBar();
                            mEditConfirm.setVisibility(View.VISIBLE);
                            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyChangeSelectedModelState", "IK");
                        } break;
                        case R.id.edit_setting: {
                            showSettingAttrybutes();
                            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyChangeSelectedModelState", "SETTING");
                        } break;
                        case R.id.edit_toning: {
                            showToningAttributes();
                            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyChangeSelectedModelState", "TONING");
                        } break;
                        case R.id.edit_erasure: {
                            showErasureLayout();
                            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyChangeSelectedModelState", "ERASURE");
                        } break;
                    }
                }
            });
            // No tool is selected when the bar first appears.
            mEditMenuBar.setCurrentMenu(-1);

            id = ResourceUtil.getId(getApplicationContext(), "edit_reset");
            View edit_reset = mEditLayout.findViewById(id);
            edit_reset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyResetSelectedModel", "");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "edit_mirror");
            View edit_mirror = mEditLayout.findViewById(id);
            edit_mirror.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyMirrorSelectedModel", "");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "edit_delete");
            View edit_delete = mEditLayout.findViewById(id);
            edit_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The edit bar closes right after the request is sent.
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyHideOrRemoveSelectedModle", "");
                    hideEditLayout();
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "edit_confirm");
            mEditConfirm = mEditLayout.findViewById(id);
            mEditConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideEditContainer();
                    showEditMenuBar();
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyChangeSelectedModelState", "ACTION");
                }
            });
        }
    }

    /**
     * Replaces the toolbar, product panel and category bar with the edit bar, then shows only the
     * tools valid for the selected model's type. Necklaces get IK, clothes get IK and setting, and
     * anything else gets erasure. The toning button is not changed here.
     */
    private void showEditLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mEditLayout.setVisibility(View.VISIBLE);

                hideToolBarLayout();
                hideProductList();
                hideCategoryLayout();
                showEditMenuBar();

                // Reached only with a non-empty mSelectedId, from onSelectedModelChanged. A model
                // that is not in mProductItemMap, such as a restored one, has the unknown type.
                ProductItem item = mProductItemMap.get(mSelectedId);
                int type = Config.getTryonType(item != null ? item.model_class : null);
                if (type == Config.Type_Necklace) {
                    mEditMenuBar.findViewById(R.id.edit_ik).setVisibility(View.VISIBLE);
                    mEditMenuBar.findViewById(R.id.edit_setting).setVisibility(View.GONE);
                    mEditMenuBar.findViewById(R.id.edit_erasure).setVisibility(View.GONE);
                }
                else if (Config.isClothesType(type)) {
                    mEditMenuBar.findViewById(R.id.edit_ik).setVisibility(View.VISIBLE);
                    mEditMenuBar.findViewById(R.id.edit_setting).setVisibility(View.VISIBLE);
                    mEditMenuBar.findViewById(R.id.edit_erasure).setVisibility(View.GONE);
                } else {
                    mEditMenuBar.findViewById(R.id.edit_ik).setVisibility(View.GONE);
                    mEditMenuBar.findViewById(R.id.edit_setting).setVisibility(View.GONE);
                    mEditMenuBar.findViewById(R.id.edit_erasure).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the menu selection and empties the edit container, so the next open starts at the
     * bar.
     */
    private void hideEditLayout() {
        AndroidUtils.MainHandler.post(new Runnable() {

            @Override
            public void run() {
                mEditLayout.setVisibility(View.GONE);
                mEditMenuBar.setCurrentMenu(-1);
                hideEditMenuBar();
                hideEditContainer();
            }
        });
    }

    /**
     * This runs directly, not posted; its callers are the confirm click and a runnable on the main
     * handler.
     */
    private void showEditMenuBar() {
        mEditMenuBar.setVisibility(View.VISIBLE);
    }

    private void hideEditMenuBar() {
        mEditMenuBar.setVisibility(View.GONE);
    }

    /**
     * Removes whichever tool panel is in the container and hides it along with the confirm button.
     * Each tool calls this before adding its own panel, so only one panel is attached at a time.
     */
    private void hideEditContainer() {
        (mEditContainer).removeAllViews();
        (mEditContainer).setVisibility(View.GONE);
        (mEditConfirm).setVisibility(View.GONE);
    }

    /**
     * The slider panel is inflated detached; the toning and setting tools add it to the edit
     * container when they open.
     */
    private void ensureAttributeLayout() {
        if (mAttributeLayout == null) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_attribute_layout");
            mAttributeLayout = View.inflate(getApplicationContext(), layout, null);

            int id = ResourceUtil.getId(getApplicationContext(), "attribute_scroll");
            mAttributeScroll = (HorizontalScrollView)mAttributeLayout.findViewById(id);
            // A drag that starts on a slider must move the slider, not the scroll view. While
            // mCurrProgressBar is set, move, up and cancel events go to that slider and are
            // consumed. On down, the point goes to a current slider if one is set, but the event
            // is not consumed.
            mAttributeScroll.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.d(TAG, "onTouch: " + event);
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (mCurrProgressBar != null) {
                            mCurrProgressBar.onTouchEventActionMove(event);
                            return true;
                        }
                    } break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (mCurrProgressBar != null) {
                            mCurrProgressBar.onTouchEventActionFinish();
                            return true;
                        }
                    } break;
                    case MotionEvent.ACTION_DOWN: {
                        if (mCurrProgressBar != null) {
                            mCurrProgressBar.setTouchPointF(event.getX(), event.getY());
                        }
                    } break;
                    }
                    // Returning false lets the scroll view handle every other event itself.
                    return false;
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "attribute_container");
            mAttributeContainer = (LinearLayout)mAttributeLayout.findViewById(id);
        }
    }

    private void clearAttributeContainer() {
        mAttributeContainer.removeAllViews();
    }

    /**
     * Builds one slider row per attribute name, tagged with the name so updateAttributeItem can
     * find it. Names without a case keep the layout's default icon.
     */
    private View makeAttributeItem(final String attrName) {
        int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_attribute_item");
        final View view = View.inflate(getApplicationContext(), layout, null);
        view.setTag(attrName);

        int id = ResourceUtil.getId(getApplicationContext(), "slider_icon");
        ImageView slider_icon = (ImageView)view.findViewById(id);
        if (attrName.equals("亮度")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_brightness);
        } else if (attrName.equals("饱和度")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_saturation);
        } else if (attrName.equals("对比度")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_contrast);
        } else if (attrName.equals("颈宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_neckwidth);
        } else if (attrName.equals("肩高")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_shoulderheight);
        } else if (attrName.equals("胸围")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_chestsize);
        } else if (attrName.equals("腰围")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_waistsize);
        } else if (attrName.equals("臀围")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_hipsize);
        } else if (attrName.equals("左臂宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_arml_width);
        } else if (attrName.equals("右臂宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_armr_width);
        } else if (attrName.equals("左前臂宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_forearml_width);
        } else if (attrName.equals("右前臂宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_forearmr_width);
        } else if (attrName.equals("左袖口宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_handl_width);
        } else if (attrName.equals("右袖口宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_handr_width);
        } else if (attrName.equals("左腿宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_thighl_width);
        } else if (attrName.equals("右腿宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_thighr_width);
        } else if (attrName.equals("左小腿宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_crusl_width);
        } else if (attrName.equals("右小腿宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_crusr_width);
        } else if (attrName.equals("左裤脚宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_footl_width);
        } else if (attrName.equals("右裤脚宽")) {
            slider_icon.setImageResource(R.drawable.tryon_attr_footr_width);
        }

        id = ResourceUtil.getId(getApplicationContext(), "text");
        TextView text = (TextView)view.findViewById(id);
        text.setText(attrName);

        id = ResourceUtil.getId(getApplicationContext(), "progressBar");
        ProgressBar progressBar = (ProgressBar)view.findViewById(id);
        progressBar.setOnProgressChangedListener(new ProgressBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(ProgressBar progressBar, float percent) {
                // Each change sends name@percent to the scene; for example, a value of 37.5 sends
                // the name followed by @37.5.
                UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySetSelectedTryonObjectAttribute", attrName + "@" + percent);
            }
        });

        progressBar.setOnTouchEventActionListener(new ProgressBar.OnTouchEventActionListener() {

            @Override
            public void onTouchEventActionStart(ProgressBar progressBar) {
                // Marks this slider as the one being dragged and lifts its value label to a 20 dp
                // bottom margin; finishing the drag sets the margin back to 10 dp.
                mCurrProgressBar = progressBar;

                int id = ResourceUtil.getId(getApplicationContext(), "progress_text");
                View progress_text = progressBar.findViewById(id);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progress_text.getLayoutParams();
                params.bottomMargin = AndroidUtils.dp2px(getApplicationContext(), 20);
                progress_text.setLayoutParams(params);
            }

            @Override
            public void onTouchEventActionMove(ProgressBar progressBar) {
            }

            @Override
            public void onTouchEventActionFinish(ProgressBar progressBar) {
                mCurrProgressBar = null;

                int id = ResourceUtil.getId(getApplicationContext(), "progress_text");
                View progress_text = progressBar.findViewById(id);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progress_text.getLayoutParams();
                params.bottomMargin = AndroidUtils.dp2px(getApplicationContext(), 10);
                progress_text.setLayoutParams(params);
            }
        });

        // The first value the scene reports for this name will move the slider; later reports only
        // update the label.
        mNeedUpdateAttributes.put(attrName, true);
        return view;
    }

    /**
     * Returns early when no rows exist; otherwise it updates the first row tagged with the name.
     * With needUpdateProgress false, the slider stays where the user is dragging it and only the
     * label is rewritten.
     */
    private void updateAttributeItem(final String attrName, final float percent, final boolean needUpdateProgress) {
        if (mAttributeContainer == null || mAttributeContainer.getChildCount() == 0) {
            return;
        }

        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = mAttributeContainer.getChildCount();
                for (int i=0; i<count; i++) {
                    View view = mAttributeContainer.getChildAt(i);
                    Object tag = view.getTag();
                    if (attrName.equals(tag)) {
                        int id = ResourceUtil.getId(getApplicationContext(), "progressBar");
                        if (needUpdateProgress) {
                            ProgressBar progressBar = (ProgressBar)view.findViewById(id);
                            progressBar.setProgress(percent);
                        }

                        id = ResourceUtil.getId(getApplicationContext(), "progress_text");
                        TextView progress_text = (TextView)view.findViewById(id);
                        progress_text.setText("" + convertPercentToProgress(percent));

                        break;
                    }
                }
            }
        });
    }

    // 将 0~100 的百分比换算成 -100~100 的显示值
    private int convertPercentToProgress(float percent) {
        // For example, percent 0 gives -100, 50 gives 0 and 100 gives 100. Percent 33.3 gives
        // -33.4, which the int cast truncates to -33.
        float progress = 200 * percent/100 - 100;
        return (int)progress;
    }

    /**
     * Rebuilds the slider rows for the given names on the UI thread and asks the scene to report
     * each attribute's current value; that value arrives in onTryonObjectAttributeChanged and sets
     * the slider. After the next layout pass, the rows are centred when narrower than the edit
     * container and left-aligned otherwise, so a long list scrolls from its start.
     */
    private void ensureAttributeLayout(final String[] attrNames) {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                clearAttributeContainer();
                for (String name : attrNames) {
                    View view = makeAttributeItem(name);
                    mAttributeContainer.addView(view);

                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyCallBackSelectedTryonObjectAttribute", name);
                }

                mAttributeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the alignment is
                        // decided once per rebuild.
                        mAttributeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mAttributeContainer.getWidth() < mEditContainer.getWidth()) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mAttributeContainer.getLayoutParams();
                            params.gravity = Gravity.CENTER;
                            mAttributeContainer.setLayoutParams(params);
                        } else {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mAttributeContainer.getLayoutParams();
                            params.gravity = Gravity.LEFT;
                            mAttributeContainer.setLayoutParams(params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Colour attributes used by the toning tool for any selected model.
     */
    private static final String[] ToningAttributeNames = {
        "亮度", "饱和度", "对比度",
    };
    private void showToningAttributes() {
        hideEditContainer();
        hideEditMenuBar();
        // The rows are built in a posted runnable, so the panel attached below appears before its
        // rows do.
        ensureAttributeLayout(ToningAttributeNames);

        (mEditContainer).addView(mAttributeLayout);
        (mEditContainer).setVisibility(View.VISIBLE);
        (mEditConfirm).setVisibility(View.VISIBLE);
    }

    /**
     * Body-fit attribute lists that showSettingAttrybutes picks from the IK kind of the selected
     * product's type; longer sleeves and trousers add more arm and leg widths.
     */
    private static final String[] LongsleeveAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
        "左前臂宽", "右前臂宽",
        "左袖口宽", "右袖口宽",
    };
    private static final String[] ShortsleeveAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
    };
    private static final String[] SleevelessAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
    };
    private static final String[] LongTrousersAttributeNames = {
        "腰围", "臀围", "左腿宽",
        "右腿宽", "左小腿宽", "右小腿宽",
        "左裤脚宽", "右裤脚宽",
    };
    private static final String[] ShortTrousersAttributeNames = {
        "腰围", "臀围", "左腿宽",
        "右腿宽",
    };
    private static final String[] SkirtAttributeNames = {
        "腰围", "臀围",
    };
    private static final String[] JumpsuitsLongsleeveLongtrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
        "左前臂宽", "右前臂宽",
        "左袖口宽", "右袖口宽",
        "左腿宽", "右腿宽", "左小腿宽",
        "右小腿宽", "左裤脚宽", "右裤脚宽",
    };
    private static final String[] JumpsuitsShortsleeveLongtrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
        "左腿宽", "右腿宽", "左小腿宽",
        "右小腿宽", "左裤脚宽", "右裤脚宽",
    };
    private static final String[] JumpsuitsSleevelessLongtrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左腿宽", "右腿宽", "左小腿宽",
        "右小腿宽", "左裤脚宽", "右裤脚宽",
    };
    private static final String[] JumpsuitsLongsleeveShorttrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
        "左前臂宽", "右前臂宽",
        "左袖口宽", "右袖口宽",
        "左腿宽", "右腿宽",
    };
    private static final String[] JumpsuitsShortsleeveShorttrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左臂宽", "右臂宽",
        "左腿宽", "右腿宽",
    };
    private static final String[] JumpsuitsSleevelessShorttrousersAttributeNames = {
        "颈宽", "肩高", "胸围",
        "腰围", "臀围",
        "左腿宽", "右腿宽",
    };
    /**
     * Looks up the selected product, maps its try-on type to an IK kind and shows the matching
     * list; bat sleeves share the long-sleeve lists. If there is no product or no matching list,
     * nothing is added to the container.
     */
    private void showSettingAttrybutes() {
        hideEditContainer();
        hideEditMenuBar();

        ProductItem item = mProductItemMap.get(mSelectedId);
        if (item != null) {
            int type = Config.getTryonType(item.model_class);
            int ik = Config.getIKOfType(type);
            String[] attributeNames = null;
            switch (ik) {
                case Config.IK_Sleeve_Long:
                case Config.IK_Sleeve_Bat: {
                    attributeNames = LongsleeveAttributeNames;
                } break;
                case Config.IK_Sleeve_Short: {
                    attributeNames = ShortsleeveAttributeNames;
                } break;
                case Config.IK_Sleeve_None: {
                    attributeNames = SleevelessAttributeNames;
                } break;
                case Config.IK_Trousers_Long: {
                    attributeNames = LongTrousersAttributeNames;
                } break;
                case Config.IK_Trousers_Short: {
                    attributeNames = ShortTrousersAttributeNames;
                } break;
                case Config.IK_Skirt: {
                    attributeNames = SkirtAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Longsleeve_Longtrousers:
                case Config.IK_Jumpsuits_Batsleeve_Longtrousers: {
                    attributeNames = JumpsuitsLongsleeveLongtrousersAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Shortsleeve_Longtrousers: {
                    attributeNames = JumpsuitsShortsleeveLongtrousersAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Sleeveless_Longtrousers: {
                    attributeNames = JumpsuitsSleevelessLongtrousersAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Longsleeve_Shorttrousers:
                case Config.IK_Jumpsuits_Batsleeve_Shorttrousers: {
                    attributeNames = JumpsuitsLongsleeveShorttrousersAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Shortsleeve_Shorttrousers: {
                    attributeNames = JumpsuitsShortsleeveShorttrousersAttributeNames;
                } break;
                case Config.IK_Jumpsuits_Sleeveless_Shorttrousers: {
                    attributeNames = JumpsuitsSleevelessShorttrousersAttributeNames;
                } break;
            }
            if (attributeNames != null) {
                ensureAttributeLayout(attributeNames);

                (mEditContainer).addView(mAttributeLayout);
                (mEditContainer).setVisibility(View.VISIBLE);
                (mEditConfirm).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Built once and kept detached until showErasureLayout adds it. The buttons only send
     * requests, either mode EDITOR or REMOVE or a brush size of 0, 25, 50, 75 or 100. The
     * highlight changes when the scene reports back through onErasureStateChanged and
     * onErasureBrushSizeChanged.
     */
    private void ensureErasureLayout() {
        if (mErasureLayout == null) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_erasure_layout");
            mErasureLayout = View.inflate(getApplicationContext(), layout, null);
            // Every touch on the panel is consumed, so none fall through to the views beneath it.
            mErasureLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            int id = ResourceUtil.getId(getApplicationContext(), "erasure_editor");
            mErasureEditor = mErasureLayout.findViewById(id);
            mErasureEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureState", "EDITOR");
                }
            });
            id = ResourceUtil.getId(getApplicationContext(), "erasure_remove");
            mErasureRemove = mErasureLayout.findViewById(id);
            mErasureRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureState", "REMOVE");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "brush_size1");
            mErasureBrushSize1 = (ImageView)mErasureLayout.findViewById(id);
            mErasureBrushSize1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureBrushSize", "0");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "brush_size2");
            mErasureBrushSize2 = (ImageView)mErasureLayout.findViewById(id);
            mErasureBrushSize2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureBrushSize", "25");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "brush_size3");
            mErasureBrushSize3 = (ImageView)mErasureLayout.findViewById(id);
            mErasureBrushSize3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureBrushSize", "50");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "brush_size4");
            mErasureBrushSize4 = (ImageView)mErasureLayout.findViewById(id);
            mErasureBrushSize4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureBrushSize", "75");
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "brush_size5");
            mErasureBrushSize5 = (ImageView)mErasureLayout.findViewById(id);
            mErasureBrushSize5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityPlayer.UnitySendMessage(
                            "PlatformMessageHandler", "NotifySetErasureBrushSize", "100");
                }
            });
        }
    }

    private void showErasureLayout() {
        hideEditContainer();
        hideEditMenuBar();
        ensureErasureLayout();

        (mEditContainer).addView(mErasureLayout);
        (mEditContainer).setVisibility(View.VISIBLE);
        (mEditConfirm).setVisibility(View.VISIBLE);
    }

    /**
     * Stores the state and size at once, then on the UI thread resets both mode buttons and all
     * five brush icons before highlighting the active mode and the brush at sizeIndex. A state
     * other than REMOVE or EDITOR leaves everything unhighlighted. Both modes use the same
     * highlighted brush icons.
     */
    private void updateErasureStateAndSize(final String state, final int sizeIndex) {
        mErasureState = state;
        mErasureBrushSizeIndex = sizeIndex;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mErasureEditor.setSelected(false);
                mErasureRemove.setSelected(false);

                mErasureBrushSize1.setImageResource(R.drawable.tryon_erasure_brush_size1);
                mErasureBrushSize2.setImageResource(R.drawable.tryon_erasure_brush_size2);
                mErasureBrushSize3.setImageResource(R.drawable.tryon_erasure_brush_size3);
                mErasureBrushSize4.setImageResource(R.drawable.tryon_erasure_brush_size4);
                mErasureBrushSize5.setImageResource(R.drawable.tryon_erasure_brush_size5);

                if ("REMOVE".equals(mErasureState)) {
                    mErasureRemove.setSelected(true);

                    switch (mErasureBrushSizeIndex) {
                        case 0: {
                            mErasureBrushSize1.setImageResource(R.drawable.tryon_erasure_brush_editor_size1);
                        } break;
                        case 1: {
                            mErasureBrushSize2.setImageResource(R.drawable.tryon_erasure_brush_editor_size2);
                        } break;
                        case 2: {
                            mErasureBrushSize3.setImageResource(R.drawable.tryon_erasure_brush_editor_size3);
                        } break;
                        case 3: {
                            mErasureBrushSize4.setImageResource(R.drawable.tryon_erasure_brush_editor_size4);
                        } break;
                        case 4: {
                            mErasureBrushSize5.setImageResource(R.drawable.tryon_erasure_brush_editor_size5);
                        } break;
                    }
                } else if ("EDITOR".equals(mErasureState)) {
                    mErasureEditor.setSelected(true);

                    switch (mErasureBrushSizeIndex) {
                        case 0: {
                            mErasureBrushSize1.setImageResource(R.drawable.tryon_erasure_brush_editor_size1);
                        } break;
                        case 1: {
                            mErasureBrushSize2.setImageResource(R.drawable.tryon_erasure_brush_editor_size2);
                        } break;
                        case 2: {
                            mErasureBrushSize3.setImageResource(R.drawable.tryon_erasure_brush_editor_size3);
                        } break;
                        case 3: {
                            mErasureBrushSize4.setImageResource(R.drawable.tryon_erasure_brush_editor_size4);
                        } break;
                        case 4: {
                            mErasureBrushSize5.setImageResource(R.drawable.tryon_erasure_brush_editor_size5);
                        } break;
                    }
                }
            }
        });
    }

    /**
     * Builds the two drag-sort lists of scene layers, one for clothes and one for other items,
     * each in single-choice mode. It also builds the detail, delete and clear buttons that appear
     * after a layer is picked.
     */
    private void ensureLayerLayout() {
        if (mLayerLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "layer_layout");
            mLayerLayout = mTryonUI.findViewById(id);
            // A touch that reaches the backdrop closes the lists. The toolbars are restored too,
            // unless the edit bar is open and keeps them hidden.
            mLayerLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideLayerList();
                    if (mEditLayout.getVisibility() != View.VISIBLE) {
                        doFullscreen(mFullscreen);
                    }
                    return true;
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "clothes_layer_list");
            mClothesLayerListView = (DragSortListView)mLayerLayout.findViewById(id);
            mClothesLayerListAdapter = new ListAdapter<LayerAdapterItem>(mClothesLayerListView);
            mClothesLayerListView.setAdapter(mClothesLayerListAdapter);
            mClothesLayerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mClothesLayerListView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Dropping a row on its own place changes nothing. Otherwise both goods ids
                    // are read before the move, then the row and its checked state move in the
                    // adapter. The scene is then asked to swap the two models' layers with
                    // fromId@toId.
                    if (from != to) {
                        LayerAdapterItem fromItem = (LayerAdapterItem)mClothesLayerListAdapter.getItem(from);
                        String fromId = fromItem.mItem.goods_id;
                        String toId = ((LayerAdapterItem)mClothesLayerListAdapter.getItem(to)).mItem.goods_id;

                        mClothesLayerListAdapter.removeItem(from);
                        mClothesLayerListAdapter.addItem(to, fromItem);
                        mClothesLayerListView.moveCheckState(from, to);

                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyInterchangeModelLayer", fromId + "@" + toId);
                    }
                }
            });
            mClothesLayerListView.setRemoveListener(new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // The model leaves the scene and the selection first; then the row and its
                    // checked state are removed.
                    LayerAdapterItem item = (LayerAdapterItem)mClothesLayerListAdapter.getItem(which);
                    removeModel(item.mItem.goods_id);
                    mClothesLayerListAdapter.removeItem(which);
                    mClothesLayerListView.removeCheckState(which);
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "other_layer_list");
            mOtherLayerListView = (DragSortListView)mLayerLayout.findViewById(id);
            mOtherLayerListAdapter = new ListAdapter<LayerAdapterItem>(mOtherLayerListView);
            mOtherLayerListView.setAdapter(mOtherLayerListAdapter);
            mOtherLayerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mOtherLayerListView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        LayerAdapterItem fromItem = (LayerAdapterItem)mOtherLayerListAdapter.getItem(from);
                        String fromId = fromItem.mItem.goods_id;
                        String toId = ((LayerAdapterItem)mOtherLayerListAdapter.getItem(to)).mItem.goods_id;

                        mOtherLayerListAdapter.removeItem(from);
                        mOtherLayerListAdapter.addItem(to, fromItem);
                        mOtherLayerListView.moveCheckState(from, to);

                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyInterchangeModelLayer", fromId + "@" + toId);
                    }
                }
            });
            mOtherLayerListView.setRemoveListener(new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    LayerAdapterItem item = (LayerAdapterItem)mOtherLayerListAdapter.getItem(which);
                    removeModel(item.mItem.goods_id);
                    mOtherLayerListAdapter.removeItem(which);
                    mOtherLayerListView.removeCheckState(which);
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "total_num");
            mLayerTotalNum = (TextView)mLayerLayout.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "total_price");
            mLayerTotalPrice = (TextView)mLayerLayout.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "layer_buttons");
            mLayerButtons = mLayerLayout.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "detail_button");
            View detail_button = mLayerButtons.findViewById(id);
            detail_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens details for the checked clothes layer, or else the checked other
                    // layer; any exception here is printed and ignored.
                    try {
                        int checkedPosition = mClothesLayerListView.getCheckedItemPosition();
                        if (checkedPosition != ListView.INVALID_POSITION) {
                            LayerAdapterItem item = (LayerAdapterItem)mClothesLayerListAdapter.getItem(checkedPosition);
                            FragmentActivity.launchMe(MainActivity.instance, new ProductDetailsFragment(item.mItem));
                        } else {
                            checkedPosition = mOtherLayerListView.getCheckedItemPosition();
                            if (checkedPosition != ListView.INVALID_POSITION) {
                                LayerAdapterItem item = (LayerAdapterItem)mOtherLayerListAdapter.getItem(checkedPosition);
                                FragmentActivity.launchMe(MainActivity.instance, new ProductDetailsFragment(item.mItem));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "delete_button");
            View delete_button = mLayerButtons.findViewById(id);
            delete_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each list's checked row is removed through DragSortListView.removeItem,
                    // which reaches the remove listener above, so the model also leaves the scene.
                    hideLayerButtons();

                    int checkedPosition = mClothesLayerListView.getCheckedItemPosition();
                    if (checkedPosition != ListView.INVALID_POSITION) {
                        mClothesLayerListView.removeItem(checkedPosition);
                    }

                    checkedPosition = mOtherLayerListView.getCheckedItemPosition();
                    if (checkedPosition != ListView.INVALID_POSITION) {
                        mOtherLayerListView.removeItem(checkedPosition);
                    }
                }
            });

            id = ResourceUtil.getId(getApplicationContext(), "clear_button");
            View clear_button = mLayerButtons.findViewById(id);
            clear_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Skipped when both lists are empty. Otherwise the scene removes all models,
                    // and the checked ids, both lists and the totals are cleared.
                    if (!(mClothesLayerListAdapter.isEmpty() && mOtherLayerListAdapter.isEmpty())) {
                        mCheckedProductList.clear();
                        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllModels", "");
                        mClothesLayerListAdapter.clear();
                        mOtherLayerListAdapter.clear();
                        hideLayerButtons();
                        updateLayerTotalPrice();
                    }
                }
            });

            hideLayerList();
        }
    }

    /**
     * Hides the other panels and rebuilds both lists from the current layer records each time it
     * opens; hideLayerList empties them again.
     */
    private void showLayerList() {
        hideProductList();
        hideToolBarLayout();
        hideCategoryLayout();
        mLayerLayout.setVisibility(View.VISIBLE);
        makeLayerList();
        hideLayerButtons();
    }

    private void hideLayerList() {
        mLayerLayout.setVisibility(View.GONE);
        mClothesLayerListAdapter.clear();
        mOtherLayerListAdapter.clear();
        hideLayerButtons();
    }

    /**
     * Sorts each kind of layer record from the top layer down and makes one row per record,
     * looking the product up by id. The model selected in the scene, if any, is then checked.
     */
    private void makeLayerList() {
        List<LayerInfo> list1 = new ArrayList<LayerInfo>();
        list1.addAll(mClothesLayerInfos.values());
        Collections.sort(list1);

        mClothesLayerListAdapter.clear();
        for (LayerInfo i : list1) {
            i.printData(TAG, 0);
            ProductItem item = mProductItemMap.get(i.id);
            mClothesLayerListAdapter.addItem(new LayerAdapterItem(true, item, i));
        }

        List<LayerInfo> list2 = new ArrayList<LayerInfo>();
        list2.addAll(mOtherLayerInfos.values());
        Collections.sort(list2);

        mOtherLayerListAdapter.clear();
        for (LayerInfo i : list2) {
            i.printData(TAG, 0);
            ProductItem item = mProductItemMap.get(i.id);
            mOtherLayerListAdapter.addItem(new LayerAdapterItem(false, item, i));
        }

        updateLayerTotalPrice();

        if (!TextUtils.isEmpty(mSelectedId)) {
            setSelectedLayer(mSelectedId);
        }
    }

    /**
     * Sums goods_price over both lists on the UI thread. For example, rows at 199.9 and 59.5 give
     * a count of 2 and ￥ 259.4. NumberFormat.getInstance follows the default locale for grouping
     * and separators and keeps at most two decimals. With no rows, both texts are blanked.
     */
    private void updateLayerTotalPrice() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                float totalPrice = 0;
                int clothesCount = mClothesLayerListAdapter.getCount();
                if (clothesCount > 0) {
                    for (int i=0; i<clothesCount; i++) {
                        LayerAdapterItem item = (LayerAdapterItem)mClothesLayerListAdapter.getItem(i);
                        totalPrice += item.mItem.goods_price;
                    }
                }
                int otherCount = mOtherLayerListAdapter.getCount();
                if (otherCount > 0) {
                    for (int i=0; i<otherCount; i++) {
                        LayerAdapterItem item = (LayerAdapterItem)mOtherLayerListAdapter.getItem(i);
                        totalPrice += item.mItem.goods_price;
                    }
                }

                int count = clothesCount + otherCount;
                if (count > 0) {
                    mLayerTotalNum.setText("" + (count));
                    NumberFormat format = NumberFormat.getInstance();
                    format.setMaximumFractionDigits(2);
                    mLayerTotalPrice.setText("￥ " + format.format(totalPrice));
                } else {
                    mLayerTotalNum.setText("");
                    mLayerTotalPrice.setText("");
                }
            }
        });
    }

    private void showLayerButtons() {
        mLayerButtons.setVisibility(View.VISIBLE);
    }

    private void hideLayerButtons() {
        mLayerButtons.setVisibility(View.GONE);
    }

    /**
     * Clears the checked row in both lists, then checks the row whose goods id is id in the
     * clothes list or, failing that, in the other list. An empty id leaves both lists unchecked,
     * and everything runs on the UI thread.
     */
    private void setSelectedLayer(final String id) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int checkedPosition = mClothesLayerListView.getCheckedItemPosition();
                if (checkedPosition != ListView.INVALID_POSITION) {
                    mClothesLayerListView.setItemChecked(checkedPosition, false);
                }

                checkedPosition = mOtherLayerListView.getCheckedItemPosition();
                if (checkedPosition != ListView.INVALID_POSITION) {
                    mOtherLayerListView.setItemChecked(checkedPosition, false);
                }

                if (!TextUtils.isEmpty(id)) {
                    for (int i = 0; i <mClothesLayerListAdapter.getCount(); i++) {
                        LayerAdapterItem item = (LayerAdapterItem)mClothesLayerListAdapter.getItem(i);
                        if (item.mItem.goods_id.equals(id)) {
                            // After the clearing above, the position is usually INVALID_POSITION
                            // and the row is simply checked; otherwise the check state moves to i.
                            checkedPosition = mClothesLayerListView.getCheckedItemPosition();
                            if (checkedPosition == ListView.INVALID_POSITION) {
                                mClothesLayerListView.setItemChecked(i, true);
                            } else {
                                if (i != checkedPosition) {
                                    mClothesLayerListView.moveCheckState(checkedPosition, i);
                                }
                            }
                            return;
                        }
                    }

                    for (int i = 0; i <mOtherLayerListAdapter.getCount(); i++) {
                        LayerAdapterItem item = (LayerAdapterItem)mOtherLayerListAdapter.getItem(i);
                        if (item.mItem.goods_id.equals(id)) {
                            checkedPosition = mOtherLayerListView.getCheckedItemPosition();
                            if (checkedPosition == ListView.INVALID_POSITION) {
                                mOtherLayerListView.setItemChecked(i, true);
                            } else {
                                if (i != checkedPosition) {
                                    mOtherLayerListView.moveCheckState(checkedPosition, i);
                                }
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the picker opened from the avatar. A menu bar offers system models, photo models and
     * backgrounds over a horizontal list, and a download or add button's action depends on the
     * menu chosen.
     */
    private void ensureModelLayout() {
        if (mModelLayout == null) {
            int id = ResourceUtil.getId(getApplicationContext(), "model_layout");
            mModelLayout = mTryonUI.findViewById(id);
            // Touches that no child consumes close the picker; returning false passes the event
            // on.
            mModelLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideModelLayout();
                    return false;
                }
            });
            //模特选择第一层
            id = ResourceUtil.getId(getApplicationContext(), "first_layout");
            mModelFirstLayout = mModelLayout.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "first_list");
            mModelFirstListView = (HorizontalScrollListView)mModelLayout.findViewById(id);
            mModelFirstListAdapter = new BaseAdapter<AbsAdapterItem>();
            mModelFirstListView.setAdapter(mModelFirstListAdapter);
            final int space = AndroidUtils.dp2px(getApplicationContext(), 5);
            mModelFirstListView.setVerticalDividerWidth(space);

            id  = ResourceUtil.getId(getApplicationContext(),"btn_download");
            mModelDownloadBtn = (ImageView) mModelLayout.findViewById(id);
            //模特选择第二层
            id = ResourceUtil.getId(getApplicationContext(), "second_layout");
            mModelSecondLayout = mModelLayout.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "second_list");
            mModelSecondListView = (HorizontalScrollListView)mModelLayout.findViewById(id);
            mModelSecondListAdapter = new BaseAdapter<AbsAdapterItem>();
            mModelSecondListView.setAdapter(mModelSecondListAdapter);
            final int space2 = AndroidUtils.dp2px(getApplicationContext(), 5);
            mModelSecondListView.setVerticalDividerWidth(space2);

            id = ResourceUtil.getId(getApplicationContext(), "btn_back");
            mModelBackBtn = mModelLayout.findViewById(id);

            id = ResourceUtil.getId(getApplicationContext(), "model_menubar");
            mModelMenuBar = (MenuBar)mModelLayout.findViewById(id);
            mModelMenuBar.setOnMenuListener(new MenuBar.OnMenuListener() {

                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    switch (menuView.getId()) {
                        case R.id.menu_model: {// 系统模特
                            showSystemModelList();
                        } break;
                        case R.id.menu_photo: {// 照片模特
                            showCustomModelList();
                        } break;
                        case R.id.menu_background: {// 背景图
                            showBackgroundList();
                        } break;
                    }
                }
            });

            hideModelLayout();
        }
    }

    /**
     * Opens the picker on the first menu, hides the other panels and sends an empty id as the
     * selected model so the scene drops its selection.
     */
    private void showModelLayout() {
        mModelLayout.setVisibility(View.VISIBLE);
        mModelMenuBar.setCurrentMenu(0);

        hideToolBarLayout();
        hideProductList();
        hideCategoryLayout();

        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySetSelectModel", "");
    }

    /**
     * Clears both lists, deselects the menu, and restores the toolbars as the current fullscreen
     * mode allows.
     */
    private void hideModelLayout() {
        hideModelSecondLayout();
        hideModelFirstLayout();
        mModelMenuBar.setCurrentMenu(-1);
        mModelLayout.setVisibility(View.GONE);

        doFullscreen(mFullscreen);
    }

    private void hideModelFirstLayout() {
        mModelFirstListAdapter.clear();
        mModelFirstLayout.setVisibility(View.GONE);
    }

    private void hideModelSecondLayout() {
        mModelSecondListAdapter.clear();
        mModelSecondLayout.setVisibility(View.GONE);
    }

    private void showSystemModelList() {
        hideModelSecondLayout();

        updateSystemModelList();

        // Each list opener points the shared button at its own screen and request code: 16 here,
        // 17 for backgrounds and 6 for the camera. onActivityResult uses that code to refresh the
        // right list.
        mModelDownloadBtn.setImageResource(R.drawable.tryon_download_systemmodel);
        mModelDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity.launchMeForResult(MainActivity.instance, new SystemModelDownloadFragment(), 16);
            }
        });

        mModelFirstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The list starts with an item that has no file, which shows no image or delete button and
     * ignores taps; one item follows per downloaded model.
     */
    private void updateSystemModelList(){
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                //模特列表
                mModelFirstListAdapter.clear();
                mModelFirstListAdapter.addItem(new FirstModelItem("", null));
                List<FileInfo> modelList = ModelHelper.getDownloadedModelList(getApplicationContext());
                for (final FileInfo i : modelList) {
                    mModelFirstListAdapter.addItem(new FirstModelItem("", i));
                }
            }
        });
    }

    private void showBackgroundList() {
        hideModelSecondLayout();

        updateBackgroundList();

        mModelDownloadBtn.setImageResource(R.drawable.tryon_download_background);
        mModelDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity.launchMeForResult(MainActivity.instance, new SystrmBackgroundsdownloadFramgent(), 17);
            }
        });
        mModelFirstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same shape as the model list: an empty first item, then one item per stored background file.
     */
    private void updateBackgroundList(){
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mModelFirstListAdapter.clear();
                mModelFirstListAdapter.addItem(new BackgroundItem(null));
                List<FileInfo> list = ModelHelper.getBackgroundList(getApplicationContext());
                for (final FileInfo i : list) {
                    mModelFirstListAdapter.addItem(new BackgroundItem(new ImageInfo(i)));
                }
            }
        });
    }

    private void showCustomModelList() {
        hideModelSecondLayout();

        updateCustomModelList();

        mModelDownloadBtn.setImageResource(R.drawable.tryon_add_photomodel);
        mModelDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraActivity.launchMeForResult(MainActivity.instance, 6);
            }
        });
        mModelFirstLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The photo list has the same empty first item, followed by every custom model pose stored in
     * the database.
     */
    private void updateCustomModelList(){
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mModelFirstListAdapter.clear();
                mModelFirstListAdapter.addItem(new CustomModelItem(null));
                List<TryonPoseData> list = CustomModelDBHelper.getInstance().queryAll(getApplicationContext(), false);
                for (final TryonPoseData i : list) {
                    mModelFirstListAdapter.addItem(new CustomModelItem(i));
                }
            }
        });
    }

    /**
     * Item for one photo model. Delete asks for confirmation, then removes the database row by
     * recordId and the item. A tap loads the item's person image into the scene, updates the
     * avatar and saves it as the selected type 1 model.
     */
    private class CustomModelItem extends AbsAdapterItem {
        private TryonPoseData mPoseData;

        public CustomModelItem(TryonPoseData data) {
            mPoseData = data;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_model_item");
            View view = View.inflate(getApplicationContext(), layout, null);
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            final ExtendImageView image = (ExtendImageView)view.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "delete");
            final View delete = view.findViewById(id);
            if (mPoseData != null) {
                image.setImageDataSource(mPoseData.PERSON_IMAGE.path, null, BitmapLoader.DecodeMode.FIT_RECT);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setMessage("确认要删除这个模特吗?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CustomModelDBHelper.getInstance().delete(getApplicationContext(), mPoseData.recordId);
                                mModelFirstListAdapter.removeItem(CustomModelItem.this);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {}

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.startImageLoad(false);
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.recyleBitmapImage();
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            if (mPoseData == null) {
                return;
            }
            mTryonPoseData = mPoseData;
            // All images are removed first, so the previous background and top image go too, and
            // mTryonPoseData becomes the stored pose.
            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllImages", "");
            UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mPoseData.PERSON_IMAGE));
            updateAvaterImage(mPoseData.PERSON_IMAGE.path);
            ModelHelper.saveSelectedPoseData(getApplicationContext(), mTryonPoseData);
            ModelHelper.saveSelectedType(getApplicationContext(), 1);

            mUseCustomModel = true;
        }
    }

    /**
     * Item for one downloaded system model zip. Creating its view unzips the archive if needed,
     * and when that finishes the item takes its thumbnail from the unzip folder and starts
     * accepting taps. A tap reads the model's pose data into the scene.
     */
    private class FirstModelItem extends AbsAdapterItem {
        private String mName;
        private FileInfo mZipFileInfo;
        private boolean mUnZiped = false;
        private String mUnzipFolderPath;

        public FirstModelItem(String name, FileInfo fileInfo) {
            mName = name;
            mZipFileInfo = fileInfo;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_model_item");
            View view = View.inflate(getApplicationContext(), layout, null);
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            final ExtendImageView image = (ExtendImageView)view.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "delete");
            final View delete = view.findViewById(id);
            if (mZipFileInfo != null){ //系统模特面板
                ModelHelper.checkAndUnZipIfNeed(MainActivity.instance, mName, mZipFileInfo, new ModelHelper.OnSystemModelCallback() {
                    @Override
                    public void onUnZipFinished(Object tag, FileInfo fileInfo, String unzipFolderPath) {
                        LogUtil.v(TAG, "onUnZipFinished: " + unzipFolderPath);
                        fileInfo.printData(TAG, 0);
                        // thumbnail.data in the unzip folder is the item's picture;
                        // readSystemModelData uses the same file for the avatar.
                        String url = unzipFolderPath + File.separatorChar + "thumbnail.data";
                        image.setImageDataSource(url, null, BitmapLoader.DecodeMode.NONE);
                        image.startImageLoad();
                        mUnzipFolderPath = unzipFolderPath;
                        mUnZiped = true;
                    }

                    @Override
                    public void onUnZipFailed(Object tag, FileInfo fileInfo, String outputFolderPath, Exception ex) {
                        LogUtil.w(TAG, "", ex);
                    }

                    @Override
                    public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {}

                    @Override
                    public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {}
                }, false);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setMessage("确认要删除这个模特吗?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored download is deleted by its url, and the item leaves
                                // the list.
                                ModelHelper.deleteDownloadedModel(getApplicationContext(), mZipFileInfo.url);
                                mModelFirstListAdapter.removeItem(FirstModelItem.this);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {}

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.startImageLoad(false);
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.recyleBitmapImage();
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            // Taps before the unzip finishes are ignored, since the pose files are not there yet.
            if (mUnZiped) {
                readSystemModelData(mZipFileInfo, mUnzipFolderPath);
            }
        }
    }

    /**
     * Item for one stored background image. A tap makes it the scene background and saves it in
     * the pose data, and delete removes the stored file by url after confirmation.
     */
    private class BackgroundItem extends AbsAdapterItem {
        private ImageInfo mImageInfo;

        public BackgroundItem(ImageInfo fileInfo) {
            mImageInfo = fileInfo;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getApplicationContext(), "tryon_model_item");
            View view = View.inflate(getApplicationContext(), layout, null);
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            final ExtendImageView image = (ExtendImageView)view.findViewById(id);
            id = ResourceUtil.getId(getApplicationContext(), "delete");
            final View delete = view.findViewById(id);
            if (mImageInfo != null) {
                image.setImageDataSource(mImageInfo.path, null, BitmapLoader.DecodeMode.FIT_RECT);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setMessage("确认要删除这个背景吗?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModelHelper.deleteDownloadedModel(getApplicationContext(), mImageInfo.url);
                                mModelFirstListAdapter.removeItem(BackgroundItem.this);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {}

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.startImageLoad(false);
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getApplicationContext(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.recyleBitmapImage();
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            updateBackground(mImageInfo);
        }
    }


    /**
     * Fullscreen hides the toolbar, product panel and category bar. Leaving it shows the toolbar
     * and category bar, but the product panel stays closed until a category is picked.
     */
    private void doFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        if (fullscreen) {
            hideToolBarLayout();
            hideProductList();
            hideCategoryLayout();
        } else {
            showToolBarLayout();
            showCategoryLayout();
        }
    }

    /**
     * Drops the product from the checked list and texture map, asks the scene to remove it and
     * refreshes the total price; onModelRemoved drops its layer record.
     */
    private void removeModel(String goods_id) {
        LogUtil.d(TAG, "removeModel: " + goods_id);
        mCheckedProductList.remove(goods_id);
        mCheckedTextureMap.remove(goods_id);
        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveModel", goods_id);
        updateLayerTotalPrice();
    }

    /**
     * Prepares a scene model for a product and starts downloading its files; the scene receives
     * the model only once every file is local. It returns false, with a toast, when single mode
     * hits the ten-product limit or the product has no template or textures.
     */
    private boolean addModel(ProductItem selectedItem, TextureInfo selectedTexture, AddModelMode mode) {
        LogUtil.d(TAG, "addModel: selectedItem=" + selectedItem + "; selectedTexture=" + selectedTexture + "; mode=" + mode);

        // Purchase Limit
        if (mode == AddModelMode.SingleProduct) {
            // For example, with ten ids checked, an eleventh single product is refused, while
            // combine modes are not held to the limit.
            if (mCheckedProductList.size() >= 10) {
                showToast("最多可以选择10件商品");
                return false;
            }
        }
        if (selectedItem == null || selectedItem.temp_class == null ||
            selectedItem.modelInfo == null || selectedItem.modelInfo.length == 0) {
            showToast("该商品模型文件异常，请联系管理员");
            return false;
        }

        selectedItem.printData(TAG, 0);

        // First Product
        switch (mode) {
            case SingleProduct: {
                // A single product ends any combine outfit: the combine is forgotten and the scene
                // is emptied. A combine start empties earlier single picks, and CombineProduct
                // keeps everything.
                if (mCheckedCombineItem != null) {
                    mCheckedCombineItem = null;
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllModels", "");
                }
            }break;
            case CombineStart: {
                if (!mCheckedProductList.isEmpty()) {
                    mCheckedProductList.clear();
                    mCheckedTextureMap.clear();
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllModels", "");
                }
            }break;
            default:
                break;
        }

        UnityModelInfo model = null;
        int type = Config.getTryonType(selectedItem.model_class);
        // replaceId stays null in this method, so the model is later sent with NotifyAddModel.
        String replaceId = null;

        // Unity3dPose Replace
        if (TextUtils.isEmpty(replaceId)) {
            // If the current pose already has a model entry of this type, that entry is reused and
            // given the new template file, so its existing fields, such as faceTag, carry over;
            // otherwise a new model is made from the template.
            if (mTryonPoseData != null && mTryonPoseData.modelList != null) {
                for (UnityModelInfo i : mTryonPoseData.modelList) {
                    if (type == i.type) {
                        model = i;
                        model.copyFrom(selectedItem.temp_class.temp_file);
                        break;
                    }
                }
            }
        }

        if (model == null) {
            model = new UnityModelInfo(selectedItem.temp_class.temp_file);
        }

        // Type 129 takes a two-slot texture array: slot 0 holds the texture tagged front and slot
        // 1 the one tagged right-front, falling back to the front one when that is missing. Its
        // face is set to front.
        if (type == 129) {
            TextureInfo[] textures = new TextureInfo[2];
            TextureInfo frontTexture = null;
            for (TextureInfo i : selectedItem.modelInfo) {
                if (i.tag.equals("正面")) {
                    frontTexture = i;
                    textures[0] = i;
                } else if (i.tag.equals("右正面")) {
                    textures[1] = i;
                }
            }
            if (textures[1] == null) {
                textures[1] = frontTexture;
            }
            model.copyTextureFiles(textures);
            model.faceTag = "正面";
        } else {
            // For other types, an explicit texture wins. Otherwise the first texture whose tag is
            // contained in the earlier faceTag is used, or the first texture when there is no
            // faceTag. For example, a faceTag carried over from a side view picks this product's
            // side texture.
            if (selectedTexture != null) {
                model.copyTextureFile(selectedTexture);
                model.faceTag = selectedTexture.tag;
            } else {
                //沿用之前选中的面
                if (!TextUtils.isEmpty(model.faceTag)) {
                    for (TextureInfo i : selectedItem.modelInfo) {
                        if (model.faceTag.contains(i.tag)) {
                            model.copyTextureFile(i);
                            break;
                        }
                    }
                } else {
                    model.copyTextureFile(selectedItem.modelInfo[0]);
                    model.faceTag = selectedItem.modelInfo[0].tag;
                }
            }
        }
        model.id = selectedItem.goods_id;
        model.replaceId = replaceId;
        model.type = type;

        // The id is checked before the download completes, so the row shows it at once; a failed
        // or cancelled download removes it again.
        if (!mCheckedProductList.contains(selectedItem.goods_id)) {
            mCheckedProductList.add(selectedItem.goods_id);
        }

        LogUtil.v(TAG, "check model...");
        model.printData(TAG, 0);
        startModelDownload(model);

        return true;
    }

    /**
     * Downloads the model file plus one file per texture url, each with its matching filemtime, as
     * one batch tagged with the model. textureUrl and textureFilemtime are read as parallel
     * arrays.
     */
    private void startModelDownload(final UnityModelInfo model) {
        List<FileInfo> list = new ArrayList<FileInfo>();
        list.add(model);
        if (model.textureUrl != null) {
            for (int i=0; i<model.textureUrl.length; i++) {
                FileInfo info = new FileInfo();
                info.url = model.textureUrl[i];
                info.filemtime = model.textureFilemtime[i];
                list.add(info);
            }
        }

        FileInfo[] infos = new FileInfo[list.size()];
        infos = list.toArray(infos);
        FileDownloadHelper.startMultiDownload(model, this, infos, mModelFileDownloadCallback, true);
    }

    /**
     * Fills local paths into the model as each file arrives and, when the batch ends, sends the
     * model to the scene as JSON. A failure or cancel un-checks the product and refreshes the
     * product list.
     */
    private FileDownloadHelper.OnFileDownloadCallback mModelFileDownloadCallback = new FileDownloadHelper.OnFileDownloadCallback() {

        @Override
        public void onDownloadFinished(Object tag, FileInfo info, String localPath) {
            UnityModelInfo model = (UnityModelInfo)tag;
            // The model file itself is the UnityModelInfo in the batch, and every other file is
            // matched to a texture slot by url. For example, a file whose url is textureUrl[1] has
            // its path stored in texturePath[1].
            if (info instanceof UnityModelInfo) {
                model.path = localPath;
            } else {
                for (int i=0; i<model.textureUrl.length; i++) {
                    if (info.url.equals(model.textureUrl[i])) {
                        model.texturePath[i] = localPath;
                    }
                }
            }
        }

        @Override
        public void onDownloadFailed(Object tag, FileInfo info, ErrorInfo error) {
            showToast("网络异常:" + error.errorCode);
            mCheckedProductList.remove(((UnityModelInfo) tag).id);
            mCheckedTextureMap.remove(((UnityModelInfo) tag).id);
            mProductListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadCanceled(Object tag, FileInfo info) {
            mCheckedProductList.remove(((UnityModelInfo) tag).id);
            mCheckedTextureMap.remove(((UnityModelInfo) tag).id);
            mProductListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMultiDownloadFinished(Object tag, FileInfo[] infos) {
            UnityModelInfo model = (UnityModelInfo)tag;

            String modelJson = UnityModelInfo.toJson(model);
            // An empty replaceId adds a new model; otherwise the scene replaces one.
            if (TextUtils.isEmpty(model.replaceId)) {
                UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyAddModel", modelJson);
            } else {
                UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyReplaceModel", modelJson);
            }
        }
    };

    // 返回首页MAIN_UI,显示Menu
    public void backToMainUI() {
        // ui
        {
            // UI first: every try-on panel closes and the category menus are removed, since
            // makeCategoryList adds them again on the next scene start.
            hideLayerList();
            shrinkToolBar();
            hideToolBarLayout();
            hideProductList();
            hideEditLayout();
            hideModelLayout();

            mCategoryMenuIndex = -1;
            mCategoryMenuBar.setCurrentMenu(mCategoryMenuIndex);
            mCategoryMenuBar.removeAllMenus();
            hideCategoryLayout();
        }

        // data
        {
            // Data second: product lists, selections, layer records and publish state are reset,
            // and mNeedScreenshot is set so that the next share captures again.
            mProductCollectList = null;
            mCombineRecommendList = null;
            mProductItemMap.clear();
            mCheckedProductList.clear();
            mCheckedTextureMap.clear();
            mCheckedCombineItem = null;
            mClothesLayerInfos.clear();
            mOtherLayerInfos.clear();

            mCombinePublishInfo = null;
            mScreenshotPath = null;
            mNeedScreenshot = true;
            mScreenShotAfter = ScreenShotAfter.None;
        }

        // A photo model selection is saved for the next visit; a system model was already saved
        // when it was read.
        if (mUseCustomModel) {
            ModelHelper.saveSelectedPoseData(getApplicationContext(), mTryonPoseData);
            ModelHelper.saveSelectedType(getApplicationContext(), 1);
        }

        setCurrentUI("main_ui");
        // The scene receives NotifyBackToWaiting after the switch to the main UI has been
        // requested.
        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyBackToWaiting", "");
    }

    /**
     * Leaves the scene and pops the whole fragment back stack, then calls MainFragment's
     * setCurrentFragment(index) if that fragment exists.
     */
    public void backToHomepage(int index) {
        backToMainUI();

        LogUtil.d(TAG, "backToHomepage: " + getSupportFragmentManager().getBackStackEntryCount() );
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // 1 = POP_BACK_STACK_INCLUSIVE
            getSupportFragmentManager().popBackStack(null, 1);
        }
        if (MainFragment.instance != null) {
            MainFragment.instance.setCurrentFragment(index);
        }
    }

    public void backToHomepage() {
        backToHomepage(0);
    }

    /**
     * Holds the splash for at least six seconds from its creation. For example, if Unity starts
     * 2500 ms after the splash, the main UI opens 3500 ms later; after 7000 ms the delay is -1000
     * and the runnable is due at once. If the skip button has already left the splash, this later
     * run returns.
     */
    public void onUnityStarted() {
        LogUtil.d(TAG, "onUnityStarted...");
        // 启动画面至少显示6秒后再进入首页
        long time = System.currentTimeMillis() - millisTime;
        AndroidUtils.MainHandler.postDelayed(startMainRunnable, 6000 - time);
    }

    /**
     * Prepares a newly entered try-on scene: it marks the scene changed, shows the toolbars
     * expanded, rebuilds the category bar and restores the saved model. A saved pose has its
     * background, person and top images reloaded, each only if its file still exists. With no
     * saved pose, the first system model is downloaded and read, and then the first background is
     * downloaded and applied. It ends by restoring the saved avatar.
     */
    public void onSceneStarted(String scene) {
        LogUtil.d(TAG, "onSceneStarted: " + scene);
        mNeedScreenshot = true;

        doFullscreen(false);
        expandToolBar();

        makeCategoryList();

        int type = ModelHelper.readSelectedType(getApplicationContext());
        mUseCustomModel = type == 1;
        mTryonPoseData = ModelHelper.readSelectedPoseData(getApplicationContext());
        if (mTryonPoseData != null) {
            mTryonPoseData.printData(TAG, 0);
            if (mTryonPoseData.BACKGROUND_IMAGE != null) {
                // Each image's tag is set to its slot name before it is sent, as the other image
                // loaders in this class do.
                mTryonPoseData.BACKGROUND_IMAGE.tag = "BACKGROUND_IMAGE";
                File file = new File(mTryonPoseData.BACKGROUND_IMAGE.path);
                if (file.exists()) {
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.BACKGROUND_IMAGE));
                }
            }
            if (mTryonPoseData.PERSON_IMAGE != null) {
                mTryonPoseData.PERSON_IMAGE.tag = "PERSON_IMAGE";
                File file = new File(mTryonPoseData.PERSON_IMAGE.path);
                if (file.exists()) {
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.PERSON_IMAGE));
                }
            }
            if (mTryonPoseData.TOP_IMAGE != null) {
                mTryonPoseData.TOP_IMAGE.tag = "TOP_IMAGE";
                File file = new File(mTryonPoseData.TOP_IMAGE.path);
                if (file.exists()) {
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.TOP_IMAGE));
                }
            }
        }
        else {
            // 没有已选的模特时,下载第一个系统模特和第一张系统背景
            RequestManager.loadTryonModelList(getApplicationContext(), 1, 1, new RequestManager.RequestCallback() {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                    if (response.resultCode == 0) {
                        TryonModelsResponse tmResponse = (TryonModelsResponse)response;
                        // Takes the first action zip of the first model in the response;
                        // readSystemModelData loads it once it is unzipped.
                        FileInfo fileInfo = tmResponse.datas.model_list[0].act_list[0].act_zip;
                        ModelHelper.checkAndDownloadOrUnZipIfNeed(MainActivity.instance, fileInfo, fileInfo,
                                tmResponse.datas.model_list[0].model_name, new ModelHelper.OnSystemModelCallback() {
                            @Override
                            public void onUnZipFinished(Object tag, FileInfo fileInfo, String unzipFolderPath) {
                                readSystemModelData(fileInfo, unzipFolderPath);
                                // The background is fetched only after the model has unzipped and
                                // been read.
                                RequestManager.loadTryonBackgroundList(getApplicationContext(), 1, 1, new RequestManager.RequestCallback() {
                                    @Override
                                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                        if (response.resultCode == 0) {
                                            TryonBackgroundsResponse tbResponse = (TryonBackgroundsResponse)response;
                                            FileInfo fileInfo = tbResponse.datas.background_list[0].src;
                                            String directoryPath = ModelHelper.getBackgroundDirectory(getApplicationContext()).getAbsolutePath();
                                            FileDownloadHelper.checkAndDownloadIfNeed(MainActivity.instance, tbResponse.datas.background_list[0].src,
                                                    fileInfo, directoryPath,
                                                    new FileDownloadHelper.OnFileDownloadCallback() {
                                                @Override
                                                public void onMultiDownloadFinished(Object tag, FileInfo[] fileInfos) {}
                                                @Override
                                                public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {
                                                    // The tag given to checkAndDownloadIfNeed is the
                                                    // background's src, read back here as an ImageInfo;
                                                    // its local path is filled in before it is applied.
                                                    ImageInfo imageInfo = (ImageInfo)tag;
                                                    imageInfo.path = localPath;
                                                    updateBackground(imageInfo);
                                                }
                                                @Override
                                                public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {
                                                    showToast("背景下载失败: " + error.errorCode);
                                                }
                                                @Override
                                                public void onDownloadCanceled(Object tag, FileInfo fileInfo) {}
                                            }, false);
                                        } else {
                                            showToast(response.error);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                                        showToast("网络错误: " + error.errorCode);
                                    }
                                });
                            }
                            @Override
                            public void onUnZipFailed(Object tag, FileInfo fileInfo, String outputFolderPath, Exception ex) {
                                showToast("文件解压失败: " + ex.toString());
                                LogUtil.w(MainActivity.TAG, "", ex);
                            }
                            @Override
                            public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {}
                            @Override
                            public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {
                                showToast("模特下载失败: " + error.errorCode);
                            }
                        }, true);
                    } else {
                        showToast(response.error);
                    }
                }
                @Override
                public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                    showToast("网络错误: " + error.errorCode);
                }
            });
        }

        // The avatar url saved by updateAvaterImage is shown again; an empty one is ignored.
        String url = ModelHelper.readSelectedAvatarUrl(getApplicationContext());
        updateAvaterImage(url);
    }

    /**
     * Reacts only to a new state. Every state hides the IK tips, IK shows them, and ACTION clears
     * the edit menu selection. The comparison runs on the calling thread, while the stored state
     * is written on the UI thread.
     */
    public void onUIStateChanged(final String state) {
        LogUtil.v(TAG, "onUIStateChanged: " + state + "; " + mUIState);

        mNeedScreenshot = true;

        if (mUIState == null || !mUIState.equals(state)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mUIState = state;
                    mIkTips.setVisibility(View.GONE);

                    if (mUIState.equals("NORMAL")) {
                    } else if (mUIState.equals("ACTION")) {
                        mEditMenuBar.setCurrentMenu(-1);
                    } else if (mUIState.equals("TONING") ||
                            mUIState.equals("SETTING")) {
                    } else if (mUIState.equals("IK")) {
                        mIkTips.setVisibility(View.VISIBLE);
                    } else if (mUIState.equals("ERASURE")) {
                    }
                }
            });
        }
    }

    /**
     * Last scene UI state seen by onUIStateChanged, or null before the first.
     */
    private String mUIState;

    /**
     * The scene's fullscreen report drives the same panel hiding as doFullscreen.
     */
    public void onFullScreenChanged(boolean fullScreen) {
        LogUtil.v(TAG, "onFullScreenChanged: " + fullScreen);
        doFullscreen(fullScreen);
    }

    /**
     * On a new id, it stores the id and checks that layer's row. An empty id closes the edit bar
     * and restores the toolbars, and any other id opens the edit bar for that model. Exceptions
     * are logged and ignored.
     */
    public void onSelectedModelChanged(String id) {
        try {
            LogUtil.v(TAG, "onSelectedModelChanged: " + id + "; " + mSelectedId);

            mNeedScreenshot = true;

            if (mSelectedId == null || !mSelectedId.equals(id)) {
                mSelectedId = id;
                setSelectedLayer(id);
                if (TextUtils.isEmpty(id)) {
                    hideEditLayout();
                    doFullscreen(mFullscreen);
                } else {
                    showEditLayout();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        }
    }

    /**
     * Clears every trace of the model here, namely the selection, checked id, chosen texture and
     * layer record, then refreshes the product rows' checks.
     */
    public void onModelRemoved(String id) {
        LogUtil.v(TAG, "onModelRemoved: " + id + "; " + mSelectedId);
        try {
            mNeedScreenshot = true;

            if (mSelectedId != null && mSelectedId.equals(id)) {
                mSelectedId = null;
            }
            if (mCheckedProductList.contains(id)) {
                mCheckedProductList.remove(id);
                mCheckedTextureMap.remove(id);
            }
            mClothesLayerInfos.remove(id);
            mOtherLayerInfos.remove(id);
            if (mProductListAdapter!=null) {
                mProductListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the layer number that makeLayerList sorts by; unknown ids are ignored.
     */
    public void onModelLayerChanged(String id, int layer) {
        LogUtil.v(TAG, "onModelLayerChanged: " + id + ", " + layer);

        mNeedScreenshot = true;

        LayerInfo info = mClothesLayerInfos.get(id);
        if (info == null) {
            info = mOtherLayerInfos.get(id);
        }
        if (info != null) {
            info.layer = layer;
        }
    }

    /**
     * Records a loaded model and loads a combine outfit one product at a time.
     */
    public void onModelLoadFinished(String id, int layer, boolean isClothes) {
        LogUtil.v(TAG, "onModelLoadFinished: " + id + ", " + layer + ", " + isClothes);
        mNeedScreenshot = true;

        if (!mCheckedProductList.contains(id)) {
            LogUtil.w(TAG, "the model is not exist in mCheckedProductItems.");
            mCheckedProductList.add(id);
        }

        // For example, a combine of A, B and C starts with A. When A loads, B is the first id not
        // yet checked and is added; when B loads, C is added; when C loads, none is left. Each
        // call adds at most one product.
        if (mCheckedCombineItem != null && mCheckedCombineItem.combine_goods != null) {
            for (CombineItem.GoodsInfo i : mCheckedCombineItem.combine_goods) {
                if (!mCheckedProductList.contains(i.goods_id)) {
                    addModel(i.goods_item, null, AddModelMode.CombineProduct);
                    break;
                }
            }
        }

        // Each id gets one layer record, in the map chosen by isClothes, holding the first layer
        // reported; later moves arrive through onModelLayerChanged.
        if (isClothes) {
            if (!mClothesLayerInfos.containsKey(id)) {
                LayerInfo info = new LayerInfo();
                info.id = id;
                info.layer = layer;
                mClothesLayerInfos.put(id, info);
            }
        } else {
            if (!mOtherLayerInfos.containsKey(id)) {
                LayerInfo info = new LayerInfo();
                info.id = id;
                info.layer = layer;
                mOtherLayerInfos.put(id, info);
            }
        }
    }

    public void onImageLoadFinished(String tag, String path) {
        LogUtil.v(TAG, "onImageLoadFinished: " + tag + "; " + path);
        mNeedScreenshot = true;
    }

    public void onImageRemoved(String tag, String path) {
        LogUtil.v(TAG, "onImageRemoved: " + tag + "; " + path);
        mNeedScreenshot = true;
    }

    public void onModelVisibleChanged(String id, boolean visible) {
        LogUtil.v(TAG, "onModelVisibleChanged: " + id + "; " + visible);
    }

    /**
     * Turns the scene's saved state into a publish record. The pose keeps the current recordId,
     * and for a photo model it becomes current and is written to the custom model database. The
     * publish info is created or marked unpublished, then gets the screenshot path and one product
     * per scene model looked up by id. Ids missing from mProductItemMap leave null entries. With
     * Share pending, it then opens login or the publish screen.
     */
    public void onSaveTryonData(String json) {
        LogUtil.v(TAG, "onSaveTryonData: " + json);

        TryonPoseData poseData = TryonPoseData.fromJson(json);
        if (mTryonPoseData != null) {
            poseData.recordId = mTryonPoseData.recordId;
        }

        if (mUseCustomModel) {
            mTryonPoseData = poseData;
            CustomModelDBHelper.getInstance().put(getApplicationContext(), poseData);
        }

        if (mCombinePublishInfo != null) {
            mCombinePublishInfo.published = false;
        } else {
            mCombinePublishInfo = new CombinePublishInfo();
        }
        mCombinePublishInfo.screenshotImagePath = mScreenshotPath;
        mCombinePublishInfo.combineProducts = new ProductItem[poseData.modelList.length];
        for (int i=0; i<mCombinePublishInfo.combineProducts.length; i++) {
            String id = poseData.modelList[i].id;
            mCombinePublishInfo.combineProducts[i] = mProductItemMap.get(id);
        }
        // A recordId of -1 means the record is not stored yet. The insert returns the new row id,
        // which is kept so later saves update the same row.
        if (mCombinePublishInfo.recordId == -1) {
            mCombinePublishInfo.recordId = (int)CombineDBHelper.getInstance().insert(getApplicationContext(), mCombinePublishInfo);
        } else {
            CombineDBHelper.getInstance().update(getApplicationContext(), mCombinePublishInfo.recordId, mCombinePublishInfo);
        }

        switch (mScreenShotAfter)
        {
            case Share:
            {
                if (!LoginHelper.isLogin())
                {
                    LoginActivity.launchMeForResult(this, 1);
                } else
                {
                    String member_name = LoginHelper.getLoginResponse().datas.member_name;
                    // 跳转到发布书构思界面
                    FragmentActivity.launchMeForResult(this, new SaveCombineFragment(mCombinePublishInfo, member_name), 5);
                }
            }break;
            default:
                break;
        }
    }

    /**
     * Returns a path for a new jpg, named after the current time, in the screenshot folder.
     */
    public String newScreenshotFile() {
        String name = FileUtils.makeNameInCurrentTime();
        File file = FileUtils.getFile(getApplicationContext(), "screenshot", name + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * Marks the screenshot current, has the media scanner index the file, closes the loading
     * dialog and keeps the path. With Share pending, it asks the scene for its save data, which
     * continues in onSaveTryonData.
     */
    public void onScreenShotSucceed(String path) {
        LogUtil.d(TAG, "onScreenShotSucceed: " + path + "; " + mScreenShotAfter);

        mNeedScreenshot = false;
        AndroidUtils.sendScanFileBroadcast(this, path);

        hideLoadingIndicatorDialog();

        showToast("截屏成功,文件保存在:" + path);
        mScreenshotPath = path;

        switch (mScreenShotAfter)
        {
            case Share:
            {
                UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifySaveTryonData", "");
            }break;
            default:
                break;
        }
    }

    /**
     * Closes the dialog and forgets the path. Codes 0 and 1 get their own toast and other codes
     * get none. mNeedScreenshot stays as it was, so the next share tries to capture again.
     */
    public void onScreenShotFailed(int errorCode) {
        LogUtil.d(TAG, "onScreenShotFailed: " + errorCode);

        hideLoadingIndicatorDialog();
        mScreenshotPath = null;

        switch (errorCode) {
            case 0:
                showToast("截屏失败!");
                break;
            case 1:
                showToast("截屏出错,文件保存失败!");
                break;
        }
    }

    /**
     * Sends a reported attribute value to its slider row. Only names with a flag, that is names
     * whose row has been built, are shown, and the flag decides whether the slider moves. The flag
     * is then set false, so only the first report after a build moves the slider; a name seen for
     * the first time only gets a false flag.
     */
    public void onTryonObjectAttributeChanged(String attr, float percent) {
        LogUtil.v(TAG, "onTryonObjectAttributeChanged: " + attr + "; " + percent);

        mNeedScreenshot = true;

        if (mNeedUpdateAttributes.get(attr)!=null) {
            boolean update = mNeedUpdateAttributes.get(attr);
            updateAttributeItem(attr, percent, update);
        }
        mNeedUpdateAttributes.put(attr, false);
    }

    /**
     * The brush size stays as it is, and only the mode highlight changes.
     */
    public void onErasureStateChanged(String state) {
        LogUtil.v(TAG, "onErasureStateChanged: " + state);
        updateErasureStateAndSize(state, mErasureBrushSizeIndex);
    }

    /**
     * Maps the reported percent to a brush index: 0, 25, 50, 75 and 100 give indexes 0 to 4 after
     * truncation, so 50.7 gives 50 and index 2. Other values change nothing.
     */
    public void onErasureBrushSizeChanged(float percent) {
        LogUtil.v(TAG, "onErasureBrushSizeChanged: " + percent);
        int i = (int)percent;
        switch(i) {
            case 0: {
                updateErasureStateAndSize(mErasureState, 0);
            } break;
            case 25: {
                updateErasureStateAndSize(mErasureState, 1);
            } break;
            case 50: {
                updateErasureStateAndSize(mErasureState, 2);
            } break;
            case 75: {
                updateErasureStateAndSize(mErasureState, 3);
            } break;
            case 100: {
                updateErasureStateAndSize(mErasureState, 4);
            } break;
        }
    }

    /**
     * Static entry for other activities. It finishes the caller unless the caller is this
     * activity, then returns the main activity to its home page if one exists.
     */
    public static void backToHomepage(Activity activity) {
        if (activity != instance) {
            activity.finish();
        }
        if (instance != null) {
            instance.backToHomepage();
        }
    }

    public static void backToHomepage(Activity activity, int index) {
        if (activity != instance) {
            activity.finish();
        }
        if (instance != null) {
            instance.backToHomepage(index);
        }
    }

    /**
     * Without login, it opens the login screen with request code 1 and stays put. With login, it
     * switches the main activity to the try-on layer and finishes the caller unless the caller is
     * the main activity.
     */
    public static void launchTryonScene(Activity activity) {
        if (!LoginHelper.isLogin()) {
            LoginActivity.launchMeForResult(activity, 1);
        } else {
            if (instance!=null) {
                instance.setCurrentUI("tryon_ui");
            }

            if (activity != instance) {
                activity.finish();
            }
        }
    }

    /**
     * Loads a system model from its unzip folder. pose.data gives the pose, person.data the person
     * image, limbs.data the optional top image and thumbnail.data the avatar, and each image takes
     * the zip's filemtime. The result is saved as the selected type 0 model, and any products in
     * the scene are removed along with their selection.
     */
    private void readSystemModelData(final FileInfo zipFileInfo, final String unzipFolderPath) {
        String url = unzipFolderPath + File.separatorChar + "pose.data";
        ModelHelper.readTryonPoseData(getApplicationContext(), url, new ModelHelper.OnReadPoseDataCallback() {
            @Override
            public void onReadFinished(String url, TryonPoseData poseData) {
                // 保留原来的背景图
                if(mTryonPoseData != null) {
                    poseData.BACKGROUND_IMAGE = mTryonPoseData.BACKGROUND_IMAGE;
                }

                mTryonPoseData = poseData;

                String path = unzipFolderPath+File.separatorChar+"person.data";
                if (mTryonPoseData.PERSON_IMAGE == null) {
                    mTryonPoseData.PERSON_IMAGE = new UnityImageInfo();
                }
                {
                    mTryonPoseData.PERSON_IMAGE.tag = "PERSON_IMAGE";
                    mTryonPoseData.PERSON_IMAGE.path = path;
                    mTryonPoseData.PERSON_IMAGE.filemtime = zipFileInfo.filemtime;
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.PERSON_IMAGE));
                }

                path = unzipFolderPath+File.separatorChar+"limbs.data";
                File file = new File(path);
                if(file.exists()){
                    if (mTryonPoseData.TOP_IMAGE == null) {
                        mTryonPoseData.TOP_IMAGE = new UnityImageInfo();
                    }
                    mTryonPoseData.TOP_IMAGE.tag = "TOP_IMAGE";
                    mTryonPoseData.TOP_IMAGE.path = path;
                    mTryonPoseData.TOP_IMAGE.filemtime = zipFileInfo.filemtime;
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.TOP_IMAGE));
                }else{
                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveImage", "TOP_IMAGE");
                }

                //显示模特对应的头像
                path = unzipFolderPath+File.separatorChar+"thumbnail.data";
                updateAvaterImage(path);

                ModelHelper.saveSelectedPoseData(getApplicationContext(), mTryonPoseData);
                ModelHelper.saveSelectedType(getApplicationContext(), 0);

                mUseCustomModel = false;

                if(!mCheckedProductList.isEmpty()) {
                    mCheckedProductList.clear();
                    mCheckedTextureMap.clear();

                    UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyRemoveAllModels", "");
                }
            }
            @Override
            public void onReadFailed(String url, ErrorInfo error) {
                showToast("读取动作文件失败: " + error.errorCode);
            }
        });
    }

    /**
     * Makes an image the scene background and saves it with the pose. The pose and its background
     * slot are created when missing; the slot then takes the image's data and its tag before being
     * sent.
     */
    private void updateBackground(ImageInfo imageInfo) {
        if (mTryonPoseData == null) {
            mTryonPoseData = new TryonPoseData();
        }

        if (mTryonPoseData.BACKGROUND_IMAGE == null) {
            mTryonPoseData.BACKGROUND_IMAGE = new UnityImageInfo(imageInfo);
        }

        mTryonPoseData.BACKGROUND_IMAGE.tag = "BACKGROUND_IMAGE";
        mTryonPoseData.BACKGROUND_IMAGE.copyFrom(imageInfo);
        UnityPlayer.UnitySendMessage("PlatformMessageHandler", "NotifyLoadImage", ImageInfo.toJson(mTryonPoseData.BACKGROUND_IMAGE));

        ModelHelper.saveSelectedPoseData(getApplicationContext(), mTryonPoseData);
    }
}
