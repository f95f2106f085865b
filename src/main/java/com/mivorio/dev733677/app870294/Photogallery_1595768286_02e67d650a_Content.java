/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with a caption toggle, sharing and set-as-wallpaper actions. The page count and each page's
 * file, title and caption come from parallel string arrays, and getPhotoPath turns a page index
 * into the asset path that both the share flow and the wallpaper flow open. The captionsVisible
 * flag is shared state: the options menu flips it, the pager callbacks push it to the pages on
 * screen, and it is saved across recreation. Setting a wallpaper always passes the storage
 * permission check first. It then either hands a gallery copy of the asset to a chooser or streams
 * the asset straight into WallpaperManager, and a broadcast receiver confirms success.
 */
package com.mivorio.dev733677.app870294;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own page-change listener, so pager scroll and selection events drive caption state
 * directly.
 */
public class Photogallery_1595768286_02e67d650a_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "Photo";
    private static final String CAPTIONS_STATE_KEY = "CaptionState";
    private static final String POSITION_KEY = "index_position";
    private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
    private static final int CONTEXT_MENU_GROUP_SHARE = 3;
    /**
     * Sentinel that the pager's current item is compared with before context-menu actions use it
     * as an index.
     */
    private static final int NO_CURRENT_ITEM = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    int savedPosition = -1;
    /**
     * When true, onCreate jumps to the page index passed in the launching intent's extras.
     */
    private boolean useIntentPosition = true;
    /**
     * Read once at construction; when false, the wallpaper menu items are removed and the
     * wallpaper methods do nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write, so the receiver shows a success toast only
     * for changes this activity started; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is then overwritten in onCreate from saved state or that
     * default; every fragment is created and updated with this value.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and passed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Request code the rationale dialog uses when it asks for permission; it is set to
     * REQUEST_EXTERNAL_STORAGE on every check, so both request paths report under the same code.
     */
    private int storageRequestCode;

    /**
     * One FeatureCheck shared by all instances of this activity.
     */
    private static MivorioActivity.FeatureCheck activityHelper = new MivorioActivity.FeatureCheck();

    @Override
    protected final boolean isStorageFeatureOn() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected final int getThemeStyle() {
        final int baseRes = super.getThemeStyle();

        // Use the pinned variant of the detail theme.
        if (baseRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (baseRes == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        // Any other style, including the pinned ones, passes through unchanged.
        return baseRes;
    }

    @Override
    public final String[] getActivityClasses() {

        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return TAG;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1595768286_02e67d650a_activity_title);
    }

    @Override
    protected final void setActivityContentView() {

        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Photogallery_1595768286_02e67d650a_activity_title);
        
        // Saved state wins over the default, so a recreated activity keeps the caption visibility
        // the user chose; a missing key falls back to true.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true);
        }
        else {
            captionsVisible = captionsEnabled;
        }

        // The cache must exist before the adapter is set below, because getItem hands it to each
        // new fragment.
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the receiver only acts while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // A 16dp gap between pages, converted to pixels for the current screen; at density 2.0
        // that is 32 pixels.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // Registering the activity as listener lets every scroll and selection reapply
        // captionsVisible to the pages involved.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            // -1 means no index was supplied, which leaves the pager on its first page.
            int loadPageIndex = -1;
            if (extras != null) {
                loadPageIndex = extras.getInt(POSITION_KEY, -1);
            }

            if (loadPageIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(loadPageIndex, false);
            }
        }
        AdBanner.load(this,
                   findViewById(R.id.contentAdLayout),
                    AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        // Reloads the content banner into the same layout that onCreate used.
        super.refreshAds();
        AdBanner.load(this,
                   findViewById(R.id.contentAdLayout),
                    AdSettings.Placement.CONTENT);
    }

    /*
     * The <code>PagerAdapter</code> serves the fragments when paging.
     */
    @SuppressWarnings("synthetic-access")
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references to the fragment last instantiated at each position, so the caption
         * toggle can reach live pages without keeping destroyed ones in memory; cleared entries
         * stay in the map and yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public final int getCount() {

            // The file array alone sets the page count, so titles and captions need at least as
            // many entries or getItem fails on the extra positions.
            return getResources().getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Fragment photoFragment = null;
            Resources res = getResources();

            if (res != null) {
                // The three arrays are indexed in parallel: position 2 pairs the third file with
                // the third title and the third caption.
                String[] files = res.getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Each new fragment gets the current captionsVisible, so pages created after a
                    // toggle already match it.
                    photoFragment =
                        PhotoViewerFragment.newInstance("Photogallery_1595768286_02e67d650a/gallery_0/" + files[position],
                                                titles[position],
                                                captions[position],
                                                captionsVisible,
                                                imageCache);
                }
            }

            return photoFragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

            // The reference is cleared after the superclass removes the fragment, so a later get()
            // returns null and the toggle loop skips that position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakFrag = fragmentRefs.get(position);
            if (weakFrag != null) {
                weakFrag.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns the fragment already held for this position or builds one
            // through getItem; either way the weak reference for the position is replaced with it.
            Object instance = super.instantiateItem(container, position);
            if (instance != null) {
                // The cast relies on getItem producing a PhotoViewerFragment, which it does
                // whenever the resource arrays were read.
                PhotoViewerFragment frag = (PhotoViewerFragment)instance;

                WeakReference<Fragment> weakFrag = fragmentRefs.get(position);
                if (weakFrag != null) {
                    weakFrag.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return instance;
        }
    }

    /**
     * Scroll state changes need no handling; captions are applied from onPageScrolled and
     * onPageSelected.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Copies the asset at this index into the app's private files directory and wraps it in an
     * ACTION_SEND intent that carries a FileProvider content URI with read permission granted.
     * Returns null when sharing is off, the index has no asset, or any step throws, because every
     * exception is caught and dropped.
     */
    private Intent buildShareIntent(int position) {
        Intent intent = null;

        if (shareEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // The extension is taken from the last dot, so a path ending in b.jpg gives .jpg;
                // the copy is named with the current time in milliseconds plus that extension,
                // giving each share its own file.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try {
                    InputStream inputStream = getAssets().open(photoPath);
                    int size = 1024;
                    byte[] buffer = new byte[size];
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        int offset = 0;
                        int length;
                        // Reads in 1024-byte chunks until read returns no more bytes, and writes
                        // each chunk from index 0 with the length actually read.
                        while ((length = inputStream.read(buffer, offset, size)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                    }
                    finally {
                        // Both streams are closed even when a read or write fails, before the
                        // exception reaches the outer catch.
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        inputStream.close();
                    }

                    // The authority is the package name plus .provider; getUriForFile needs a
                    // FileProvider registered under that authority whose paths cover the files
                    // directory, otherwise it throws and the share yields null.
                    Uri uri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getPackageName() + ".provider",
                        file);

                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // Lets the receiving app read the content URI without having its own access to
                    // private storage.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                catch (Exception e) {
                }
            }
        }

        return intent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; a null from
     * buildShareIntent carries through, so callers skip startActivity.
     */
    private Intent createShareChooser(int position) {
        Intent intent = null;

        if (shareEnabled) {
            Intent baseIntent = buildShareIntent(position);
            if (baseIntent != null) {
                intent = Intent.createChooser(baseIntent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Maps a pager index to an asset path under the gallery folder. Out-of-range indexes,
     * including negatives, and empty entries in the file array return the empty string, which
     * callers test before opening anything.
     */
    private String getPhotoPath(int position) {

        String basePath = "Photogallery_1595768286_02e67d650a/gallery_0/";

        String result = "";
        Resources res = getResources();

        String[] assets = res.getStringArray(R.array.Photogallery_1595768286_02e67d650a_photo_files);
        int max = assets.length;
        if (position >= 0 && position < max) {
            String asset = assets[position];
            if (!"".equals(asset)) {
                result = basePath + asset;
            }
        }

        return result;
    }

    /**
     * Fetches the page's fragment through the adapter's instantiateItem, which also refreshes its
     * weak reference, and sets caption visibility on it. The bounds check drops indexes outside
     * the adapter, such as the one after the last page.
     */
    private void applyCaptionState(int pagerItemIndex, boolean visible, boolean animate) {
        if (pagerItemIndex >= 0 && pagerItemIndex < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, pagerItemIndex);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int pageItemIndex, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at the index and the one to its right can both be on screen, so
        // both get the current state without animation; on the last page the second call is out of
        // range and does nothing.
        applyCaptionState(pageItemIndex, captionsVisible, false);
        applyCaptionState(pageItemIndex + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int pageItemIndex) {

        pager.d = null;
        applyCaptionState(pageItemIndex, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items come from the menu resource and are removed when their
        // feature is off; the share item is added in code instead.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added with the R.id.share id, so onOptionsItemSelected routes it like an inflated
            // item; it always shows as an action with the share icon.
            final MenuItem shareAction = menu.add(
                    0,
                    R.id.share,
                    0,
                    R.string.options_menu_share);
            if (shareAction != null) {
                shareAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareAction.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates the change, while every other live fragment found
                // through the weak references switches at once. Positions whose reference is
                // missing or collected are skipped, and pages created later pick up the new value
                // in getItem.
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();
                applyCaptionState(currentPosition, captionsVisible, true);
                for (int idx = 0; idx < adapter.getCount(); idx++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weakFrag = adapter.fragmentRefs.get(idx);
                    if (weakFrag != null) {
                        fragment = weakFrag.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
                    if (idx != currentPosition && frag != null) {
                        frag.setCaptionVisible(captionsVisible, false);
                    }
                }

                handled = true;
                break;
            case R.id.share:

                // A null chooser, from sharing being off or a failed copy, means nothing is
                // launched, yet the item still counts as handled.
                Intent share = createShareChooser(pager.getCurrentItem());
                if (share != null) {
                    startActivity(share);
                }

                handled = true;
                break;
            case R.id.set_as_wallpaper:

                // Setting a wallpaper always starts with the storage permission check, which calls
                // setWallpaper itself when access is already granted.
                ensureStoragePermission();

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
            }

        return handled;
    }

    /**
     * Three outcomes: if permission is already granted, the wallpaper is set now; if a rationale
     * is needed, a dialog whose OK button requests permission is shown; otherwise permission is
     * requested directly. Both requests land in onRequestPermissionsResult under
     * REQUEST_EXTERNAL_STORAGE, which continues with whatever page is current at that time.
     */
    private void ensureStoragePermission() {
        storageRequestCode = REQUEST_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons, so only the positive one requests
                        // permission and cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(
                                            Photogallery_1595768286_02e67d650a_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storageRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }
        } else {
              setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * OK and cancel share one listener, which tells them apart by the button constant it receives.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener allowListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, allowListener)
            .setNegativeButton(android.R.string.cancel, allowListener)
            .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of the first requested permission continues to setWallpaper; a denial or an
        // empty result, as after an interrupted request, does nothing. Other codes go to the
        // superclass.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults); return;
        }
    }

    /**
     * Adds one entry per enabled feature, each in its own group, because onContextItemSelected
     * dispatches on the group id rather than the item id, which is 0 for both.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(CONTEXT_MENU_GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(CONTEXT_MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPosition = pager.getCurrentItem();
        // The current item is compared against NO_CURRENT_ITEM before it is used as a page index.
        if (currentPosition != NO_CURRENT_ITEM) {
            // The group id picks the action: group 2 is consumed with no action, and unknown
            // groups go to the superclass.
            switch (item.getGroupId()) {
                case CONTEXT_MENU_GROUP_WALLPAPER:

                    // The flag is checked again, so a wallpaper entry does nothing while the
                    // feature is off.
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }

                    return true;

                case 2:
                    return true;

                case CONTEXT_MENU_GROUP_SHARE:
                    if (shareEnabled) {
                        Intent share = createShareChooser(currentPosition);
                        if (share != null) {
                            startActivity(share);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Chooses between handing the image to a set-as chooser and writing it directly. The chooser
     * route is taken whenever the SDK level is at least GINGERBREAD or WallpaperSupport reports
     * attach support; only otherwise is the asset streamed straight into WallpaperManager.
     */
    private void setWallpaper(int pagerItemIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachIntent()) {
                setWallpaperWithIntent(pagerItemIndex);
            }
            else {
                String photoPath = getPhotoPath(pagerItemIndex);
                if (photoPath != "") {
                    try {
                        // Set before the write, so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows a successful setStream triggers the success toast; an
                        // IOException clears it and shows the failure toast instead.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(photoPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(ins);
                        }
                        finally {
                            // Closed in finally, so the asset stream is released whether setStream
                            // succeeds or throws.
                            ins.close();
                        }
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into the public pictures folder, resolves its MediaStore content URI and
     * offers it through an ACTION_ATTACH_DATA chooser with read and write grants. If no activity
     * can handle the chooser, a WallpaperSupport fallback runs when one exists; otherwise the
     * asset is written directly, as in setWallpaper.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaperWithIntent(int pagerItemIndex) {

        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(pagerItemIndex);
            if (photoPath != "") {
                Uri mediaFileUri = copyWallpaperToGallery(pagerItemIndex, wallpaperEnabled);
                // The copy's path is looked up in MediaStore, or inserted if the file exists; a
                // null result, as after a failed copy, ends the flow with no chooser.
                Uri mediaFileUriFromContentResolver = findOrInsertMediaUri(this, new File(mediaFileUri.getPath()));
                if (mediaFileUriFromContentResolver != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaFileUriFromContentResolver, "image/*");
                    // The MIME type is also sent as a plain mimeType extra alongside
                    // setDataAndType.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException anfe) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.runFallback(this);
                        }
                        else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct path as in setWallpaper: the pending flag is
                                        // set for the receiver's toast, and it is cleared with a
                                        // failure toast on IOException.
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(photoPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(ins);
                                        }
                                        finally {
                                            ins.close();
                                        }
                                    }
                                    catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a content URI for the image file. A MediaStore row whose DATA column matches the
     * absolute path gives EXTERNAL_CONTENT_URI plus its id, so id 42 becomes that URI followed by
     * /42. Failing that, an existing file is inserted as a new row and the insert's URI is
     * returned, and a missing file gives null. The cursor is closed in finally on every return
     * path.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {

        final String imagePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                                                            MediaStore.Images.Media.DATA + "=? ", new String[] { imagePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(idColumnIndex);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the page's asset into a fixed subfolder of the public Pictures directory under a name
     * that does not yet exist there, asks the media scanner to index it and returns its file URI.
     * With wallpaper true the name prefix is wallpaper; otherwise it is the asset's own file name.
     * Returns null when the index has no asset.
     */
    private Uri copyWallpaperToGallery(int pagerItemIndex, boolean wallpaper) {

        String photoPath = getPhotoPath(pagerItemIndex);
        Uri result = null;
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                File copyFile = null;
                String outputName = uri.getLastPathSegment();
                // The branches below recompute the extension from the last path segment and fall
                // back to .jpg when that segment is null or empty.
                String extension = outputName.substring(outputName.lastIndexOf("."));
                String namePrefix = "image";

                if (wallpaper) {
                    String filename =  uri.getLastPathSegment();
                    namePrefix = "wallpaper";

                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg";
                    }
                    else {
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                }
                else {
                    String filename = uri.getLastPathSegment();
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        namePrefix = filename;
                    }
                    else {
                        extension = ".jpg";
                    }
                }

                File mediaDir;
                // From FROYO on, the platform supplies the public Pictures directory; earlier
                // levels build the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "City Wallpaper HD");
                }
                else {
                    mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "City Wallpaper HD");
                }

                if (!mediaDir.exists()) {
                    // Created on demand; the result of mkdirs is not checked, so a failure shows
                    // up later as an IOException from the copy.
                    mediaDir.mkdirs();
                }

                String outputFullPath = mediaDir.getAbsolutePath();
                if (outputFullPath != null) {
                    // For example, if wallpaper.jpg and wallpaper1.jpg already exist, the copy
                    // becomes wallpaper2.jpg.
                    outputFullPath = uniqueFileName(outputFullPath, namePrefix, extension);
                }

                if (outputFullPath != null) {
                    result = Uri.parse(outputFullPath);
                    if (result != null) {
                        copyFile = new File(result.getPath());
                    }
                }

                if (copyFile != null) {
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
                        copyStream(assetFd, copyFile);
                        // The scan broadcast asks the media scanner to add the new file, so
                        // gallery apps and findOrInsertMediaUri can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left for the lookup to offer as the wallpaper.
                        copyFile.delete();
                        // The URI is still returned after this; with the file deleted,
                        // findOrInsertMediaUri has nothing to insert.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileName(String root, String namePrefix, String extension) {

        String result = namePrefix + extension;
        File testFile = new File(root, result);
        int counter = 0;

        while (testFile.exists()) {
            counter++;
            result = namePrefix + counter + extension;
            testFile = new File(root, result);
        }

        return "file://" + root + File.separator + result;
    }

    /**
     * Copies an asset descriptor's stream to a file through buffered streams, reading 8192 bytes
     * at a time until read returns -1. Any IOException is printed and rethrown, so the caller can
     * delete the file and show the failure; in finally the input is closed before the output.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File file) throws IOException {
        OutputStream out = null;
        InputStream in = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED for as long as the activity lives. Only a change that
     * follows this activity's own direct write, marked by wallpaperPending, produces the success
     * toast, and the flag is then cleared so one change gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @SuppressWarnings("synthetic-access")
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved so that onCreate and onRestoreInstanceState can restore the caption toggle after
        // recreation.
        if (null != outState) {
            outState.putBoolean(CAPTIONS_STATE_KEY, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Read here with the same default of true that onCreate uses.
        if (null != savedInstanceState) {
            captionsVisible = savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
