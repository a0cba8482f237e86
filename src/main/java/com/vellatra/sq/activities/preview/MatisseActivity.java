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
import com.zhihu.matisse.internal.c.d;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;

import java.util.ArrayList;

/**
 * Main Activity to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class MatisseActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        com.zhihu.matisse.internal.b.a_2.a_3, com.zhihu.matisse.internal.ui.a.a_2.b,
        com.zhihu.matisse.internal.ui.a.a_2.d, com.zhihu.matisse.internal.ui.a.a_2.e,
        com.zhihu.matisse.internal.ui.b.a_2, View.OnClickListener {

    private final com.zhihu.matisse.internal.b.a_2 albumCollection = new com.zhihu.matisse.internal.b.a_2();

    private com.zhihu.matisse.internal.entity.c selectionSpec;
    private com.zhihu.matisse.internal.c.b captureManager;

    private TextView previewButton;
    private TextView applyButton;
    private View containerView;
    private View emptyView;

    private LinearLayout originalLayout;
    private CheckRadioView originalCheckBox;
    private boolean originalEnabled;

    private com.zhihu.matisse.internal.ui.widget.a_2 albumSpinner;
    private com.zhihu.matisse.internal.ui.a.b albumsAdapter;

    private com.zhihu.matisse.internal.b.c selectedCollection = new com.zhihu.matisse.internal.b.c(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // programmatically set theme before super.onCreate()
        selectionSpec = com.zhihu.matisse.internal.entity.c.a();
        // The theme must be set first: line 97 reads album_element_color from getTheme(), and
        // views inflated later take their style from it.
        setTheme(selectionSpec.d);
        super.onCreate(savedInstanceState);
        // When selectionSpec.q is false, the activity closes with RESULT_CANCELED before any
        // layout is set, so nothing below runs.
        if (!selectionSpec.q) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_matisse);
        if (selectionSpec.d()) {
            setRequestedOrientation(selectionSpec.e);
        }

        if (selectionSpec.k) {
            captureManager = new com.zhihu.matisse.internal.c.b(this);

            // This fails fast when selectionSpec.k is set without selectionSpec.l. captureManager
            // stays null whenever k is false, and d() relies on that null check.
            if (selectionSpec.l == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureManager.a(selectionSpec.l);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        // getColor falls back to 0 when the attribute is absent. With SRC_IN, a color of 0 makes
        // the icon fully transparent.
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

        // The selection is restored before updateBottomToolbar() reads its count. Otherwise a
        // recreated screen would show the buttons as if nothing were selected.
        selectedCollection.a(savedInstanceState);

        // On a fresh start originalEnabled keeps its default of false. The "checkState" key must
        // match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            originalEnabled = savedInstanceState.getBoolean("checkState");
        }
        updateBottomToolbar();

        // The adapter starts without a cursor. a(Cursor) fills it later through swapCursor.
        albumsAdapter = new com.zhihu.matisse.internal.ui.a.b(this, null, false);

        albumSpinner = new com.zhihu.matisse.internal.ui.widget.a_2(this);
        albumSpinner.a(this);
        albumSpinner.a((TextView) findViewById(R.id.selected_album));
        albumSpinner.a((View) findViewById(R.id.toolbar));
        albumSpinner.a(albumsAdapter);
        albumCollection.a(this, this);
        albumCollection.a(savedInstanceState);
        albumCollection.b();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedCollection.b(outState);
        albumCollection.b(outState);
        outState.putBoolean("checkState", originalEnabled);
    }

    /**
     * The two callbacks are cleared here. Lines 314 and 378 check them for null before use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.a();
        selectionSpec.u = null;
        selectionSpec.r = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The result is set explicitly so that leaving by back or by the toolbar home button always
     * reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 23 comes from both preview screens (lines 287 and 393) and 24 from capture (line
        // 404). A result that is not RESULT_OK is ignored for both.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 23) {
            // With RESULT_OK, data and its result bundle are expected to be present. No null check
            // guards them.
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected =
                    resultBundle.getParcelableArrayList("state_selection");
            originalEnabled = data.getBooleanExtra("extra_result_original_enable", false);
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            // When the preview screen was left through its apply action, this screen finishes with
            // the same extras as the apply button. Otherwise it adopts the preview's selection and
            // stays open.
            if (data.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                // A missing selection still yields empty, non-null URI and path lists.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.a());
                        selectedPaths.add(com.zhihu.matisse.internal.c.c.a(this, item.a()));
                    }
                }
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                result.putExtra("extra_result_original_enable", originalEnabled);
                result.putParcelableArrayListExtra("state_selection", selected);
                // Album.a reads the cursor's current row. That row is the album last chosen in
                // onItemSelected or restored in a(Cursor).
                result.putExtra("extra_album", Album.a(albumsAdapter.getCursor()));
                setResult(RESULT_OK, result);
                finish();
            } else {
                selectedCollection.a(selected, collectionType);
                Fragment mediaSelectionFragment = getSupportFragmentManager()
                        .findFragmentByTag(com.zhihu.matisse.internal.ui.b.class.getSimpleName());
                // instanceof also covers a null result when no media fragment has been added yet.
                if (mediaSelectionFragment instanceof com.zhihu.matisse.internal.ui.b) {
                    ((com.zhihu.matisse.internal.ui.b) mediaSelectionFragment).c();
                }
                updateBottomToolbar();
            }
        } else if (requestCode == 24) {
            // Just pass the data back to previous calling Activity.
            Uri contentUri = captureManager.a();
            String path = captureManager.b();
            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra("extra_result_selection", selected);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPath);
            // Here "state_selection" carries the selection held before capture, not the captured
            // item.
            result.putParcelableArrayListExtra("state_selection",
                    (new ArrayList<>(selectedCollection.b())));
            result.putExtra("extra_album", Album.a(albumsAdapter.getCursor()));
            setResult(RESULT_OK, result);
            // Below API 21 the read/write grants on the captured URI are revoked explicitly before
            // finishing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            finish();
        }
    }

    /**
     * The apply label has three states. With zero items both buttons are disabled. With one item
     * and selectionSpec.c() it shows the plain label. Otherwise it shows the count, so 3 items
     * format button_sure with 3.
     */
    private void updateBottomToolbar() {

        int selectedCount = selectedCollection.f();
        if (selectedCount == 0) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
            applyButton.setText(getString(R.string.button_sure_default));
        } else if (selectedCount == 1 && selectionSpec.c()) {
            previewButton.setEnabled(true);
            applyButton.setText(R.string.button_sure_default);
            applyButton.setEnabled(true);
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
            applyButton.setText(getString(R.string.button_sure, selectedCount));
        }

        // INVISIBLE keeps the layout's space. When the row is shown, the original-size state is
        // rechecked each time the selection changes.
        if (selectionSpec.s) {
            originalLayout.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            originalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selecting an oversized item while the original option is on shows a dialog and turns the
     * option off.
     */
    private void updateOriginalState() {
        originalCheckBox.setChecked(originalEnabled);
        if (countOverMaxSize() > 0) {

            if (originalEnabled) {
                com.zhihu.matisse.internal.ui.widget.b incapableDialog = com.zhihu.matisse.internal.ui.widget.b.a("",
                        getString(R.string.error_over_original_size, selectionSpec.t));
                incapableDialog.show(getSupportFragmentManager(),
                        com.zhihu.matisse.internal.ui.widget.b.class.getName());

                originalCheckBox.setChecked(false);
                originalEnabled = false;
            }
        }
    }

    /**
     * An item counts only when item.c() is true and d.a(item.d) exceeds selectionSpec.t. With t =
     * 5, values 3, 6 and 9 give 2.
     */
    private int countOverMaxSize() {
        int count = 0;
        int selectedCount = selectedCollection.f();
        for (int i = 0; i < selectedCount; i++) {
            Item item = selectedCollection.b().get(i);

            if (item.c() && d.a(item.d) > selectionSpec.t) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.button_preview) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle",
                    selectedCollection.a());
            intent.putExtra("extra_result_original_enable", originalEnabled);
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.button_apply) {
            Intent result = new Intent();
            // These casts assume c() and d() return ArrayList instances. Any other List throws
            // ClassCastException.
            result.putParcelableArrayListExtra("extra_result_selection"
                    , (ArrayList<? extends Parcelable>) selectedCollection.c());
            result.putStringArrayListExtra("extra_result_selection_path"
                    , (ArrayList<String>) selectedCollection.d());
            result.putExtra("extra_result_original_enable", originalEnabled);
            result.putParcelableArrayListExtra("state_selection"
                    , new ArrayList<>(selectedCollection.b()));
            result.putExtra("extra_album", Album.a(albumsAdapter.getCursor()));
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.originalLayout) {
            // Toggling is refused in both directions while any selected item is over the limit.
            // The dialog shows the count and the limit.
            int count = countOverMaxSize();
            if (count > 0) {

                com.zhihu.matisse.internal.ui.widget.b incapableDialog = com.zhihu.matisse.internal.ui.widget.b.a("",
                        getString(R.string.error_over_original_count, count, selectionSpec.t));
                incapableDialog.show(getSupportFragmentManager(),
                        com.zhihu.matisse.internal.ui.widget.b.class.getName());

                return;
            }

            originalEnabled = !originalEnabled;
            originalCheckBox.setChecked(originalEnabled);
            if (selectionSpec.u != null) {
                selectionSpec.u.a(originalEnabled);
            }
        }
    }

    /**
     * The adapter cursor is moved to the chosen row. Later Album.a(getCursor()) calls for the
     * result extras then read this album.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.a(position);
        albumsAdapter.getCursor().moveToPosition(position);
        Album album = Album.a(albumsAdapter.getCursor());
        if (album.e() && com.zhihu.matisse.internal.entity.c.a().k) {
            album.d();
        }
        showAlbumContent(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The cursor is swapped immediately, while restoring the selected album is posted to the main
     * looper. It then runs after the swap, on the UI thread.
     */
    @Override
    public void a(final Cursor cursor) {
        albumsAdapter.swapCursor(cursor);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.c());
                albumSpinner.a(MatisseActivity.this, albumCollection.c());
                Album album = Album.a(cursor);
                if (album.e() && com.zhihu.matisse.internal.entity.c.a().k) {
                    album.d();
                }
                showAlbumContent(album);
            }
        });
    }

    @Override
    public void a() {
        albumsAdapter.swapCursor(null);
    }

    /**
     * The empty view appears only when both album.e() and album.f() hold. The fragment tag must
     * stay the one line 196 looks up.
     */
    private void showAlbumContent(Album album) {
        if (album.e() && album.f()) {
            containerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            com.zhihu.matisse.internal.ui.b fragment = com.zhihu.matisse.internal.ui.b.a(album);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, com.zhihu.matisse.internal.ui.b.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }


    /**
     * The toolbar is refreshed first, then selectionSpec.r is told the current URIs and paths.
     */
    @Override
    public void b() {
        updateBottomToolbar();

        if (selectionSpec.r != null) {
            selectionSpec.r.a(
                    selectedCollection.c(),
                    selectedCollection.d()
            );
        }
    }

    @Override
    public void a(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedCollection.a());
        intent.putExtra("extra_result_original_enable", originalEnabled);
        startActivityForResult(intent, 23);
    }

    @Override
    public com.zhihu.matisse.internal.b.c c() {
        return selectedCollection;
    }

    /**
     * Without capture enabled, captureManager is null and this call does nothing.
     */
    @Override
    public void d() {
        if (captureManager != null) {
            captureManager.a(this, 24);
        }
    }
}
