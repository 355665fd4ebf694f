/*
 * Robolectric tests that drive the gallery activity from launch through its user actions. The
 * start and launch helpers build the activity through setup(), and page reaches a page's view
 * through the pager adapter's fragmentRefs. clickOption fires a toolbar item by id, idling the
 * main looper around it so that menu inflation and posted work finish. The tests cover the
 * starting page, Up navigation, the long-press context menu, caption toggling across cached pages
 * and recreation, sharing through the FileProvider, and saving a wallpaper behind the storage
 * permission flow.
 */
package com.ixlerel.dev300203.app853960;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * setup() runs create, start, resume and visible, so the pager and its first pages exist when
     * this returns.
     */
    private static ActivityController<Photogallery_1596090021_767ecc207a_Content> start(Intent intent) {
        return Robolectric.buildActivity(Photogallery_1596090021_767ecc207a_Content.class, intent).setup();
    }

    private static Photogallery_1596090021_767ecc207a_Content launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixlerel.dev300203.app853960");
        return start(intent).get();
    }

    private static View page(Photogallery_1596090021_767ecc207a_Content activity, int position) {
        // This gives a null view if the page at that position has not been created or its fragment
        // reference has been cleared, so only pages the pager has created can be inspected.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static void clickOption(Photogallery_1596090021_767ecc207a_Content activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item has this id, which fails the test
        // rather than silently doing nothing.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensGalleryAtFirstPhoto() {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Photo Gallery", toolbar.getTitle().toString());
        assertEquals(0, activity.pager.getCurrentItem());
        View page = page(activity, 0);
        assertEquals("Red circle", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        // A non-null drawable with a real width shows that the bitmap was actually decoded from
        // the asset, not just that the view exists.
        assertEquals(160, ((ImageView) page.findViewById(R.id.photo)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void indexPositionExtraOpensThatPage() {
        // index_position chooses the starting page. Position 2 is the third photo, the blue
        // triangle.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index_position", 2);
        Photogallery_1596090021_767ecc207a_Content activity = start(intent).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue triangle",
                ((TextView) page(activity, 2).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void upStartsParentActivityAndFinishes() {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        // The home item goes through onSupportNavigateUp. That method starts the first parent
        // class name with CLEAR_TOP and finishes the activity, and for this screen the parent is
        // the gallery itself.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photogallery_1596090021_767ecc207a_Content.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOpensContextMenuWhoseWallpaperEntryAsksForStorage() {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        // The long press only opens a menu because the page registered its photo for the context
        // menu. Robolectric shows that menu as an AlertDialog.
        assertTrue(page(activity, 0).findViewById(R.id.photo).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Photo", menu.getTitle().toString());
        MenuItem wallpaper = (MenuItem) menu.getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getAdapter().getItem(1);
        // Group ids tell the entries apart: 1 marks the wallpaper entry at position 0, and 3 marks
        // share at position 1.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        menu.clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // No permission is granted by default, so choosing the wallpaper entry requests storage
        // access.
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static int captionVisibility(Photogallery_1596090021_767ecc207a_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    private static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read() returns -1 only at end of stream. Each chunk writes just the count bytes it
        // filled, so stale buffer bytes never reach the result.
        while ((count = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        is.close();
        return bytes.toByteArray();
    }

    private static byte[] asset(String fileName) throws IOException {
        // The gallery's photos live under this asset folder, and tests compare copies against
        // these bytes exactly.
        return read(RuntimeEnvironment.getApplication().getAssets()
                .open("Photogallery_1596090021_767ecc207a/gallery_1/" + fileName));
    }

    @Test
    public void swipeShowsThatPhotoInCurrentCaptionState() {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        // Captions start visible, so this click hides them. Page 2 is created after the toggle, so
        // it must take the hidden state when it builds its view.
        clickOption(activity, R.id.captions);
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, 2);
        assertEquals("Blue triangle", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue triangle on white.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertEquals(View.GONE, captionVisibility(activity, 2));
    }

    @Test
    public void captionsToggleOnEveryCachedPageAndSurviveRecreation() {
        ActivityController<Photogallery_1596090021_767ecc207a_Content> controller =
                start(new Intent(Intent.ACTION_MAIN));
        Photogallery_1596090021_767ecc207a_Content activity = controller.get();
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
        // Pages 0 and 1 both already exist, and the toggle must reach every cached page, not only
        // the current one.
        clickOption(activity, R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertEquals(View.GONE, captionVisibility(activity, 1));

        // recreate() destroys and rebuilds the activity. The hidden state must carry over, and the
        // next toggle must show captions again on all cached pages.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, 0));
        clickOption(activity, R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
    }

    @Test
    public void shareFromOptionsMenuGivesCurrentPhotoThroughProvider() throws IOException {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        // Position 1 is green_square.png, and share must use the pager's current item.
        activity.pager.setCurrentItem(1);
        clickOption(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlerel.dev300203.app853960.provider", uri.getAuthority());
        // Reading the URI back through the ContentResolver proves that the provider serves a
        // byte-for-byte copy of the current asset.
        assertArrayEquals(asset("green_square.png"),
                read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void shareFromOptionsMenuStartsNothingWhenCopyFails() throws IOException {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        File filesDir = activity.getFilesDir();
        // Replacing the files directory with a plain file makes copying into it fail. Share must
        // then start no activity at all.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        clickOption(activity, R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static File wallpaperFolder() {
        // The folder name is used exactly as the app writes it under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wa\u013alapaper Mobil kodok");
    }

    @Test
    public void grantedWallpaperCopiesPhotoAndStartsSetAsChooser() throws IOException {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.pager.setCurrentItem(2);
        clickOption(activity, R.id.set_as_wallpaper);
        // Saving the same photo twice gives wallpaper.png and then wallpaper1.png, so the second
        // save does not overwrite the first.
        clickOption(activity, R.id.set_as_wallpaper);
        assertArrayEquals(asset("blue_triangle.png"), read(new FileInputStream(new File(wallpaperFolder(), "wallpaper.png"))));
        assertArrayEquals(asset("blue_triangle.png"), read(new FileInputStream(new File(wallpaperFolder(), "wallpaper1.png"))));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The media scan broadcast comes last, after the file is written.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The set-as intent carries a content URI rather than a file path.
        assertEquals("content", attach.getData().getScheme());
    }

    @Test
    public void wallpaperAsksForStorageFirstAndDenialSetsNothing() {
        Photogallery_1596090021_767ecc207a_Content activity = launch();
        clickOption(activity, R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // In Robolectric the permission request itself starts an activity. It is drained here so
        // that the null check below sees only what the denial starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(wallpaperFolder(), "wallpaper.png").exists());

        // When a rationale should be shown, the app first shows the explanation dialog and makes
        // no request yet, which the assertSame below confirms.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        clickOption(activity, R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // Accepting the rationale sends a new permission request, distinct from the first one.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
