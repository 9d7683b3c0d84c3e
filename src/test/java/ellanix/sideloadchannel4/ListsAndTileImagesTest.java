/*
 * Checks the lists the home screen fills and the tile images it builds. Covered here are the app
 * drawer's filtering and order, tiles generated for a new app, lists left before their loading
 * thread ends, the main menu, the settings colour spinners, and a tile whose stored image is
 * missing. installPhotos adds an app to Robolectric's package manager so that tile images can be
 * built from a real bitmap icon. leaveBeforeItLoads holds the database in a transaction, so that a
 * list's thread is still waiting when the user backs out. It then releases the thread and gathers
 * whatever the new threads threw.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListsAndTileImagesTest {

    @Test
    public void appDrawerListsTheAppsNotHiddenAndLaunchesThePickedOne() throws Exception {
        HomeActivity home = HomeScreen.start();
        // Notes hidden, as Settings' hidden-apps list does it
        SQLDatabase.addAppActionToTile__OR__addParamToDB(-2, "app", "org.example.notes", null);
        // Drops the apps loaded earlier, so that the drawer reads them again along with the hidden
        // entry just added.
        HomeActivityHelper.clearPreviouslyLoadedApps();
        click(home, R.id.app_drawer_icon_container);
        List<String> shown = labels(await(home, R.id.items));
        assertTrue(shown.toString(), shown.containsAll(List.of("Crashlands", "Deezer", "Kodi")));
        assertFalse(shown.contains("Notes"));
        // The drawer lists the apps in alphabetical order of label.
        assertTrue(shown.indexOf("Crashlands") < shown.indexOf("Deezer") && shown.indexOf("Deezer") < shown.indexOf("Kodi"));
        pick(home, R.id.items, "Kodi");
        assertEquals("org.example.kodi", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * an app with a bitmap icon (the example apps' default icon gives no colours to make tiles from here),
     * and a banner that can't be loaded
     */
    static void installPhotos() {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "org.example.photos";
        activity.name = "org.example.photos.Main";
        activity.nonLocalizedLabel = "Photos";
        activity.icon = R.drawable.app_icon;
        // The banner id points at no resource, so loading the banner fails. The test expects a
        // toast for this.
        activity.banner = 0x7f99ffff; // not among its resources
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = "org.example.photos";
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.photos";
        info.applicationInfo = activity.applicationInfo;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        // A MAIN intent filter with the leanback launcher category makes the activity show up in
        // the app lists.
        pm.addIntentFilterForActivity(new ComponentName(info.packageName, activity.name), new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        }});
        // The app's resources are mapped to this application's own, so the icon id
        // R.drawable.app_icon resolves.
        ShadowPackageManager.resources.put(info.packageName, RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void quickAddOffersTheIconAndGeneratedTilesAndAddsThePickedOne() throws Exception {
        HomeActivity home = startInAdminMode();
        installPhotos();
        click(plus(home, 2));
        menu(home, "Application");
        pick(home, R.id.left_of_screen_fragment_placeholder_66a, "Photos");
        AdapterView<?> images = await(home, R.id.right_of_screen_fragment_placeholder_33a);
        // Eleven items: the 10 generated tiles are checked at positions 1 to 10.
        assertEquals(11, images.getCount());
        assertTrue(toast(), toast().startsWith("22: Error: "));
        ArrayAdapter_text_icon_banner dominant = (ArrayAdapter_text_icon_banner) images.getItemAtPosition(1);
        // Positions 1 to 5 are 563-wide rectangles and positions 6 to 10 are 320-wide squares.
        // Colours cycle through the dominant colour, its contrast version, the tile's own, black
        // and white, by (i - 1) % 5. For example, i = 7 gives index 1, the contrast version, on a
        // square.
        for (int i = 1; i <= 10; i++) {
            ArrayAdapter_text_icon_banner tile = (ArrayAdapter_text_icon_banner) images.getItemAtPosition(i);
            Drawable image = tile.icon;
            assertEquals(i <= 5 ? "rectangle" : "square", tile.dimensions);
            assertEquals(i <= 5 ? 563 : 320, image.getIntrinsicWidth());
            int[] colours = {dominant.backgroundColor, ConvolutionMatrix.getContrastVersionForColor(dominant.backgroundColor), tile.backgroundColor, Color.BLACK, Color.WHITE};
            assertEquals(colours[(i - 1) % 5], tile.backgroundColor);
        }
        assertNotEquals(Color.TRANSPARENT, dominant.backgroundColor);
        // Position 10 has index (10 - 1) % 5 = 4, so it is the white square that the database
        // checks below expect.
        pick(home, R.id.right_of_screen_fragment_placeholder_33a, 10);
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        ViewGroup row = tiles(home, 2);
        int tile = row.getChildAt(row.getChildCount() - 1).getId();
        SQLDatabase db = SQLDatabase.getInstance(home);
        assertEquals("Photos", db.getTileName(tile));
        assertEquals("square", db.getTileDimensions(tile));
        assertEquals(Color.WHITE, db.getCustomColor(tile));
        assertEquals("[org.example.photos]", HomeActivityHelper.GetValues("tbltile_item", tile, db, 0).toString());
        // After the tile is added, the options menu is closed.
        assertNull(home.findViewById(R.id.options));
    }

    /**
     * opens a list whose thread then waits for the database, leaves the list meanwhile, and gives
     * what the threads it started threw (a crash on a device)
     */
    static List<Throwable> leaveBeforeItLoads(HomeActivity home, Runnable open) throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        // Only exceptions that reach the default handler are collected. The previous handler comes
        // back in the finally block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A snapshot of the threads already running, so that only the threads started by open are
        // joined.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        try {
            // The transaction keeps the list's thread waiting on the database until the user has
            // pressed back.
            SQLDatabase.StartTransaction();
            open.run();
            press(home, KeyEvent.KEYCODE_BACK);
            SQLDatabase.EndTransaction();
            for (Thread started : Thread.getAllStackTraces().keySet()) {
                // Only threads with the default name prefix are joined, which covers unnamed
                // threads created with new Thread. Without the join, a crash could land after the
                // check.
                if (!running.contains(started) && started.getName().startsWith("Thread-")) started.join();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    @Test
    public void listsLeftBeforeTheyHaveLoadedEndTheirThreadsWithoutACrash() throws Exception {
        HomeActivity home = startInAdminMode();
        assertEquals(List.of(), leaveBeforeItLoads(home, () -> {
            click(plus(home, 2));
            menu(home, "Application");
        }));
        // The list whose loading was interrupted never adds its items to the screen.
        assertNull(home.findViewById(R.id.left_of_screen_fragment_placeholder_66a).findViewById(R.id.items));
        click(plus(home, 2));
        menu(home, "Custom tile");
        assertEquals(List.of(), leaveBeforeItLoads(home, () -> click(home, R.id.apps_on_tile_ll)));
        assertEquals(List.of(), leaveBeforeItLoads(home, () -> click(home, R.id.actions_on_tile_ll)));
        assertNull(home.findViewById(R.id.right_of_screen_fragment_placeholder_60).findViewById(R.id.items));
        assertNotNull(home.findViewById(R.id.tile_name)); // the tile editor stays
    }

    @Test
    public void mainMenuListsItsItemsAndActsOnThem() throws Exception {
        HomeActivity home = HomeScreen.start();
        click(home, R.id.settings_icon_container);
        // The menu offers these seven items, in this order, while admin mode is closed.
        assertEquals(List.of("Open admin mode", "Profiles", "App settings", "Android settings", "Notifications", "Help", "Exit"), labels(await(home, R.id.options)));
        menu(home, "Open admin mode");
        // Opening admin mode the first time shows a notice, and accepting it stores a flag of 1.
        dialogButton(AlertDialog.BUTTON_POSITIVE); // the one-time notice
        assertEquals(1, new SharedPreference(home).getInt("hasShownProfileCreationNotification"));
        // In admin mode, the add-and-save controls of row 2 are visible. Closing admin mode hides
        // them as GONE.
        View addAndSave = rowPart(home, 2, "AddAndSaveContainer");
        assertEquals(View.VISIBLE, addAndSave.getVisibility());
        click(home, R.id.settings_icon_container);
        assertEquals("Close admin mode", labels(await(home, R.id.options)).get(0));
        menu(home, "Close admin mode");
        assertEquals(View.GONE, addAndSave.getVisibility());
    }

    @Test
    public void settingsColourSpinnersShowAndStoreColours() throws Exception {
        HomeActivity home = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(home);
        Settings settings = openSettings(home);
        HomeScreen.idle();
        Spinner border = settings.findViewById(R.id.tile_border_color_spinner);
        // The spinner starts at the border colour stored in the database.
        assertEquals(db.getParamValue("TileBorderColor"), border.getSelectedItem());
        choose(border, "#000000");
        TextView shown = (TextView) border.getAdapter().getView(border.getSelectedItemPosition(), null, border);
        assertEquals("#000000", shown.getText().toString());
        // Each colour item shows a swatch drawn as a GradientDrawable in the item's colour.
        assertEquals(Color.BLACK, ((GradientDrawable) shown.getCompoundDrawables()[0]).getColor().getDefaultColor());
        Spinner bar = settings.findViewById(R.id.system_bar_background_color_spinner);
        choose(bar, "Transparent");
        // The item at position 0 draws no swatch.
        assertNull(((TextView) bar.getAdapter().getView(0, null, bar)).getCompoundDrawables()[0]);
        // The choices are written to the database when settings is left by back.
        settings.onBackPressed();
        assertEquals("#000000", db.getParamValue("TileBorderColor"));
        assertEquals("Transparent", db.getParamValue("system_bar_background_color"));
    }

    @Test
    public void tileWhoseImageCannotLoadShowsItsAppIcon() throws Exception {
        HomeActivity home = HomeScreen.start();
        // Clearing tile 4's stored image bytes before the restart leaves it with nothing to load.
        SQLDatabase.getInstance(home).UpdateImageBytes(4, null);
        home = HomeScreen.restart();
        Drawable image = ((ImageButton) ((ViewGroup) home.findViewById(4)).getChildAt(0)).getDrawable();
        // the tile drawn from the app (ReturnTileButtonStates), not Glide's placeholder
        assertEquals(320, image.getIntrinsicWidth());
    }
}
