/*
 * Drives the launcher through tiles, settings and the button service, and checks the intents,
 * views and stored state that result. A tile is seeded through SQLDatabase and clicked on a
 * restarted home screen. The intent it starts is read from the application shadow and then built
 * into a real activity with open. The cases cover the included browser in desktop mode, a Snake
 * step drawn into a bitmap, the launcher reset, the app-link drawer with and without a PIN, and
 * mapping a button.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ellanix.sideloadchannel4.Snake.SnakeMainActivity;

/** Jobs that leave the home screen: the included browser, Snake, launcher reset, the app-link drawer, the mapped button. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSnakeLauncherTest {

    /**
     * The Robolectric application, whose shadow records every started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** a tile holding one item, stored the way the app stores tiles, on the last row; the home screen is restarted to show it */
    private int seedTile(String param, String value) {
        // The tile goes on the row reported by getLastRowInDB, with the app's launcher drawable as
        // its image.
        SQLDatabase.CreateTile((int) SQLDatabase.getLastRowInDB(), "Seeded", null, "3,3", null, null, null, null, null, null, "drawableresource",
                app.getPackageName(), String.valueOf(R.drawable.ic_launcher), "ic_launcher", 0, "square", 0, 1, app, null, null);
        int tile = SQLDatabase.getLastInsertedID("tbltile");
        // Attaches the single item, such as a bookmark or an action, to the new tile.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, param, value, null);
        return tile;
    }

    /** clicks the tile on a fresh home screen and returns the activity it starts */
    private Intent clickTile(int tile) {
        // The home screen is restarted so the seeded tile is built. Clearing the recorded intents
        // afterwards makes getNextStartedActivity return what the click started.
        HomeActivity home = HomeScreen.restart();
        shadowOf(app).clearNextStartedActivities();
        click(home, tile);
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void bookmarkTileOpensTheIncludedBrowserInDesktopMode() throws Exception {
        HomeScreen.start();
        Intent started = clickTile(seedTile("bookmark", "example.com"));

        assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());
        // WebBrowser sets its WebView as the content view, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) open(WebBrowser.class, started).findViewById(android.R.id.content)).getChildAt(0);
        // The bookmark value "example.com" reaches the page with an http scheme added.
        assertEquals("http://example.com", shadowOf(page).getLastLoadedUrl());
        // Wide viewport and a user agent without "Mobile" are the settings WebBrowser applies when
        // it asks for desktop sites.
        assertTrue(page.getSettings().getUseWideViewPort());
        assertFalse(page.getSettings().getUserAgentString().contains("Mobile"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snakeTileStartsTheGameAndTheDpadSteers() throws Exception {
        HomeScreen.start();
        Intent started = clickTile(seedTile("action", "SSSnake"));

        assertEquals(SnakeMainActivity.class.getName(), started.getComponent().getClassName());
        SnakeMainActivity game = open(SnakeMainActivity.class, started);
        // Pressing Down only sets the next direction. Idling for 150 ms then runs exactly one
        // tick.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        // The head starts in cell (16,9) heading right; after one step down it is in (16,10).
        View board = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap screen = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(screen));
        // Repeats onDraw's layout: 32 columns and 19 rows, which are 18 board rows plus the score
        // row.
        float cell = Math.min(board.getWidth() / 32f, board.getHeight() / 19f);
        float left = (board.getWidth() - cell * 32) / 2, top = cell + (board.getHeight() - cell * 19) / 2;
        int head = Color.rgb(150, 255, 150);
        // The centre of cell (16,10) has the head colour.
        assertEquals(head, screen.getPixel((int) (left + 16.5f * cell), (int) (top + 10.5f * cell)));
        // Cell (17,9), where the head would be had it kept going right, shows the black
        // background.
        assertEquals(Color.BLACK, screen.getPixel((int) (left + 17.5f * cell), (int) (top + 9.5f * cell)));
    }

    @Test
    public void resetDefaultLauncherAsksForTheLauncherAgain() throws Exception {
        HomeActivity home = HomeScreen.start();
        Settings settings = openSettings(home);
        // The reset button sets the result of Settings. The result is then delivered to the home
        // screen by hand, as returning from Settings would.
        settings.findViewById(R.id.reset_default_launcher).performClick();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // The home screen reacts by asking for the default home app with an ACTION_MAIN and
        // CATEGORY_HOME intent.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, asked.getAction());
        assertTrue(asked.hasCategory(Intent.CATEGORY_HOME));
        // toggled from its default state and left disabled after the HOME intent
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ResetLauncherPref.class)));
    }

    @Test
    public void appDrawerActionFromOutsideShowsTheDrawerInTheAppLinkActivity() throws Exception {
        HomeScreen.start();
        int tile = seedTile("action", "App Drawer");
        // The link carries only the tile id, which is how the app-link activity finds what to
        // open.
        Intent link = new Intent(app, AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class).putExtra("tileID", tile);
        shadowOf(app).clearNextStartedActivities();
        // A published Android TV program opens the tile outside HomeActivity; its only item opens at once:
        assertTrue(open(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, link).isFinishing());

        // The drawer is opened by starting the same app-link activity again.
        Intent drawerIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class.getName(), drawerIntent.getComponent().getClassName());
        Activity drawer = open(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, drawerIntent);
        // Picking Kodi in the drawer starts that app's package.
        pick(drawer, R.id.items, "Kodi");
        assertEquals("org.example.kodi", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        press(drawer, KeyEvent.KEYCODE_BACK); // Back closes the drawer
        assertTrue(drawer.isFinishing());

        // a tile locked with the PIN goes to the launcher, which asks for the PIN
        SQLDatabase.getInstance(app).UpdateRequirePIN(tile, 1);
        new SharedPreference(app).putStringInPreferences("1234", "admin_pin");
        shadowOf(app).clearNextStartedActivities();
        assertTrue(open(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, link).isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mappedButtonBringsTheHomeScreenBack() throws Exception {
        HomeScreen.start();
        // The service is created and connected by hand, so it reads its preferences as it would
        // when enabled.
        AccServMapButton service = Robolectric.setupService(AccServMapButton.class);
        service.onServiceConnected();
        Settings settings = open(Settings.class, new Intent(app, Settings.class));
        TextView mapped = settings.findViewById(R.id.curent_mapped_button);
        // The click makes Settings wait for a key. The next key the service receives becomes the
        // mapped key, is shown in this view and is stored as keyToLoadLauncher.
        mapped.performClick();
        KeyEvent red = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        service.onKeyEvent(red);
        HomeScreen.idle();
        assertEquals(String.valueOf(KeyEvent.KEYCODE_PROG_RED), mapped.getText().toString());
        assertEquals(KeyEvent.KEYCODE_PROG_RED, new SharedPreference(app).getInt("keyToLoadLauncher"));

        // pressed later, in another app:
        shadowOf(app).clearNextStartedActivities();
        // An UP and then a DOWN of the mapped key, as a later press would send, starts
        // HomeActivity.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
        service.onKeyEvent(red);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void buttonServiceConsumesOnlyTheMappedKeyAndMappingTimesOut() throws Exception {
        HomeScreen.start();
        SharedPreference prefs = new SharedPreference(app);
        // With disable_button_primary_function set to 1, the mapped key is consumed (true) while
        // other keys pass on (false).
        prefs.putIntInPreferences(KeyEvent.KEYCODE_PROG_RED, "keyToLoadLauncher");
        prefs.putIntInPreferences(1, "disable_button_primary_function");
        AccServMapButton service = Robolectric.setupService(AccServMapButton.class);
        service.onServiceConnected();
        KeyEvent red = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(service.onKeyEvent(red));
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));

        // Settings asks for a new key and none is pressed within 3 seconds: the mapping is cleared
        Settings settings = open(Settings.class, new Intent(app, Settings.class));
        TextView mapped = settings.findViewById(R.id.curent_mapped_button);
        mapped.performClick();
        // Three idle seconds with no key pressed clear the shown mapping. After that the red key
        // is no longer consumed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", mapped.getText().toString());
        assertFalse(service.onKeyEvent(red));
    }
}
