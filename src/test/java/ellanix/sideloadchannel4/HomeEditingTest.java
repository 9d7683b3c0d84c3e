package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.HomeJobsTest.choose;
import static ellanix.sideloadchannel4.HomeJobsTest.click;
import static ellanix.sideloadchannel4.HomeJobsTest.loaded;
import static ellanix.sideloadchannel4.HomeJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Admin mode and what it offers: rows, quick-added apps, custom tiles; the app drawer's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditingTest {

    /** settings button, then the menu's first item (Open/Close admin mode); the one-time notice is acknowledged */
    static void toggleAdminMode(HomeActivity a) {
        tap(a.findViewById(R.id.settings_icon_container));
        choose(a, HomeActivity.IsEditModeEnabled() == 1 ? "Close admin mode" : "Open admin mode");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeScreen.idle();
    }

    static View tagged(HomeActivity a, Object tag) {
        return a.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
    }

    static void tap(View view) {
        view.performClick();
        HomeScreen.idle();
    }

    static int rowId(SQLDatabase db, String name) {
        for (String row : HomeActivityHelper.GetValues("tblrow", 0, db, 0)) {
            if (db.getRowName(Integer.parseInt(row)).equals(name)) return Integer.parseInt(row);
        }
        return 0;
    }

    static void select(View form, int spinner, String value) {
        Spinner s = form.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(value)) s.setSelection(i);
        HomeScreen.idle();
    }

    static void clickFirst(AdapterView<?> list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeScreen.idle();
    }

    @Test
    public void settingsMenuOpensAndClosesAdminMode() throws Exception {
        HomeActivity a = HomeScreen.start();
        int video = rowId(SQLDatabase.getInstance(a), "Video");
        toggleAdminMode(a);
        assertEquals(1, HomeActivity.IsEditModeEnabled());
        assertEquals(View.VISIBLE, tagged(a, "-1RowParent").getVisibility());
        assertEquals(View.VISIBLE, tagged(a, video + "AddAndSaveContainer").getVisibility());
        assertEquals(1, new SharedPreference(a).getInt("hasShownProfileCreationNotification"));

        toggleAdminMode(a);
        assertEquals(0, HomeActivity.IsEditModeEnabled());
        assertEquals(View.GONE, tagged(a, "-1RowParent").getVisibility());
        assertEquals(View.GONE, tagged(a, video + "AddAndSaveContainer").getVisibility());
    }

    @Test
    public void rowIsAddedEditedAndDeleted() throws Exception {
        HomeActivity a = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(a);
        toggleAdminMode(a);
        tap(((ViewGroup) tagged(a, "-1IconAndRowNameContainer")).getChildAt(0));
        choose(a, "Add tile/app row");
        View form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.channel_name)).setText("Movies");
        select(form, R.id.tile_size_spinner, "200");
        select(form, R.id.channel_icon_size_spinner, "85");
        select(form, R.id.spinner_paddingTop, "10");
        select(form, R.id.spinner_paddingBottom, "20");
        select(form, R.id.center_row_spinner, "Right");
        tap(form.findViewById(R.id.hide_row_image_checkbox));
        String picked = "data:image/png;base64,iVBORw0KGgo=";
        CreateEditRowFragment.getInstance().updateDrawable("picked.png", null, 0, "image", picked, "square");
        tap(form.findViewById(R.id.save_button));

        int movies = rowId(db, "Movies");
        assertTrue(rows(a), rows(a).endsWith("| Movies:"));
        assertEquals("200 85 10,20 Right 3", db.getRowHeight(movies) + " " + db.getChannelIconHeight(movies) + " " + db.getRowSpacing(movies)
                + " " + db.getIsRowCentered(movies) + " " + db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(movies));
        assertEquals(picked, db.getImageBytes(db.getTileIdForRow(movies)));

        tap(((ViewGroup) tagged(a, movies + "IconAndRowNameContainer")).getChildAt(0));
        choose(a, "Edit row");
        form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.channel_name)).setText("Films");
        tap(form.findViewById(R.id.row_name_as_section_title));
        tap(form.findViewById(R.id.custom_row_wallpaper));
        CreateEditRowFragment.getInstance().updateWallpaperPath("_-dxi-_plum.png", "plum", "cGx1bQ==");
        tap(form.findViewById(R.id.save_button));
        assertEquals("Films", ((TextView) tagged(a, movies + "rowName")).getText().toString().trim());
        assertEquals(5, db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(movies));
        assertEquals("_-dxi-_plum.png", db.getCustomWallpaperForRowPath(movies));

        tap(((ViewGroup) tagged(a, movies + "IconAndRowNameContainer")).getChildAt(0));
        choose(a, "Delete row");
        assertFalse(rows(a).contains("Films"));
        assertEquals(0, rowId(db, "Films"));
    }

    @Test
    public void rowPlusQuickAddsAnApplication() throws Exception {
        HomeActivity a = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(a);
        toggleAdminMode(a);
        tap(((ViewGroup) tagged(a, rowId(db, "Video") + "AddAndSaveContainer")).getChildAt(0));
        choose(a, "Application");
        click(loaded(a, R.id.left_of_screen_fragment_placeholder_66a, R.id.items), "Notes");
        clickFirst(loaded(a, R.id.right_of_screen_fragment_placeholder_33a, R.id.options));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomeScreen.idle();
        HomeScreen.idle();

        assertTrue(rows(a), rows(a).contains("Video: Kodi Notes |"));
        int notes = db.getTileIDFromTileName("NOTES");
        assertEquals("[org.example.notes]", HomeActivityHelper.GetValues("tbltile_item", notes, db, 0).toString());
        assertEquals(0, a.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void customTileIsCreatedEditedAndDeleted() throws Exception {
        HomeActivity a = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(a);
        new SharedPreference(a).putStringInPreferences("1234", "admin_pin");
        toggleAdminMode(a);
        int video = rowId(db, "Video");
        tap(((ViewGroup) tagged(a, video + "AddAndSaveContainer")).getChildAt(0));
        choose(a, "Custom tile");
        View form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.tile_name)).setText("Media");
        tap(form.findViewById(R.id.dimensions_ll));
        tap(form.findViewById(R.id.show_tilename_radio_ll));
        tap(form.findViewById(R.id.require_pin_checkbox));
        select(form, R.id.spinner_paddingLeft, "10");
        select(form, R.id.spinner_paddingRight, "5");
        tap(form.findViewById(R.id.custom_row_wallpaper));
        CreateEditTileFragment.getInstance().updateWallpaperPath("_-dxi-_plum.png", "plum", "cGx1bQ==");
        // what the app and action pickers store for a tile not saved yet
        SQLDatabase.addAppActionToTile__OR__addParamToDB(-1, "app", "org.example.notes", null);
        SQLDatabase.addAppActionToTile__OR__addParamToDB(-1, "action", "App Drawer", null);
        tap(form.findViewById(R.id.save_button));

        int media = db.getTileIDFromTileName("MEDIA");
        assertTrue(rows(a), rows(a).contains("Video: Kodi Media |"));
        assertEquals("square 2 1 10,5 _-dxi-_plum.png", db.getTileDimensions(media) + " " + db.getShowTileName(media) + " "
                + db.getRequirePIN(media) + " " + db.getPaddingLeftRight(media) + " " + db.getCustomWallpaperForTilePath(media));
        assertEquals("[org.example.notes, App Drawer]", HomeActivityHelper.GetValues("tbltile_item", media, db, 0).toString());

        tap(a.findViewById(media));
        choose(a, "Edit tile");
        form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.tile_name)).setText("Shows");
        tap(form.findViewById(R.id.dimensions_ll));
        tap(form.findViewById(R.id.show_tilename_radio_ll));
        tap(form.findViewById(R.id.require_pin_checkbox));
        tap(form.findViewById(R.id.save_button));
        assertTrue(rows(a), rows(a).contains("Video: Kodi Shows |"));
        assertEquals("rectangle 0 0", db.getTileDimensions(media) + " " + db.getShowTileName(media) + " " + db.getRequirePIN(media));

        tap(a.findViewById(media));
        choose(a, "Delete tile");
        assertTrue(rows(a), rows(a).contains("Video: Kodi |"));
        assertEquals("", db.getTileName(media));
    }

    /** long-presses label in the app drawer opened from the bottom bar, then picks menuItem in its popup */
    static void longPressInAppDrawer(HomeActivity a, String label, int menuItem) throws Exception {
        tap(a.findViewById(R.id.app_drawer_icon_container));
        AdapterView<?> drawer = loaded(a, R.id.right_of_screen_fragment_placeholder_60, R.id.items);
        int at = HomeJobsTest.labels(drawer).indexOf(label);
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer.getChildAt(at - drawer.getFirstVisiblePosition()), at, at);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        HomeScreen.idle();
    }

    @Test
    public void appDrawerLongPressAddsAnAppToTheHomeScreenOrOpensItsInfo() throws Exception {
        HomeActivity a = HomeScreen.start();
        longPressInAppDrawer(a, "Notes", R.id.add_to_homescreen);
        clickFirst(loaded(a, R.id.right_of_screen_fragment_placeholder_60, R.id.options));
        assertTrue(rows(a), rows(a).endsWith("Games: Crashlands Notes"));
        assertTrue(a.getFragmentManager().findFragmentById(R.id.full_screen_fragment_placeholder) instanceof MoveTileOrRowFragment);
        HomeJobsTest.back(a);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        longPressInAppDrawer(a, "Kodi", R.id.app_info);
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:org.example.kodi", info.getDataString());
    }
}
