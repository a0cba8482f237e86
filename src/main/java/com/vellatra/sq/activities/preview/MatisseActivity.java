/*
 * Lets the user browse device albums, pick images or videos, and return the picks to the caller as
 * the activity result. Configuration comes from the shared SelectionSpec instance. Album rows
 * arrive asynchronously through the AlbumCollection callbacks into the spinner's AlbumsAdapter,
 * and choosing an album swaps a MediaSelectionFragment into the container. That fragment reads and
 * edits the same selectedCollection through provideSelectedItemCollection and reports changes
 * through onUpdate, which refreshes the bottom toolbar. Preview screens use request 23 and either
 * merge their selection back or finish with it, camera capture uses request 24 and returns the one
 * captured photo, and the selection and original flag survive recreation through the
 * saved-instance bundle.
 */
package com.vellatra.sq.activities.preview;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vellatra.sq.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.ArrayList;

/**
 * Main Activity to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class MatisseActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        AlbumCollection.AlbumCallbacks, AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture,
        MediaSelectionFragment.SelectionProvider, View.OnClickListener {

    /**
     * Loads the album list. In onCreate it gets its callbacks, then restores its saved current
     * selection, and only then is asked to load, so onAlbumLoad can jump back to the album that
     * was open before recreation.
     */
    private final AlbumCollection albumCollection = new AlbumCollection();

    /**
     * Set from SelectionSpec.getInstance() at the start of onCreate and read by nearly every
     * method below. The same shared object also holds the two listeners that onDestroy clears.
     */
    private SelectionSpec selectionSpec;
    /**
     * Non-null only when selectionSpec.capture is true. onActivityResult uses it for request 24,
     * and that request is only started through capture().
     */
    private MediaStoreCompat captureManager;

    private TextView previewButton;
    private TextView applyButton;
    private View containerView;
    private View emptyView;

    private LinearLayout originalLayout;
    private CheckRadioView originalCheckBox;
    /**
     * Whether the "original" option is checked. It is saved under "checkState", sent to both
     * preview screens, overwritten by their results, and returned in every RESULT_OK intent.
     * updateOriginalState forces it back to false when a selected image is over the size limit.
     */
    private boolean originalEnabled;

    private AlbumsSpinner albumSpinner;
    private AlbumsAdapter albumsAdapter;

    /**
     * Holds the picked items for the whole activity. The fragment gets this same instance through
     * provideSelectedItemCollection, so its changes show up here directly.
     */
    private SelectedItemCollection selectedCollection = new SelectedItemCollection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // programmatically set theme before super.onCreate()
        selectionSpec = SelectionSpec.getInstance();
        // The theme must be set first: the toolbar below reads album_element_color from getTheme(), and
        // views inflated later take their style from it.
        setTheme(selectionSpec.themeId);
        super.onCreate(savedInstanceState);
        // When selectionSpec.hasInited is false, the activity closes with RESULT_CANCELED before
        // any layout is set, so nothing below runs.
        if (!selectionSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_matisse);
        if (selectionSpec.needOrientationRestriction()) {
            setRequestedOrientation(selectionSpec.orientation);
        }

        if (selectionSpec.capture) {
            captureManager = new MediaStoreCompat(this);

            // This fails fast when selectionSpec.capture is set without
            // selectionSpec.captureStrategy. captureManager stays null whenever capture is false,
            // and capture() relies on that null check.
            if (selectionSpec.captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureManager.setCaptureStrategy(selectionSpec.captureStrategy);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        // Reads album_element_color from the theme set above, with 0 as the fallback, and recycles
        // the TypedArray right after. SRC_IN then paints the up arrow's shape in that single
        // color.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.album_element_color});
        int color = ta.getColor(0, 0);
        ta.recycle();
        navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        previewButton = findViewById(R.id.button_preview);
        applyButton = findViewById(R.id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        containerView = findViewById(R.id.container);
        emptyView = findViewById(R.id.empty_view);
        originalLayout = findViewById(R.id.originalLayout);
        originalCheckBox = findViewById(R.id.original);
        originalLayout.setOnClickListener(this);

        // The selection must be restored before updateBottomToolbar runs, because that method
        // reads count() to enable the buttons and build the label.
        selectedCollection.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            originalEnabled = savedInstanceState.getBoolean("checkState");
        }
        updateBottomToolbar();

        // The adapter starts without a cursor. onAlbumLoad fills it later through swapCursor.
        albumsAdapter = new AlbumsAdapter(this, null, false);

        albumSpinner = new AlbumsSpinner(this);
        albumSpinner.setOnItemSelectedListener(this);
        albumSpinner.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        albumSpinner.setPopupAnchorView((View) findViewById(R.id.toolbar));
        albumSpinner.setAdapter(albumsAdapter);
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        // The albums load asynchronously. Results come back through onAlbumLoad, or through
        // onAlbumReset when the data is dropped.
        albumCollection.loadAlbums();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection, the album position and the original flag. onCreate reads them back
        // in the same roles.
        selectedCollection.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
        outState.putBoolean("checkState", originalEnabled);
    }

    /**
     * The two callbacks are cleared here. Their users below check them for null before use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        selectionSpec.onCheckedListener = null;
        selectionSpec.onSelectedListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back key, so it also finishes with
            // RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_CANCELED, even when items are selected. Only the
        // apply button and the two RESULT_OK paths in onActivityResult report a selection.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 23 comes from both preview screens (the preview button and a media click) and 24
        // from capture. A result that is not RESULT_OK is ignored for both.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 23) {
            // The preview screen returns its own copy of the selection and its collection type
            // inside extra_result_bundle. extra_result_apply tells whether the user confirmed
            // there (finish now) or only went back (merge into this screen).
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected =
                    resultBundle.getParcelableArrayList("state_selection");
            originalEnabled = data.getBooleanExtra("extra_result_original_enable", false);
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            if (data.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        // Each content URI is also resolved to a file path through PathUtils, so
                        // both lists have one entry per selected item in the same order.
                        selectedPaths.add(PathUtils.getPath(this, item.getContentUri()));
                    }
                }
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                result.putExtra("extra_result_original_enable", originalEnabled);
                result.putParcelableArrayListExtra("state_selection", selected);
                // Album.valueOf reads the cursor's current row. That row is the album last chosen
                // in onItemSelected or restored in onAlbumLoad.
                result.putExtra("extra_album", Album.valueOf(albumsAdapter.getCursor()));
                setResult(RESULT_OK, result);
                finish();
            } else {
                // The preview's selection replaces the local one. The grid is then redrawn and the
                // toolbar recomputed, so check marks and counts match what the user left in the
                // preview.
                selectedCollection.overwrite(selected, collectionType);
                Fragment mediaSelectionFragment = getSupportFragmentManager()
                        .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                // The instanceof test also covers the case where no fragment with that tag exists
                // yet, because findFragmentByTag then returns null.
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refreshMediaGrid();
                }
                updateBottomToolbar();
            }
        } else if (requestCode == 24) {
            // Just pass the data back to previous calling Activity.
            Uri contentUri = captureManager.getCurrentPhotoUri();
            String path = captureManager.getCurrentPhotoPath();
            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra("extra_result_selection", selected);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPath);
            result.putParcelableArrayListExtra("state_selection",
                    (new ArrayList<>(selectedCollection.asList())));
            result.putExtra("extra_album", Album.valueOf(albumsAdapter.getCursor()));
            setResult(RESULT_OK, result);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // On versions below Lollipop, the read and write grants on the captured photo's
                // URI are revoked before the screen finishes.
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            finish();
        }
    }

    /**
     * The apply label has three states. With zero items both buttons are disabled. With one item
     * and selectionSpec.singleSelectionModeEnabled() it shows the plain label. Otherwise it shows
     * the count, so 3 items format button_sure with 3.
     */
    private void updateBottomToolbar() {

        int selectedCount = selectedCollection.count();
        if (selectedCount == 0) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
            applyButton.setText(getString(R.string.button_sure_default));
        } else if (selectedCount == 1 && selectionSpec.singleSelectionModeEnabled()) {
            previewButton.setEnabled(true);
            applyButton.setText(R.string.button_sure_default);
            applyButton.setEnabled(true);
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
            applyButton.setText(getString(R.string.button_sure, selectedCount));
        }

        if (selectionSpec.originalable) {
            originalLayout.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            // INVISIBLE hides the original row but keeps its space in the layout, unlike GONE.
            originalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Syncs the checkbox with originalEnabled and enforces the size limit. If the flag is on while
     * any selected image is over originalMaxSize, a dialog names the limit and the flag drops to
     * false. For example, with the flag on, a limit of 5 and one 8 MB image, the dialog shows 5
     * and the box ends unchecked.
     */
    private void updateOriginalState() {
        originalCheckBox.setChecked(originalEnabled);
        if (countOverMaxSize() > 0) {

            if (originalEnabled) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_size, selectionSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());

                originalCheckBox.setChecked(false);
                originalEnabled = false;
            }
        }
    }

    /**
     * An item counts only when item.isImage() is true and PhotoMetadataUtils.getSizeInMB(item.size)
     * exceeds selectionSpec.originalMaxSize. With originalMaxSize = 5, values 3, 6 and 9 give 2.
     */
    private int countOverMaxSize() {
        int count = 0;
        int selectedCount = selectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            // asList() is called on every pass, and the loop bound is the count() read once before
            // the loop.
            Item item = selectedCollection.asList().get(i);

            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.size) > selectionSpec.originalMaxSize) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.button_preview) {
            // Preview shows only the current selection, passed in full as a bundle together with
            // the original flag. The answer comes back to onActivityResult under request 23.
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle",
                    selectedCollection.getDataWithBundle());
            intent.putExtra("extra_result_original_enable", originalEnabled);
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.button_apply) {
            // Apply returns the current selection directly, without a preview round trip. It uses
            // the same extras as the apply path of request 23.
            Intent result = new Intent();
            // These casts assume asListOfUri() and asListOfString() return ArrayList instances. Any
            // other List throws ClassCastException.
            result.putParcelableArrayListExtra("extra_result_selection"
                    , (ArrayList<? extends Parcelable>) selectedCollection.asListOfUri());
            result.putStringArrayListExtra("extra_result_selection_path"
                    , (ArrayList<String>) selectedCollection.asListOfString());
            result.putExtra("extra_result_original_enable", originalEnabled);
            result.putParcelableArrayListExtra("state_selection"
                    , new ArrayList<>(selectedCollection.asList()));
            result.putExtra("extra_album", Album.valueOf(albumsAdapter.getCursor()));
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.originalLayout) {
            // The toggle is refused while any selected image is over the limit. A dialog shows how
            // many items are over and the limit: with 2 images over a 5 MB limit, it formats the
            // message with 2 and 5, and originalEnabled is left unchanged.
            int count = countOverMaxSize();
            if (count > 0) {

                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_count, count, selectionSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());

                return;
            }

            // Otherwise the flag flips, the checkbox follows, and onCheckedListener, if still set,
            // receives the new value.
            originalEnabled = !originalEnabled;
            originalCheckBox.setChecked(originalEnabled);
            if (selectionSpec.onCheckedListener != null) {
                selectionSpec.onCheckedListener.onCheck(originalEnabled);
            }
        }
    }

    /**
     * The adapter cursor is moved to the chosen row. Later Album.valueOf(getCursor()) calls for the
     * result extras then read this album.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.setStateCurrentSelection(position);
        albumsAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(albumsAdapter.getCursor());
        // For the all-media album with capture on, addCaptureCount is applied before the fragment
        // is built. onAlbumLoad repeats the same step so both paths build the same album.
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        showAlbumContent(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The new cursor goes into the adapter first. The posted runnable runs on a later
        // main-loop turn and then restores the saved row, the spinner selection and the album
        // content from it.
        albumsAdapter.swapCursor(cursor);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                albumSpinner.setSelection(MatisseActivity.this, albumCollection.getCurrentSelection());
                Album album = Album.valueOf(cursor);
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                showAlbumContent(album);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        // Drops the adapter's cursor when the album data is reset.
        albumsAdapter.swapCursor(null);
    }

    /**
     * The empty view appears only when both album.isAll() and album.isEmpty() hold. The fragment
     * tag must stay the one onActivityResult looks up.
     */
    private void showAlbumContent(Album album) {
        if (album.isAll() && album.isEmpty()) {
            containerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new fragment replaces the old one on every album change. commitAllowingStateLoss
            // lets the transaction commit even after the state is saved, where a plain commit
            // would throw.
            MediaSelectionFragment fragment = MediaSelectionFragment.newInstance(album);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }


    /**
     * The toolbar is refreshed first, then selectionSpec.onSelectedListener is told the current URIs
     * and paths.
     */
    @Override
    public void onUpdate() {
        updateBottomToolbar();

        if (selectionSpec.onSelectedListener != null) {
            selectionSpec.onSelectedListener.onSelected(
                    selectedCollection.asListOfUri(),
                    selectedCollection.asListOfString()
            );
        }
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        // Opens the full-album preview at the clicked item with the current selection and original
        // flag. Its result also comes back under request 23.
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedCollection.getDataWithBundle());
        intent.putExtra("extra_result_original_enable", originalEnabled);
        startActivityForResult(intent, 23);
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        // Hands the fragment this activity's own collection, not a copy, so selections made in the
        // grid are seen here.
        return selectedCollection;
    }

    @Override
    public void capture() {
        if (captureManager != null) {
            // Starts the camera with request code 24, which onActivityResult handles. Nothing
            // happens when capture was not enabled.
            captureManager.dispatchCaptureIntent(this, 24);
        }
    }
}
