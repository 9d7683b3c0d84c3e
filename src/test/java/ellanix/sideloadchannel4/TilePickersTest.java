/*
 * Drives the tile and row editors and the settings' app hiding through the Steps helpers on the
 * example device, then checks both what the home screen shows and what SQLDatabase stored. Each
 * test sets the shared field home, either through openCustomTile or directly. The helpers
 * tickApps, save, db and text all read that field, so they only work after home has been set. The
 * image server is kept in a static field and started only while that field is still null.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.RedditStandIn;

/** Issue 6: the image, app and bookmark pickers of the tile and row editors, and hidden apps. */
@RunWith(RobolectricTestRunner.class)
public class TilePickersTest {

    /**
     * Serves the files under stubs/reddit from getBaseUrl(), so an image URL can be loaded without
     * leaving the machine.
     */
    static RedditStandIn images;
    /**
     * The activity under test; the helper methods below read it, so it must be set before they are
     * called.
     */
    HomeActivity home;

    @Test
    public void customTileWithIncludedImageAppsAndBookmarkOpensTheTileDrawer() throws Exception {
        int row = openCustomTile("Media");
        click(home, R.id.tile_icon_ll);
        pick(home, R.id.center_of_screen_fragment_placeholder_40, "Included icon");
        pick(home, R.id.right_of_screen_fragment_placeholder_60, 0);
        tickApps("2 Apps:", "Kodi", "Deezer");
        click(home, R.id.actions_on_tile_ll);
        pick(home, R.id.right_of_screen_fragment_placeholder_60, "Add Website URL");
        ((EditText) home.findViewById(R.id.url_input)).setText("https://example.org");
        click(home, R.id.url_ok_button);
        assertTrue(text(R.id.actions_on_tile_list).startsWith("1 Action:"));
        await(home, R.id.right_of_screen_fragment_placeholder_60); // the actions list is back; Back leaves it
        home.onBackPressed();
        // Closes the bookmark action list so that Save is reachable; save() returns the new tile's
        // database id, which is also its view id.
        int tile = save();
        assertEquals("Media", db().getTileName(tile));
        assertEquals(String.valueOf(home.getResources().obtainTypedArray(R.array.included_tile_images).getResourceId(0, 0)),
                db().getImageResourceID(tile));
        // The tile's view tag holds its row id, so this checks that the tile joined the Video row.
        assertEquals(row + "", home.findViewById(tile).getTag().toString());

        // Outside admin mode, a click on the tile opens its drawer instead of its editor.
        settingsMenu(home, "Close admin mode");
        click(home, tile);
        // The drawer lists the apps and the bookmark by label in alphabetical order, with the
        // bookmark shown by its host.
        assertEquals(List.of("Deezer", "example.org", "Kodi"), labels(await(home, R.id.bottom_of_screen)));
        pick(home, R.id.bottom_of_screen, "Kodi");
        // Works because openCustomTile cleared the earlier started activities, so the next one is
        // Kodi's launch.
        assertEquals("org.example.kodi", shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tileImageFromIconPack() throws Exception {
        openCustomTile("Notes");
        click(home, R.id.tile_icon_ll);
        pick(home, R.id.center_of_screen_fragment_placeholder_40, "Icon pack");
        pick(home, R.id.center_of_screen_fragment_placeholder_40, "Stub Icon Pack");
        pick(home, R.id.right_of_screen_fragment_placeholder_60, 0);
        tickApps("1 App:", "Notes");
        int tile = save();
        // An icon-pack image stores the pack's package as its source and a non-zero drawable id
        // within it.
        assertEquals("stub.iconpack", db().getImageOrWidgetSrc(tile));
        assertNotEquals(0, Integer.parseInt(db().getImageResourceID(tile)));
    }

    @Test
    public void rowIconFromImageUrl() throws Exception {
        home = startInAdminMode();
        View icon = rowIcon(home, rowId(home, "Music"));
        click(icon);
        menu(home, "Edit row");
        click(home, R.id.channel_icon_ll);
        pick(home, R.id.center_of_screen_fragment_placeholder_40, "Image URL");
        ImageView preview = home.findViewById(R.id.channel_icon);
        // Kept so the wait below can tell when Glide has replaced the preview.
        Drawable before = preview.getDrawable();
        if (images == null) { // serves stubs/reddit/img
            images = new RedditStandIn(new File("stubs/reddit"));
            images.start();
        }
        String url = images.getBaseUrl() + "/img/blue.png";
        ((EditText) home.findViewById(R.id.url_input)).setText(url);
        click(home, R.id.url_ok_button);
        until(() -> preview.getDrawable() != before); // Glide has the image
        click(home, R.id.save_button);
        // No open fragments means the save went through and closed the editor.
        assertEquals(0, home.getNumberOfOpenFragments());
        assertEquals("url", db().getImageType(icon.getId()));
        assertEquals(url, db().getImageOrWidgetSrc(icon.getId()));
    }

    @Test
    public void appHiddenInSettingsLeavesTheAppDrawer() throws Exception {
        home = HomeScreen.start();
        Settings settings = openSettings(home);
        click(settings, R.id.hide_apps);
        pick(settings, R.id.center_of_screen_fragment_placeholder_80, "Kodi");
        click(settings, R.id.apps_list_done);
        assertEquals(View.GONE, settings.findViewById(R.id.settings_center_fragment_placeholder_ll).getVisibility());
        settings.finish();

        click(home, R.id.app_drawer_icon_container);
        List<String> apps = labels(await(home, R.id.right_of_screen_fragment_placeholder_60));
        // Kodi is gone while Deezer stays, so only the hidden app left the drawer.
        assertTrue(apps.toString(), apps.contains("Deezer") && !apps.contains("Kodi"));
    }

    /** admin mode, the Video row's "+", Custom tile: the tile editor, named; gives the row */
    int openCustomTile(String name) throws Exception {
        home = startInAdminMode();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        int row = rowId(home, "Video");
        click(plus(home, row));
        menu(home, "Custom tile");
        ((EditText) home.findViewById(R.id.tile_name)).setText(name);
        return row;
    }

    /**
     * Each pick toggles one app in the list; the summary then starts with the count, for example
     * "2 Apps:" for two ticks.
     */
    void tickApps(String shown, String... apps) throws Exception {
        click(home, R.id.apps_on_tile_ll);
        for (String app : apps) pick(home, R.id.right_of_screen_fragment_placeholder_60, app);
        click(home, R.id.apps_list_done);
        assertTrue(text(R.id.apps_on_tile_list).startsWith(shown));
    }

    int save() {
        click(home, R.id.save_button);
        assertEquals(0, home.getNumberOfOpenFragments());
        // The id of the tile row just inserted by the save.
        return SQLDatabase.getLastInsertedID("tbltile");
    }

    SQLDatabase db() { return SQLDatabase.getInstance(home); }

    String text(int id) { return ((TextView) home.findViewById(id)).getText().toString(); }
}
