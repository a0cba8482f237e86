/*
 * Drives the media picker from start to finish against a fake media store. Three images in two
 * albums are served, the album popup narrows the grid to one album, check marks toggle the
 * selection, and the selected-preview screen unchecks an item. Applying returns the chosen Uri and
 * the original flag to the publish screen. A second picker run ends with back, which must leave
 * the publish thumbnails as they were. Each activity is built on its own, so every result is
 * carried between screens by hand with receiveResult.
 */
package com.vellatra.sq.activities.publish;

import static com.vellatra.sq.Screens.tap;
import static com.vellatra.sq.Screens.waitUntil;
import static com.vellatra.sq.activities.publish.PublishPostTest.grid;
import static com.vellatra.sq.activities.publish.PublishPostTest.png;
import static com.vellatra.sq.activities.publish.PublishPostTest.row;
import static com.vellatra.sq.activities.publish.PublishPostTest.startedForResult;
import static com.vellatra.sq.activities.user.ServerScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.PublishActivity;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The app's media picker as the publish screen opens it: albums, picking, preview, original, apply and back. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /**
     * Installed again in each setUp, so every test starts from an empty in-memory store.
     */
    private MediaStoreProvider media;

    @Before
    public void setUp() {
        media = MediaStoreProvider.install();
        // The picker reads external storage, so the permission is granted before any screen
        // starts.
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Taps child 1 of the cell's view rather than the cell itself, so the tap toggles the item's
     * check state that the assertions below count.
     */
    private static void check(RecyclerView grid, int position) {
        tap(((ViewGroup) row(grid, position).itemView).getChildAt(1));
    }

    @Test
    public void albumsFromMediaStorePickPreviewOriginalApplyAndBack() throws Exception {
        // Two Camera images and one Screenshots image; only dinner's Uri is kept, because it is
        // the one expected in the final selection.
        media.add(png("beach", 40, 30), "image/png", "Camera", 40, 30, 0);
        Uri dinner = media.add(png("dinner", 30, 30), "image/png", "Camera", 30, 30, 0);
        media.add(png("chat", 20, 40), "image/png", "Screenshots", 20, 40, 0);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        tap(row(publish.findViewById(R.id.recycler_view), 0).itemView);
        IntentForResult request = startedForResult(publish);
        // The publish screen opens the picker with request code 60.
        assertEquals(60, request.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        // The grid fills asynchronously from the provider, so the test waits for all three images
        // before it asserts anything.
        waitUntil(() -> grid(picker).getAdapter().getItemCount() == 3);
        assertEquals("All", text(picker, R.id.selected_album));
        // With nothing checked, the apply button stays disabled.
        assertFalse(picker.findViewById(R.id.button_apply).isEnabled());

        tap(picker.findViewById(R.id.selected_album));
        ListPopupWindow albums = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = albums.getListView();
        // Three entries: the All album and one for each bucket. The click at position 2 picks
        // Camera, as the header then shows.
        assertEquals(3, list.getAdapter().getCount());
        // The click goes through a laid-out child view, so the popup's list must finish layout
        // first.
        waitUntil(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The grid now holds only the two Camera images.
        waitUntil(() -> grid(picker).getAdapter().getItemCount() == 2);
        assertEquals("Camera", text(picker, R.id.selected_album));

        RecyclerView camera = grid(picker);
        check(camera, 0);
        check(camera, 1);
        check(camera, 0);
        // Checking positions 0, 1 and then 0 again leaves one item checked, so the apply label
        // reads a count of 1. The next tap brings the count back to two.
        assertEquals(picker.getString(R.string.button_sure, 1), text(picker, R.id.button_apply));
        check(camera, 0);

        tap(picker.findViewById(R.id.button_preview));
        IntentForResult preview = startedForResult(picker);
        assertEquals(SelectedPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        SelectedPreviewActivity selected = Robolectric.buildActivity(SelectedPreviewActivity.class, preview.intent).setup().get();
        // The preview is reached by child index. Child 1 of the page is the button bar, and its
        // child 2 is the apply button, whose label counts the two selected items.
        ViewGroup page = (ViewGroup) ((ViewGroup) selected.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) page.getChildAt(1);
        assertEquals("Apply (2)", ((TextView) buttons.getChildAt(2)).getText().toString());
        // These taps on bar children 1 and 0 drop one item and leave the preview, as the count of
        // 1 back in the picker shows.
        tap(buttons.getChildAt(1));
        tap(buttons.getChildAt(0));
        // The preview's result is fed back by hand so the picker updates its selection from it.
        shadowOf(picker).receiveResult(preview.intent, shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
        assertEquals(picker.getString(R.string.button_sure, 1), text(picker, R.id.button_apply));

        // Turning on original before applying makes the result carry extra_result_original_enable
        // as true.
        tap(picker.findViewById(R.id.originalLayout));
        tap(picker.findViewById(R.id.button_apply));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("extra_result_original_enable", false));
        // Only dinner remains, because the preview dropped the other item.
        assertEquals(Arrays.asList(dinner), result.getParcelableArrayListExtra("extra_result_selection"));
        shadowOf(publish).receiveResult(request.intent, Activity.RESULT_OK, result);
        RecyclerView thumbnails = publish.findViewById(R.id.recycler_view);
        // After the result for one image, the publish grid grows to two cells.
        waitUntil(() -> thumbnails.getAdapter().getItemCount() == 2);

        // Row 1 reopens the picker for a second run that checks an item and then backs out.
        tap(row(thumbnails, 1).itemView);
        IntentForResult again = startedForResult(publish);
        MatisseActivity second = Robolectric.buildActivity(MatisseActivity.class, again.intent).setup().get();
        check(grid(second), 0);
        second.onBackPressed();
        // Back cancels, and the canceled result must leave the publish grid at two cells.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        shadowOf(publish).receiveResult(again.intent, Activity.RESULT_CANCELED, shadowOf(second).getResultIntent());
        assertEquals(2, thumbnails.getAdapter().getItemCount());
    }
}
