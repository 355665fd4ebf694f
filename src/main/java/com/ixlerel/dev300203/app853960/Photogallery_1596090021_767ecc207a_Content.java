/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per entry of the
 * photo_files string array, and lets the user toggle captions, share the current photo or set it
 * as wallpaper. onCreate builds the PhotoPagerAdapter, wires the pager to this activity as its
 * page listener and jumps to the index_position extra when present. Page callbacks and the
 * captions menu item push the shared captionsVisible flag into fragments that the adapter tracks
 * through weak references. Sharing copies the asset into internal storage and hands a provider URI
 * to a chooser. Setting a wallpaper first checks storage write permission, then either streams the
 * asset to WallpaperManager or exports it to public Pictures and offers an ATTACH_DATA chooser;
 * wallpaperPending lets the registered receiver show a success toast.
 */
package com.ixlerel.dev300203.app853960;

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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Photogallery_1596090021_767ecc207a_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key for captionsVisible; it is written in onSaveInstanceState and read back both in
     * onCreate and in onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";
    private static final String INDEX_POSITION_EXTRA = "index_position";
    /**
     * Request code for the storage permission; onRequestPermissionsResult goes on to
     * setAsWallpaper only when a result carries this code.
     */
    private static final int REQ_SET_WALLPAPER = 2;
    /**
     * Sentinel meaning "no asset path"; getPhotoAssetPath returns this same constant on failure,
     * and callers test for it with != against it.
     */
    private static final String EMPTY_STRING = "";

    /*package*/ int selectedIndex = -1;

    /**
     * When true, onCreate honours the index_position extra so the gallery can open on a chosen
     * photo.
     */
    private boolean applyIndexExtra = true;
    /**
     * Computed once when the activity object is built; it gates the wallpaper context item, the
     * wallpaper options item and both wallpaper code paths.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;


    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before an image is streamed to WallpaperManager and cleared on failure or once the
     * receiver reports the change, so the success toast appears only for a wallpaper this screen
     * set.
     */
    private boolean wallpaperPending = false;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Kept in a field so the rationale dialog's click listener, which runs later, requests the
     * permission with the same code.
     */
    private int permissionRequestCode;
    /**
     * Starts from captionsDefault, is overwritten from saved state in onCreate, and is passed into
     * every fragment that getItem creates.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionStore captionStore = null;
    /**
     * Static and shared by all instances; only isParentReachable uses it, to check whether the
     * "material" theme is active.
     */
    private static AndromoActivity.ThemeChecker themeHelper = new AndromoActivity.ThemeChecker();

    public Photogallery_1596090021_767ecc207a_Content() {
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1596090021_767ecc207a_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isTheme(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style id
        // from the superclass is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return resId;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1596090021_767ecc207a_activity_title);
        
        // After recreation the saved flag wins, defaulting to true if the key is absent; a fresh
        // launch uses captionsDefault.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean(CAPTION_STATE_KEY, true)
                : captionsDefault;
        // Assigned before the adapter is created, so fragments built later in getItem receive a
        // non-null store.
        captionStore = CaptionStore.getInstance(this);

        // Register a receiver so that we can show a Toast
        // once the wallpaper has been set.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered for the whole activity lifetime and is unregistered in
        // onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // An index of -1 means no extra was supplied; otherwise the pager jumps straight to that
        // page with no scroll animation.
        if (applyIndexExtra) {
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                index = bundle.getInt(INDEX_POSITION_EXTRA, -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A grant for REQ_SET_WALLPAPER sets the page currently on screen as wallpaper; a denial,
        // or the empty arrays of a cancelled request, does nothing; other codes go to the
        // superclass.
        switch (requestCode) {
            case REQ_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Three outcomes: already granted sets the wallpaper at once; if a rationale is due a dialog
     * is shown whose OK button requests the permission; otherwise the permission is requested
     * directly. Both request paths end in onRequestPermissionsResult.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = REQ_SET_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The same listener is attached to the Cancel button;
                                // BUTTON_NEGATIVE matches no case, so cancelling just closes the
                                // dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Photogallery_1596090021_767ecc207a_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQ_SET_WALLPAPER);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Items are told apart only by group id, 1 for wallpaper and 3 for share, which is what
        // onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // group 1: set as wallpaper
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        // group 3: share
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action always applies to the page currently shown, not to the view the menu was
        // opened on; unknown group ids go to the superclass.
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(currentIndex);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Strips the captions item when captionsDefault is false and the wallpaper item when
        // wallpaper is disabled; the share item is added in code and shown in the action bar when
        // there is room.
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    // This method describes an action to take when the user selects an item from the
    // Options menu.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a click on the "Captions" menu option
            case R.id.captions:
                // Flips the shared flag, animates the change on the current page, then updates the
                // other cached pages without animation; pages created later get the new value
                // through getItem.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                applyCaptionState(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // update the other cached pages without animation
                    Fragment cached = null;
                    // An entry may be missing or its reference cleared by destroyItem or garbage
                    // collection, in which case get() yields null and that page is skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;

            // Respond to a click on the "Set as wallpaper" menu option
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;

            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The caption flag is added after super has stored its own state in the same bundle.
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to true when the key is absent, matching onCreate.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the one sliding in at position + 1 receive
        // the current caption state, so the page being revealed already matches it.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.d = null;
        applyCaptionState(position, captionsVisible, false);
    }

    /**
     * Positions outside 0..count-1 are ignored; for example position + 1 past the last page during
     * a scroll. instantiateItem hands back the adapter's existing fragment for the position or
     * creates one, and records it in fragmentRefs.
     */
    private void applyCaptionState(int position, boolean visible, boolean animated) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(visible, animated);
        }
    }

    /**
     * Pager adapter providing one photo fragment per gallery entry.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to a weak reference to the fragment last instantiated there; weak
         * so the map does not keep destroyed fragments alive, and read by the captions toggle.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the photo_files array on every call, so the page count is always its
            // length.
            return getResources()
                    .getStringArray(R.array
                            .Photogallery_1596090021_767ecc207a_photo_files).length;
        }

        /**
         * The position indexes the file, title and caption arrays alike, so the title and caption
         * arrays must have at least as many entries as photo_files. A file named "a.jpg" becomes
         * the asset path "Photogallery_1596090021_767ecc207a/gallery_1/a.jpg". Returns null when
         * resources are unavailable.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment frag = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources
                        .getStringArray(R.array
                                .Photogallery_1596090021_767ecc207a_photo_files);
                String[] titles = resources
                        .getStringArray(R.array
                                .Photogallery_1596090021_767ecc207a_photo_titles);
                String[] descriptions = resources
                        .getStringArray(R.array
                                .Photogallery_1596090021_767ecc207a_photo_captions);
                if (fileNames != null && titles != null && descriptions != null) {
                    String asset = "Photogallery_1596090021_767ecc207a/"
                            + "gallery_1" + "/" + fileNames[position];
                    String title = titles[position];
                    String description = descriptions[position];
                    frag = PhotoViewerFragment
                            .newInstance(asset,
                                    title,
                                    description,
                                    captionsVisible, captionStore);
                }
            }
            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared before the new fragment's
            // reference replaces it.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry is left in place with a cleared reference, so lookups for this
            // position yield null until the page is instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    /**
     * Builds the same asset path as getItem, so "a.jpg" at index 0 gives
     * "Photogallery_1596090021_767ecc207a/gallery_1/a.jpg"; an index outside the array returns
     * EMPTY_STRING.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String[] fileNames = res
                .getStringArray(R.array
                        .Photogallery_1596090021_767ecc207a_photo_files);
        String assetPath = EMPTY_STRING;
        if (index >= 0 && index < fileNames.length && fileNames[index] != EMPTY_STRING) {
            assetPath = "Photogallery_1596090021_767ecc207a" + "/" + "gallery_1" + "/" + fileNames[index];
        }
        return assetPath;
    }

    /**
     * Copies the asset into getFilesDir under a name made of the current time in milliseconds plus
     * the original extension, for example "<millis>.png". It then exposes the copy through the
     * provider authority packageName + ".provider" with read access granted. Any failure while
     * opening, copying or building the URI returns null, so callers skip the chooser.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            // mime type
            intent.setType("image/*");
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != EMPTY_STRING) {

                // get extension from path
                String extension = assetPath
                        .substring(assetPath.lastIndexOf("."));
                // timestamp based filename
                String fileName = System.currentTimeMillis() + extension;
                File f = new File(this.getFilesDir(), fileName);

                try (InputStream is = this.getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(f)) {
                    byte[] buffer = new byte[1024];
                    int count;
                    // Copies in 1 KB chunks until read returns a count of zero or less.
                    while ((count = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                } catch (Exception e) {
                    // save failed
                    intent = null;
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Returns null when sharing is disabled or createShareIntent could not build an intent.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent = createShareIntent(index);
            if (intent != null) {
                chooser = Intent.createChooser(intent,
                        getString(R.string.share_using));
            }
        }
        return chooser;
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager path runs only below Gingerbread when WallpaperCompat
            // reports no chooser; every other case goes through setAsWallpaperViaChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperCompat.isChooserAvailable()) {
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != EMPTY_STRING) {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast it triggers
                        // finds the flag true; a failure clears it and shows an error toast
                        // instead.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaperViaChooser(index);
            }
        }
    }

    /**
     * Exports the photo to public Pictures, resolves a MediaStore content URI for the file and
     * offers an ATTACH_DATA chooser in a new task. If no activity can take the chooser, it uses
     * WallpaperCompat's fallback handler when one exists, else streams the asset to
     * WallpaperManager as setAsWallpaper does.
     */
    private void setAsWallpaperViaChooser(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != EMPTY_STRING) {
                Uri uri = exportPhotoToPictures(index, wallpaperEnabled);
                Uri contentUri = uri == null ? null : findOrInsertMediaUri(this, new File(uri.getPath()));
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperCompat.hasFallbackHandler()) {
                            WallpaperCompat.openFallbackHandler(this);
                        } else {
                            try {
                                if (assetPath != EMPTY_STRING) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(is);
                                        is.close();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {

                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
        Uri fileUri = null;
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != EMPTY_STRING) {
            /* Copy asset to the public pictures directory */
            String path = null;
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // get extension from path
                String extension = fileName
                        .substring(fileName.lastIndexOf("."));
                // base filename defaults to the asset's file name
                String baseName = fileName;
                // override the base filename with a custom default
                if (isWallpaper) {
                    String defaultWallpaperName = "wallpaper";
                    if ((fileName == null) || "".equals(fileName)) {
                        baseName = defaultWallpaperName;
                        // default extension
                        extension = ".jpg";
                    } else {
                        baseName = defaultWallpaperName;
                        // set the extension from the original filename
                        extension = fileName
                                .substring(fileName.lastIndexOf("."));
                    }
                } else if ((fileName == null) || "".equals(fileName)) {
                    baseName = "image";
                    // default extension
                    extension = ".jpg";
                }
                File dir = null;
                // From Froyo on, the album sits under the public Pictures directory; earlier
                // versions build a "Pictures" folder under the external storage root. Both append
                // the same album folder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator +
                            "Wa\u013alapaper Mobil kodok");
                } else {
                    dir = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + "Pictures"
                                    + File.separator +
                            "Wa\u013alapaper Mobil kodok");
                }
                // Creates the album directory and any missing parents before a file name is chosen
                // inside it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                path = dir.getAbsolutePath();
                if (path != null) {
                    String filePath = buildUniqueFileUri(path, baseName, extension);
                    if (filePath != null) {
                        fileUri = Uri.parse(filePath);
                        File f = null;
                        if (fileUri != null) {
                            f = new File(fileUri.getPath());
                        }
                        if (f != null) {
                            try {
                                // After the copy, a media-scanner broadcast makes the new file
                                // visible to the gallery at once; an IOException returns null so
                                // the chooser path stops.
                                copyAssetToFile(getResources().getAssets().openFd(assetPath), f);
                                // Tell the media scanner about the new file so that
                                // it is immediately available to the user.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(fileUri);
                                sendBroadcast(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                fileUri = null;
                            }
                        }
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Show user a reason why the permission is being requested,
     * then execute the callback.
     *
     * @param message  Informational message to show to the user.
     * @param callback Callback to execute once the reason has been confirmed.
     */
    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener callback) {
        // Build an AlertDialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, callback);
        builder.setNegativeButton(android.R.string.cancel, callback);
        // Build the dialog
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        // Show the dialog on screen
        alertDialog.show();
    }

    /**
     * Find the existing media content uri for the given file, or create a new one
     */
    private static Uri findOrInsertMediaUri(Context ctx, File file) {
        // Looks up the image row whose DATA column equals the file's absolute path; a match yields
        // EXTERNAL_CONTENT_URI with the row id appended. With no match, an existing file is
        // inserted with only its path set, and a missing file gives null. The cursor is closed on
        // every path.
        Uri retVal = null;
        String path = file.getAbsolutePath();
        Cursor c = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{path},
                null);
        if (c != null && c.moveToFirst()) {
            int idIdx = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = c.getInt(idIdx);
            retVal = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                retVal = ctx.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (c != null) {
            c.close();
        }
        return retVal;
    }

    private static String buildUniqueFileUri(String path,
                                             String baseName, String extension) {

        File file;
        String fileName = baseName + extension;
        String filePath = null;
        file = new File(path, fileName);
        int count = 0;
        while (file.exists()) {
            fileName = baseName + ++count + extension;
            file = new File(path, fileName);
        }
        filePath = "file://" + path + File.separator + fileName;

        return filePath;
    }

    /**
     * Streams the whole asset into dest through 8 KB buffered streams; an IOException is printed
     * and rethrown so exportPhotoToPictures can return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest)
            throws IOException {

        InputStream is = null;
        OutputStream os = null;
        byte[] buff = new byte[8192];

        try {
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int read = 0;
            while ((read = is.read(buff)) != -1) {
                os.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Runs on every wallpaper-changed broadcast, but shows the toast only while wallpaperPending
     * is set and then clears it, so each wallpaper set by this screen gives one toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
