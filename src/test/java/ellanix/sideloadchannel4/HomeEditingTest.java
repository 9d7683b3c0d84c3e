/*
 * Works through admin-mode editing on the real home screen: a row is added, edited and deleted, a
 * custom tile is created, edited and deleted, and the app drawer's long-press menu is used. Each
 * step fills a form fragment, saves it, and then checks both the visible rows text and the values
 * SQLDatabase stored. Later steps in each case depend on what the earlier steps saved, so their
 * order matters.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Admin mode and what it offers: rows, custom tiles; the app drawer's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditingTest {

    /** settings button, then Open/Close admin mode; the one-time notice is acknowledged */
    static void toggleAdminMode(HomeActivity a) {
        // The menu label depends on the current mode. A one-time notice, if one shows, is
        // confirmed so the steps after it are not blocked.
        settingsMenu(a, HomeActivity.IsEditModeEnabled() == 1 ? "Close admin mode" : "Open admin mode");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void rowIsAddedEditedAndDeleted() throws Exception {
        HomeActivity a = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(a);
        toggleAdminMode(a);
        click(rowIcon(a, -1));
        menu(a, "Add tile/app row");
        View form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.channel_name)).setText("Movies");
        choose(form.findViewById(R.id.tile_size_spinner), "200");
        choose(form.findViewById(R.id.channel_icon_size_spinner), "85");
        choose(form.findViewById(R.id.spinner_paddingTop), "10");
        choose(form.findViewById(R.id.spinner_paddingBottom), "20");
        choose(form.findViewById(R.id.center_row_spinner), "Right");
        click(form.findViewById(R.id.hide_row_image_checkbox));
        // The picked image string is handed to the fragment as if the picker had returned it. The
        // same string must later be stored unchanged as the row's image.
        String picked = "data:image/png;base64,iVBORw0KGgo=";
        CreateEditRowFragment.getInstance().updateDrawable("picked.png", null, 0, "image", picked, "square");
        click(form.findViewById(R.id.save_button));

        int movies = rowId(a, "Movies");
        assertTrue(rows(a), rows(a).endsWith("| Movies:"));
        // The checked hide-image box leads to value 3 in that row column. The spinners give the
        // heights, the top and bottom spacing as "10,20", and the centring value.
        assertEquals("200 85 10,20 Right 3", db.getRowHeight(movies) + " " + db.getChannelIconHeight(movies) + " " + db.getRowSpacing(movies)
                + " " + db.getIsRowCentered(movies) + " " + db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(movies));
        assertEquals(picked, db.getImageBytes(db.getTileIdForRow(movies)));

        // a row with no stored type, which its menu offers to edit as any other
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(a.getDatabasePath(db.getDatabaseName()).getPath(), null, 0)) {
            file.execSQL("UPDATE tblrow SET RowType = NULL WHERE _id = ?", new Object[]{movies});
        }
        click(rowIcon(a, movies));
        assertTrue(labels(await(a, R.id.options)).contains("Add item to row"));
        menu(a, "Edit row");
        form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.channel_name)).setText("Films");
        // With the section-title and wallpaper controls also clicked, the same column changes to 5
        // and the row's wallpaper path is saved.
        click(form.findViewById(R.id.row_name_as_section_title));
        click(form.findViewById(R.id.custom_row_wallpaper));
        CreateEditRowFragment.getInstance().updateWallpaperPath("_-dxi-_plum.png", "plum", "cGx1bQ==");
        click(form.findViewById(R.id.save_button));
        assertEquals("Films", ((TextView) rowPart(a, movies, "rowName")).getText().toString().trim());
        assertEquals(5, db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(movies));
        assertEquals("_-dxi-_plum.png", db.getCustomWallpaperForRowPath(movies));

        click(rowIcon(a, movies));
        menu(a, "Delete row");
        assertFalse(rows(a).contains("Films"));
        // After deletion the row's id is gone from tblrow, not only from the screen.
        assertFalse(HomeActivityHelper.GetValues("tblrow", 0, db, 0).contains(String.valueOf(movies)));
    }

    @Test
    public void customTileIsCreatedEditedAndDeleted() throws Exception {
        HomeActivity a = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(a);
        new SharedPreference(a).putStringInPreferences("1234", "admin_pin");
        toggleAdminMode(a);
        int video = rowId(a, "Video");
        click(plus(a, video));
        menu(a, "Custom tile");
        View form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.tile_name)).setText("Media");
        click(form.findViewById(R.id.dimensions_ll));
        click(form.findViewById(R.id.show_tilename_radio_ll));
        click(form.findViewById(R.id.require_pin_checkbox));
        choose(form.findViewById(R.id.spinner_paddingLeft), "10");
        choose(form.findViewById(R.id.spinner_paddingRight), "5");
        click(form.findViewById(R.id.custom_row_wallpaper));
        CreateEditTileFragment.getInstance().updateWallpaperPath("_-dxi-_plum.png", "plum", "cGx1bQ==");
        // what the app and action pickers store for a tile not saved yet
        SQLDatabase.addAppActionToTile__OR__addParamToDB(-1, "app", "org.example.notes", null);
        SQLDatabase.addAppActionToTile__OR__addParamToDB(-1, "action", "App Drawer", null);
        click(form.findViewById(R.id.save_button));

        // The tile typed as "Media" is found under the name "MEDIA".
        int media = db.getTileIDFromTileName("MEDIA");
        assertTrue(rows(a), rows(a).contains("Video: Kodi Media |"));
        // The clicks give square dimensions, show-name value 2, a required PIN, and left/right
        // padding "10,5" along with the wallpaper.
        assertEquals("square 2 1 10,5 _-dxi-_plum.png", db.getTileDimensions(media) + " " + db.getShowTileName(media) + " "
                + db.getRequirePIN(media) + " " + db.getPaddingLeftRight(media) + " " + db.getCustomWallpaperForTilePath(media));
        assertEquals("[org.example.notes, App Drawer]", HomeActivityHelper.GetValues("tbltile_item", media, db, 0).toString());

        click(a.findViewById(media));
        menu(a, "Edit tile");
        form = a.findViewById(R.id.left_of_screen_fragment_placeholder_40);
        ((TextView) form.findViewById(R.id.tile_name)).setText("Shows");
        // Clicking the same three controls again sets them back: rectangle, show-name value 0 and
        // no PIN.
        click(form.findViewById(R.id.dimensions_ll));
        click(form.findViewById(R.id.show_tilename_radio_ll));
        click(form.findViewById(R.id.require_pin_checkbox));
        click(form.findViewById(R.id.save_button));
        assertTrue(rows(a), rows(a).contains("Video: Kodi Shows |"));
        assertEquals("rectangle 0 0", db.getTileDimensions(media) + " " + db.getShowTileName(media) + " " + db.getRequirePIN(media));

        click(a.findViewById(media));
        menu(a, "Delete tile");
        assertTrue(rows(a), rows(a).contains("Video: Kodi |"));
        // A deleted tile's name reads back as an empty string.
        assertEquals("", db.getTileName(media));
    }

    /** long-presses label in the app drawer opened from the bottom bar, then picks menuItem in its popup */
    static void longPressInAppDrawer(HomeActivity a, String label, int menuItem) {
        click(a, R.id.app_drawer_icon_container);
        AdapterView<?> drawer = await(a, R.id.right_of_screen_fragment_placeholder_60);
        int at = labels(drawer).indexOf(label);
        // The long-press listener is called directly, with the child view found by subtracting the
        // first visible position from the item's index.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer.getChildAt(at - drawer.getFirstVisiblePosition()), at, at);
        popup(menuItem);
    }

    @Test
    public void appDrawerLongPressAddsAnAppToTheHomeScreenOrOpensItsInfo() throws Exception {
        HomeActivity a = HomeScreen.start();
        longPressInAppDrawer(a, "Notes", R.id.add_to_homescreen);
        // Choosing the first target row adds Notes at the end of the Games row and opens
        // MoveTileOrRowFragment, which Back then closes.
        pick(a, R.id.right_of_screen_fragment_placeholder_60, 0);
        assertTrue(rows(a), rows(a).endsWith("Games: Crashlands Notes"));
        assertTrue(a.getFragmentManager().findFragmentById(R.id.full_screen_fragment_placeholder) instanceof MoveTileOrRowFragment);
        press(a, KeyEvent.KEYCODE_BACK);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        longPressInAppDrawer(a, "Kodi", R.id.app_info);
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // App info opens the system details screen for the app's package.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:org.example.kodi", info.getDataString());
    }
}
