/*
 * Drives the try-on scene through the main activity's views, calling the activity's engine
 * callbacks (onSceneStarted, onModelLoadFinished, onUIStateChanged and the rest) by hand and
 * checking what the app sent out by reading the recorded UnityPlayer messages through sent. Each
 * test starts with enter, then uses putOn, category and checked to work the wardrobe. Screens
 * started for a result are built by started and answered by giveBack; the two share the fields
 * startedFor and requestCode, so giveBack must follow its own started call. The setup step gives
 * every test a fresh device id and an empty message log.
 */
package com.renvavo.fitsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.unity3d.player.UnityPlayer;

/** Jobs D1–D18: the try-on scene in MainActivity, with the test answering in the engine's place. */
public class TryonJobsTest extends AppTestBase {
    @Before
    public void ownGuest() {
        // A device of its own, so the auto-login gives a guest with no favourites: the wardrobe is the home picks.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tryon");
        // The message log is a static list, so without this clear the sent(...).size() checks
        // would also count the previous test's messages.
        UnityPlayer.messages.clear();
    }

    /** Taps the try-on button and answers as the engine does once its scene has started. */
    void enter() {
        launch();
        tap(view(activity, "tryon_scene"));
        // Exactly one request proves the tap asked the engine once; the signed-out check at the
        // end of the guest test relies on this count staying at one.
        assertEquals(1, sent("NotifyEnterCombineTryonScene").size());
        activity.onSceneStarted("combine");
        // Polls until the category bar has menus and at least three images were requested; the
        // first test then looks for the model's person and limbs data and the first background
        // among them.
        assertTrue(waitFor(() -> ((ViewGroup) view(activity, "category_layout")).getChildCount() > 0
                && sent("NotifyLoadImage").size() >= 3));
    }

    /**
     * Keeps the argument (index 2) of each recorded message whose method (index 1) matches, in the
     * order recorded, and gives an empty list when none match; holding the list's lock keeps the
     * scan from racing with writers that use the same lock.
     */
    static List<String> sent(String method) {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    out.add(m[2]);
                }
            }
        }
        return out;
    }

    /** The category menu of that try-on type. */
    View category(int type) {
        ViewGroup bar = view(activity, "category_layout");
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Boxing type lets equals compare it with the Integer tag each menu carries; a null or
            // non-Integer tag never matches.
            if (((Integer) type).equals(bar.getChildAt(i).getTag())) {
                return bar.getChildAt(i);
            }
        }
        // Failing here names the missing type instead of leaving a null for the caller to trip
        // over.
        throw new AssertionError("no menu " + type);
    }

    static boolean checked(View row) {
        // Only VISIBLE counts as checked, so an INVISIBLE or GONE mark both read as not checked.
        return row.findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void enterProvisionsModelAndBackgroundThenLeave() {
        enter();
        String images = sent("NotifyLoadImage").toString();
        assertTrue(images, images.contains("systemmodels/lily/lily_stand/person.data")
                && images.contains("lily_stand/limbs.data") && images.contains("systembackgrounds/1.png"));
        Context app = RuntimeEnvironment.getApplication();
        // The pose JSON saved under "model_manager" must name both the person data and the
        // background, so the chosen scene can be rebuilt from it.
        String pose = app.getSharedPreferences("model_manager", 0).getString("selected_model_json", "");
        assertTrue(pose, pose.contains("person.data") && pose.contains("BACKGROUND_IMAGE"));
        assertTrue(app.getSharedPreferences("model_manager", 0).getString("selected_avater_url", "").endsWith("thumbnail.data"));
        // The "all" badge counts the wardrobe's goods, one row each.
        tap(category(-1));
        // Tapping the "all" menu (type -1) opens its list, so the rows can be counted against the
        // badge text.
        assertEquals(((TextView) category(-1).findViewById(R.id.num)).getText().toString(),
                "" + cells(view(activity, "product_list")).size());

        // The engine's full screen hides the bars, and its end brings them back.
        activity.onFullScreenChanged(true);
        settle();
        // While the engine is full screen the category bar is gone from the view tree, not just
        // hidden.
        assertNull(view(activity, "category_layout"));
        activity.onFullScreenChanged(false);
        settle();
        assertNotNull(view(activity, "category_layout"));
        // The toolbar opened with the scene and shrinks itself after 5 s.
        assertNull(view(activity, "tool_more"));
        // Running the main looper's clock forward 5 s fires the delayed shrink, after which
        // tool_more is there to tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        tap(view(activity, "tool_more"));
        tap(view(activity, "tool_close"));
        // Closing collapses the toolbar again, so tool_back is gone until tool_more is tapped once
        // more.
        assertNull(view(activity, "tool_back"));
        tap(view(activity, "tool_more"));
        tap(view(activity, "tool_back"));
        assertEquals(1, sent("NotifyBackToWaiting").size());
        // Leaving sends one NotifyBackToWaiting and brings the try-on button back.
        assertNotNull(view(activity, "tryon_scene"));
    }

    @Test
    public void wardrobePutOnTakeOffChooseFaceGoShopping() {
        enter();
        tap(category(128));
        List<View> rows = cells(view(activity, "product_list"));
        // Type 128 holds a single item, a necklace; its hidden extendable arrow means it has no
        // face list.
        assertEquals(1, rows.size());
        View necklace = rows.get(0);
        assertNotEquals(View.VISIBLE, necklace.findViewById(R.id.extendable).getVisibility());
        tap(necklace);
        assertTrue(checked(necklace));
        // The add request is polled for rather than read at once, since it need not be sent within
        // the tap.
        assertTrue(waitFor(() -> sent("NotifyAddModel").size() == 1));
        assertTrue(sent("NotifyAddModel").get(0).contains("\"id\":\"257\""));
        tap(necklace);
        assertFalse(checked(necklace));
        // Taking the item off sends only its id, here 257.
        assertEquals("[257]", sent("NotifyRemoveModel").toString());
        tap(category(128));
        // Tapping the open menu again closes its list.
        assertNull(view(activity, "product_list"));

        tap(category(48));
        View dress = cells(view(activity, "product_list")).get(0);
        tap(dress);
        ViewGroup faces = dress.findViewById(R.id.face_list);
        // The dress row unfolds two faces; picking the second must move the check mark off the
        // first.
        assertEquals(2, faces.getChildCount());
        tap(faces.getChildAt(1));
        assertTrue(checked(faces.getChildAt(1)) && !checked(faces.getChildAt(0)));
        assertTrue(waitFor(() -> sent("NotifyAddModel").size() == 2));
        assertTrue(sent("NotifyAddModel").get(1), sent("NotifyAddModel").get(1).contains("\"faceTag\":\"侧面\""));

        tap(view(activity, "againbrowse"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        // The started screen is built from the intent it was given, to prove that intent alone can
        // open the shopping list.
        Activity shop = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
        settle();
        assertNotNull(view(shop, "shopping_list"));
    }

    @Test
    public void wardrobeRefusesBrokenModelEleventhItemAndGuest() {
        enter();
        tap(category(-1));
        List<View> rows = cells(view(activity, "product_list")), withFaces = new ArrayList<>();
        String refused = null;
        // Rows with a visible arrow have faces and are kept for the limit check; other rows are
        // tried in turn until one is refused.
        for (View row : rows) {
            if (row.findViewById(R.id.extendable).getVisibility() == View.VISIBLE) {
                withFaces.add(row);
            } else if (refused == null) {
                // Goods that cannot be tried on have no arrow and no model (the necklace has one face).
                tap(row);
                // The necklace has a model and gets checked, so it is taken off again to keep it
                // out of the ten; a row left unchecked was refused and its toast is kept.
                if (checked(row)) {
                    tap(row);
                } else {
                    refused = lastToast();
                }
            }
        }
        assertEquals("模型文件错误，请联系管理员", refused);
        // subList(0, 10) needs at least eleven rows with faces; each is put on by its first face,
        // filling the limit of ten.
        for (View row : withFaces.subList(0, 10)) {
            tap(row);
            tap(((ViewGroup) row.findViewById(R.id.face_list)).getChildAt(0));
        }
        View eleventh = withFaces.get(10);
        tap(eleventh);
        tap(((ViewGroup) eleventh.findViewById(R.id.face_list)).getChildAt(0));
        assertEquals("最多可以选择10件商品", lastToast());
        // The refused eleventh item's face must stay unchecked.
        assertFalse(checked(((ViewGroup) eleventh.findViewById(R.id.face_list)).getChildAt(0)));

        // Signed out, the try-on button asks for a login first.
        tap(view(activity, "tool_back"));
        com.renvavo.fitsapp.app.login.LoginHelper.logout();
        tap(view(activity, "tryon_scene"));
        assertEquals(com.renvavo.fitsapp.app.login.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Still one enter request, so the signed-out tap asked the engine for nothing.
        assertEquals(1, sent("NotifyEnterCombineTryonScene").size());
    }

    /** Puts on the n-th row of that category (its first face if it has faces); gives the goods id. */
    String putOn(int type, int n) {
        // Opens the menu only when no list is open or the open list belongs to another type, since
        // tapping an open menu would close it.
        if (view(activity, "product_list") == null || !((Integer) type).equals(view(activity, "product_list").getTag())) {
            tap(category(type));
        }
        View row = cells(view(activity, "product_list")).get(n);
        // The count before the tap marks where this item's add request will land in the log.
        int before = sent("NotifyAddModel").size();
        tap(row);
        ViewGroup faces = row.findViewById(R.id.face_list);
        if (faces.getChildCount() > 0) {
            tap(faces.getChildAt(0));
        }
        // Exactly one new request is expected; a second one would mean the tap put on something
        // else too.
        assertTrue(waitFor(() -> sent("NotifyAddModel").size() == before + 1));
        String json = sent("NotifyAddModel").get(before);
        // Takes the text between the first "id":" key (6 characters long) and the next quote; for
        // {"id":"257",...} the start is just past the key and the result is 257.
        return json.substring(json.indexOf("\"id\":\"") + 6, json.indexOf('"', json.indexOf("\"id\":\"") + 6));
    }

    @Test
    public void layerManager() {
        enter();
        String a = putOn(48, 0), b = putOn(48, 1), bag = putOn(112, 0);
        // The engine reports where it put each model.
        activity.onModelLoadFinished(a, 1, true);
        activity.onModelLoadFinished(b, 2, true);
        // True puts a model in the clothes list and false in the other list, as the counts of 2
        // and 1 below show.
        activity.onModelLoadFinished(bag, 3, false);
        tap(view(activity, "tool_layer"));
        android.widget.ListView clothes = view(activity, "clothes_layer_list");
        settle();
        assertEquals(2, clothes.getCount());
        assertEquals(1, ((android.widget.ListView) view(activity, "other_layer_list")).getCount());
        assertEquals("3", ((TextView) view(activity, "total_num")).getText().toString());
        assertEquals("￥ 927", ((TextView) view(activity, "total_price")).getText().toString());
        // Highest layer first: b, then a.
        clothes.performItemClick(clothes.getChildAt(1), 1, 1);
        assertEquals(a, sent("NotifySetSelectModel").get(0));
        assertNotNull(view(activity, "layer_buttons"));
        tap(clothes.getChildAt(0).findViewById(R.id.visible));
        // The visibility toggle on row 0 hides b and sends its id with false.
        assertEquals("[" + b + "@false]", sent("NotifySetModelVisible").toString());

        tap(view(activity, "detail_button"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
        settle();
        // The details screen is built from the started intent to prove it opens.
        assertNotNull(view(details, "details_back"));

        tap(view(activity, "delete_button"));
        settle();
        // Delete acts on the selected model, a, leaving one row.
        assertEquals("[" + a + "]", sent("NotifyRemoveModel").toString());
        assertEquals(1, clothes.getCount());
        clothes.performItemClick(clothes.getChildAt(0), 0, 0);
        tap(view(activity, "clear_button"));
        assertEquals(1, sent("NotifyRemoveAllModels").size());
        // Clearing sends one remove-all request and empties the list and the count text.
        assertEquals(0, clothes.getCount());
        assertEquals("", ((TextView) view(activity, "total_num")).getText().toString());
    }

    /** A finger down on the view's middle, moved by (dx, dy) and lifted; the clock runs the list's animations. */
    void swipe(View from, float dx, float dy) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // Window coordinates of the view's middle, since the events go to the activity.
        float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, each a tenth of the way; with dy 150 the finger passes 15,
            // 30, … 150 below the start.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Fifty steps of 20 ms move the clock a full second, running one main-looper task per step
        // so time-based list animations advance between tasks.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        settle();
    }

    @Test
    public void layerListDragAndSwipe() {
        enter();
        String a = putOn(48, 0), b = putOn(48, 1);
        activity.onModelLoadFinished(a, 1, true);
        activity.onModelLoadFinished(b, 2, true);
        tap(view(activity, "tool_layer"));
        android.widget.ListView clothes = view(activity, "clothes_layer_list");
        // b's handle dragged below a: the engine swaps them.
        swipe(clothes.getChildAt(0).findViewById(R.id.drag_handle), 0, clothes.getChildAt(0).getHeight() * 1.5f);
        assertEquals("[" + b + "@" + a + "]", sent("NotifyInterchangeModelLayer").toString());
        // a, now on top, swiped off sideways.
        swipe(clothes.getChildAt(0).findViewById(R.id.name), clothes.getWidth() * 0.8f, 0);
        assertEquals("[" + a + "]", sent("NotifyRemoveModel").toString());
        assertEquals(1, clothes.getCount());
    }

    /** Confirms the open edit panel; the engine answers with its ACTION state. */
    void confirm() {
        tap(view(activity, "edit_confirm"));
        // The panel is only closed once the engine reports ACTION, so the test gives that answer
        // itself.
        activity.onUIStateChanged("ACTION");
        settle();
    }

    @Test
    public void editSelectedItem() {
        enter();
        String dress = putOn(48, 0), bag = putOn(112, 0);
        activity.onModelLoadFinished(dress, 1, true);
        activity.onModelLoadFinished(bag, 2, false);
        activity.onSelectedModelChanged(dress);
        settle();
        // The eraser is absent while clothes are selected; it appears for the bag below.
        assertNull(view(activity, "edit_erasure"));
        tap(view(activity, "edit_setting"));
        // A short-sleeved dress: the sleeve sizes stop at the upper arm.
        assertEquals("[颈宽, 肩高, 胸围, 腰围, 臀围, 左臂宽, 右臂宽]", sent("NotifyCallBackSelectedTryonObjectAttribute").toString());
        activity.onTryonObjectAttributeChanged("腰围", 75f);
        settle();
        ViewGroup waist = (ViewGroup) view(activity, "attribute_container").findViewWithTag("腰围");
        // The engine's value 75 shows as 50, so the slider text is not the raw engine value.
        assertEquals("50", ((TextView) waist.findViewById(R.id.progress_text)).getText().toString());
        // The user drags the waist slider to the right.
        View scroll = view(activity, "attribute_scroll"), slider = waist.findViewById(R.id.progressBar);
        int[] at = new int[2], from = new int[2];
        slider.getLocationInWindow(at);
        scroll.getLocationInWindow(from);
        // Coordinates relative to the scroll container, since the events are dispatched to it and
        // it must pass them to the slider.
        float x = at[0] - from[0] + slider.getWidth() / 2f, y = at[1] - from[1] + slider.getHeight() / 2f;
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}}) {
            // Down, a 40-pixel move right and up, all at time 0, are enough for the slider to
            // report a new waist value.
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x + step[1], y, 0));
        }
        assertTrue(sent("NotifySetSelectedTryonObjectAttribute").toString(),
                sent("NotifySetSelectedTryonObjectAttribute").get(0).startsWith("腰围@"));
        confirm();
        tap(view(activity, "edit_toning"));
        assertTrue(sent("NotifyCallBackSelectedTryonObjectAttribute").toString().endsWith("亮度, 饱和度, 对比度]"));
        confirm();
        tap(view(activity, "edit_ik"));
        activity.onUIStateChanged("IK");
        settle();
        assertNotNull(view(activity, "ik_tips"));
        confirm();
        tap(view(activity, "edit_mirror"));
        tap(view(activity, "edit_reset"));
        // Each panel sends its own state and each confirm sends ACTION; mirror and reset add no
        // state change.
        assertEquals("[SETTING, ACTION, TONING, ACTION, IK, ACTION]", sent("NotifyChangeSelectedModelState").toString());
        assertEquals(1, sent("NotifyMirrorSelectedModel").size());
        assertEquals(1, sent("NotifyResetSelectedModel").size());

        // A bag is not clothes: no pose or size, but the eraser.
        activity.onSelectedModelChanged(bag);
        settle();
        assertNull(view(activity, "edit_setting"));
        tap(view(activity, "edit_erasure"));
        tap(view(activity, "erasure_remove"));
        tap(view(activity, "brush_size2"));
        assertEquals("[REMOVE]", sent("NotifySetErasureState").toString());
        // The second brush size button sends size 25.
        assertEquals("[25]", sent("NotifySetErasureBrushSize").toString());
        activity.onErasureStateChanged("REMOVE");
        activity.onErasureBrushSizeChanged(25f);
        settle();
        assertTrue(view(activity, "erasure_remove").isSelected());
        // After the engine echoes the state and size, the remove tool is selected and the second
        // size shows its own drawable.
        assertEquals(R.drawable.tryon_erasure_brush_editor_size2,
                shadowOf(((android.widget.ImageView) view(activity, "brush_size2")).getDrawable()).getCreatedFromResId());
        confirm();
        tap(view(activity, "edit_delete"));
        assertEquals(1, sent("NotifyHideOrRemoveSelectedModle").size());
        // Deleting asks the engine to hide or remove the selection, and the edit bar goes away
        // with it.
        assertNull(view(activity, "edit_reset"));
    }

    /** Builds the screen that the activity started for a result and gives it back when the test is done with it. */
    Activity started() {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Saved for giveBack and for request-code checks; a second started call before giveBack
        // overwrites them.
        startedFor = next.intent;
        requestCode = next.requestCode;
        // The screen is built as FragmentActivity whatever the intent names.
        Activity screen = Robolectric.buildActivity(FragmentActivity.class, next.intent).setup().get();
        settle();
        return screen;
    }
    Intent startedFor;
    int requestCode;

    void giveBack(Activity screen) {
        // Hands the screen's result code and intent back under the intent that started it, as the
        // platform would on finish.
        shadowOf(activity).receiveResult(startedFor, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Answers the dialog that is showing with its positive button. */
    static void confirmDialog() {
        // Assumes the newest dialog is an AlertDialog; another dialog type would fail the cast.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void systemModelsDownloadChooseDelete() {
        enter();
        putOn(128, 0);
        tap(view(activity, "tool_avatar"));
        // Opening the model panel first clears the selection by sending an empty id.
        assertEquals("", sent("NotifySetSelectModel").get(0));
        // The placeholder, then the model pose that the scene start downloaded.
        assertEquals(2, cells(view(activity, "first_list")).size());
        tap(view(activity, "btn_download"));
        Activity download = started();
        assertEquals("[返回, 系统模特, 下载, lily(1), ann(1)]", texts(download).toString());
        tap(cells(view(download, "models_grid")).get(0));
        View poses = top(download, "models_grid");
        assertEquals(1, cells(poses).size());
        tap(cells(poses).get(0).findViewById(R.id.download_image));
        // A downloaded pose leaves the download grid, so an empty grid marks the end of the
        // download.
        assertTrue(waitFor(() -> cells(poses).isEmpty()));
        giveBack(download);
        List<View> tiles = cells(view(activity, "first_list"));
        // Once the download screen's result is handed back, the panel lists the placeholder plus
        // two poses.
        assertEquals(3, tiles.size());

        tap(tiles.get(1));
        // Choosing a pose first removes every model, then loads the new pose's person data.
        assertTrue(waitFor(() -> sent("NotifyRemoveAllModels").size() == 1));
        List<String> images = sent("NotifyLoadImage");
        assertTrue(images.get(images.size() - 1).contains("lily_walk/person.data"));
        assertEquals("[TOP_IMAGE]", sent("NotifyRemoveImage").toString());
        android.content.SharedPreferences prefs = activity.getSharedPreferences("model_manager", 0);
        assertTrue(prefs.getString("selected_avater_url", "").endsWith("lily_walk/thumbnail.data"));
        // selected_type 0 marks a system model; a photo model sets 1, as the camera test checks.
        assertEquals(0, prefs.getInt("selected_type", -1));

        tap(tiles.get(1).findViewById(R.id.delete));
        confirmDialog();
        assertEquals(2, cells(view(activity, "first_list")).size());
        // Deleting a pose removes the folder that held its thumbnail.
        assertFalse(new java.io.File(prefs.getString("selected_avater_url", "")).getParentFile().exists());
    }

    @Test
    public void photoModelFromCameraChooseDelete() throws Exception {
        enter();
        tap(view(activity, "tool_avatar"));
        tap(view(activity, "menu_photo"));
        // The photo menu starts with a single tile, before any photo exists.
        assertEquals(1, cells(view(activity, "first_list")).size());
        tap(view(activity, "btn_download"));
        Intent toCamera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(com.renvavo.fitsapp.app.camera.CameraActivity.class, toCamera).setup().get();
        // The camera app writes the photo where it was asked to and answers OK.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The camera screen names the file it wants in EXTRA_OUTPUT; the test writes a 30×60 JPEG
        // there in the camera app's place.
        java.io.File photo = new java.io.File(((android.net.Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(30, 60, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The camera screen's own result is then handed back to the main activity.
        shadowOf(activity).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        settle();
        assertEquals(1, sent("NotifyRemoveAllImages").size());
        List<String> images = sent("NotifyLoadImage");
        // The new photo is loaded by its absolute path after every image was removed once.
        assertTrue(images.get(images.size() - 1).contains("\"path\":\"" + photo.getAbsolutePath()));
        com.renvavo.fitsapp.data.db.CustomModelDBHelper db = com.renvavo.fitsapp.data.db.CustomModelDBHelper.getInstance();
        assertEquals(1, db.queryAll(activity, false).size());
        assertEquals(1, activity.getSharedPreferences("model_manager", 0).getInt("selected_type", -1));
        List<View> tiles = cells(view(activity, "first_list"));
        assertEquals(2, tiles.size());

        tap(tiles.get(1));
        // Choosing the photo tile again repeats the remove-all-images step.
        assertEquals(2, sent("NotifyRemoveAllImages").size());
        tap(tiles.get(1).findViewById(R.id.delete));
        confirmDialog();
        assertEquals(1, cells(view(activity, "first_list")).size());
        // Deleting the tile also deletes the photo model's database record.
        assertEquals(0, db.queryAll(activity, false).size());
    }

    @Test
    public void backgroundsDownloadChooseDelete() {
        enter();
        tap(view(activity, "tool_avatar"));
        tap(view(activity, "menu_background"));
        assertEquals(2, cells(view(activity, "first_list")).size());
        tap(view(activity, "btn_download"));
        Activity download = started();
        assertTrue(texts(download).contains("系统背景"));
        // Backgrounds 2 and 3: the first is on the device since the scene start.
        assertEquals(2, cells(view(download, "models_grid")).size());
        tap(cells(view(download, "models_grid")).get(0).findViewById(R.id.download_image));
        assertTrue(waitFor(() -> cells(view(download, "models_grid")).size() == 1));
        giveBack(download);
        List<View> tiles = cells(view(activity, "first_list"));
        assertEquals(3, tiles.size());

        tap(tiles.get(1));
        List<String> images = sent("NotifyLoadImage");
        // Choosing the downloaded background loads it as the background image and saves it in the
        // pose JSON.
        assertTrue(images.get(images.size() - 1), images.get(images.size() - 1).matches(".*BACKGROUND_IMAGE.*systembackgrounds/2.png.*"));
        assertTrue(activity.getSharedPreferences("model_manager", 0).getString("selected_model_json", "").contains("systembackgrounds/2.png"));
        tap(tiles.get(1).findViewById(R.id.delete));
        assertEquals("确认要删除这个背景吗?", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
        confirmDialog();
        assertEquals(2, cells(view(activity, "first_list")).size());
        // The panel keeps one tile more than the stored background list, two against one.
        assertEquals(1, com.renvavo.fitsapp.app.tryon.ModelHelper.getBackgroundList(activity).size());
    }

    @Test
    public void screenshotSavesOutfitThenShares() throws Exception {
        enter();
        putOn(128, 0);
        // 257 is the necklace's id, reported here as loaded outside the clothes list.
        activity.onModelLoadFinished("257", 1, false);
        tap(view(activity, "tool_share"));
        assertEquals(1, sent("NotifyCaptureScreenShot").size());
        activity.onScreenShotFailed(0);
        assertEquals("截屏失败!", lastToast());
        // Failure code 0 and code 1 give different toasts.
        activity.onScreenShotFailed(1);
        assertEquals("截屏出错,文件保存失败!", lastToast());

        tap(view(activity, "tool_share"));
        // The engine writes the picture where the app names it, then reports it.
        String path = activity.newScreenshotFile();
        assertTrue(path, path.matches(".*/screenshot/[^/]+\\.jpg"));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onScreenShotSucceed(path);
        settle();
        assertEquals("截屏成功,文件保存在:" + path, lastToast());
        assertEquals(1, sent("NotifySaveTryonData").size());
        // The engine's answer lists the worn models by id and type; the app stores them with the
        // screenshot path.
        activity.onSaveTryonData("{\"modelList\":[{\"id\":\"257\",\"type\":96}]}");
        settle();
        List<com.renvavo.fitsapp.data.CombinePublishInfo> saved = com.renvavo.fitsapp.data.db.CombineDBHelper.getInstance().queryAll(activity, false);
        assertEquals(1, saved.size());
        assertEquals(path, saved.get(0).screenshotImagePath);
        assertEquals("珍珠项链", saved.get(0).combineProducts[0].goods_name);
        Activity share = started();
        // The share screen is started with request code 5.
        assertEquals(5, requestCode);

        tap(view(share, "share_to_qq"));
        assertTrue(waitFor(() -> lastToast().startsWith("分享到")));
        // The waitFor accepts any share toast; the assert then requires the QQ one.
        assertEquals("分享到QQ完成!", lastToast());

        // Nothing changed since: sharing again goes straight to the saved outfit.
        tap(view(activity, "tool_share"));
        // A screenshot is still requested, but the share screen opens again at once with the same
        // request code.
        assertEquals(2, sent("NotifyCaptureScreenShot").size());
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tap(view(share, "home_button"));
        assertTrue(share.isFinishing());
        // Home from the share screen finishes it and leaves the scene once.
        assertEquals(1, sent("NotifyBackToWaiting").size());
    }
}
