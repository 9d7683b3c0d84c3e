/*
 * Drives the home screen's jobs through Robolectric as a user would reach them: first-run seeding,
 * the bottom bar's tint and auto-hide, what tiles do when clicked, the settings menu, and
 * wallpaper rotation. Each test starts a fresh HomeActivity through HomeScreen, then reads the
 * results back from the database and from the activities the application was asked to start.
 * exitStatus lets a test check a System.exit call without the JVM ending. shows and timersWaiting
 * give the wallpaper test a bounded wait on image loads and a count of queued timers.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Home-screen jobs (issue 11), each reached as a user reaches it from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The tests read started intents from this application's shadow; getNextStartedActivity
     * removes each intent it returns, so later checks see only newer starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** runs job with exits caught: the status it exited with, or null */
    static Integer exitStatus(Runnable job) {
        Integer[] status = {null};
        // checkPermission is overridden to allow every permission, so installing the manager
        // changes nothing except how exits are handled.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            // The exit code is stored first, and then the throw keeps System.exit from ending the
            // test JVM.
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        // The SecurityException thrown for the exit is swallowed here, and the finally block
        // always removes the manager, even if job throws something else.
        try { job.run(); } catch (SecurityException expected) {} finally { System.setSecurityManager(null); }
        // Null means job returned without calling System.exit.
        return status[0];
    }

    @Test
    public void firstRunSeedsUserProfileAndShowsHelpOnce() throws Exception {
        // On a first run, the start both seeds the database and launches Help.
        HomeActivity a = HomeScreen.start();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        // The launch extra is 1 here. When Help is opened from the settings menu, it is 0.
        assertEquals(1, help.getIntExtra("launch", 0));

        SQLDatabase db = SQLDatabase.getInstance(a);
        assertEquals("User", db.getCurrentLoadedProfileName());
        // rows gives each row's name and its tiles, as seeded for the new User profile.
        assertEquals("Clock: CustomDigitalClock | Video: Kodi | Music: Deezer | Games: Crashlands", rows(a));
        List<String> wallpapers = HomeActivityHelper.GetValues("wallpapersAddedForProfile", 0, db, 0);
        Collections.sort(wallpapers);
        // The profile's wallpaper list, sorted, has to equal the bundled wallpapers asset folder
        // as listed.
        assertEquals(Arrays.asList(a.getAssets().list("wallpapers")), wallpapers);

        // Restarting keeps the same database, so the rows stay the same and no second Help launch
        // is queued.
        a = HomeScreen.restart();
        assertEquals("Clock: CustomDigitalClock | Video: Kodi | Music: Deezer | Games: Crashlands", rows(a));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bottomBarTintsAndHidesItsIconsUntilFocused() throws Exception {
        HomeActivity a = HomeScreen.start();
        ImageButton settings = a.findViewById(R.id.settings_icon);
        // With no colour stored, the settings icon is tinted white with MULTIPLY, which leaves the
        // icon's own colours unchanged.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY), settings.getColorFilter());
        SQLDatabase db = SQLDatabase.getInstance(a);
        db.updateParamValue("app_and_settings_icon_color", "#FF0000");
        db.updateParamValue("AutoHideSystemBarIcons", "1");
        db.updateParamValue("ShowClockInSystemBar", "1");
        // The parameters are read when the activity starts, so they take effect only after a
        // restart.
        a = HomeScreen.restart();
        settings = a.findViewById(R.id.settings_icon);
        TextView clock = a.findViewById(R.id.system_bar_clock);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), settings.getColorFilter());
        assertEquals(Color.RED, clock.getCurrentTextColor());
        // With auto-hide on, the unfocused icon shows the transparent drawable, and the bar clock
        // is invisible.
        assertEquals(R.drawable._transparent, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, clock.getVisibility());

        // Focusing the icon's container swaps in the real icon and shows the clock. Moving focus
        // to a tile hides both again.
        assertTrue(a.findViewById(R.id.settings_icon_container).requestFocus());
        assertEquals(R.drawable.app_settings, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(a.findViewById(db.getTileIDFromTileName("KODI")).requestFocus());
        assertEquals(R.drawable._transparent, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, clock.getVisibility());
    }

    @Test
    public void tileOpensItsOnlyAppOrItsDrawerWhereSettingsPutIt() throws Exception {
        HomeActivity a = HomeScreen.start();
        // Clears the Help launch from start(), so that the next intent read comes from the click.
        shadowOf(app).clearNextStartedActivities();
        SQLDatabase db = SQLDatabase.getInstance(a);
        int kodi = db.getTileIDFromTileName("KODI");
        click(a, kodi);
        assertEquals("org.example.kodi", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A second app on the same tile turns the click into a drawer instead of a direct launch.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(kodi, "app", "org.example.notes", null);
        click(a, kodi);
        assertEquals(Arrays.asList("Kodi", "Notes"), labels(await(a, R.id.bottom_of_screen)));
        press(a, KeyEvent.KEYCODE_BACK);
        // Back removes the drawer fragment.
        assertNull(a.getFragmentManager().findFragmentById(R.id.bottom_of_screen));

        // With one column and left placement stored, the drawer moves to the left placeholder, and
        // picking there launches the picked app.
        db.updateParamValue("columns_in_tile_drawer", "1 Column");
        db.updateParamValue("display_tile_drawer_on_left", "1");
        click(a, kodi);
        pick(a, R.id.left_of_screen_fragment_placeholder_20, "Notes");
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tileActionsOpenTheDrawersNotificationsAndAnotherProfile() throws Exception {
        HomeActivity a = HomeScreen.start();
        shadowOf(app).clearNextStartedActivities();
        SQLDatabase db = SQLDatabase.getInstance(a);
        int kodi = db.getTileIDFromTileName("KODI");
        // The app is removed so that the tile's only entry is the App Drawer action, which opens
        // the drawer on the right.
        db.removeAppFromTile(kodi, "app", "org.example.kodi");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(kodi, "action", "App Drawer", null);
        click(a, kodi);
        assertTrue(labels(await(a, R.id.right_of_screen_fragment_placeholder_50)).contains("Notes"));
        press(a, KeyEvent.KEYCODE_BACK);

        String[] actions = {"App Drawer", "Google App Drawer", "Notifications"};
        String[] intents = {Intent.ACTION_ALL_APPS, "com.android.tv.action.OPEN_NOTIFICATIONS_PANEL"};
        // Each pass swaps the tile's action for the next one and expects that action's intent.
        // Pass 0 swaps App Drawer for Google App Drawer and expects ACTION_ALL_APPS. Pass 1 swaps
        // Google App Drawer for Notifications and expects the notifications panel action.
        for (int i = 0; i < intents.length; i++) {
            db.removeAppFromTile(kodi, "action", actions[i]);
            SQLDatabase.addAppActionToTile__OR__addParamToDB(kodi, "action", actions[i + 1], null);
            click(a, kodi);
            assertEquals(intents[i], shadowOf(app).getNextStartedActivity().getAction());
        }

        // Creating Kids loads it, so User is switched back before the tile is given a load-profile
        // action.
        HomeActivityHelper.createNewProfileDBValues(db, new SharedPreference(a), "Kids", "", 0, a, 0, 0, 0, 0, 0, 0, "Centered app rows");
        db.switchProfile("User");
        db.removeAppFromTile(kodi, "action", "Notifications");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(kodi, "load profile", "Kids", null);
        // Loading a profile restarts HomeActivity and then exits with status 0. The switch to Kids
        // is already stored when the exit is trapped.
        assertEquals(Integer.valueOf(0), exitStatus(() -> a.findViewById(kodi).performClick()));
        assertEquals("Kids", db.getCurrentLoadedProfileName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsMenuOpensHelpAndAndroidSettingsAndExits() throws Exception {
        HomeActivity a = HomeScreen.start();
        shadowOf(app).clearNextStartedActivities();
        settingsMenu(a, "Help");
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        assertEquals(0, help.getIntExtra("launch", 0));

        settingsMenu(a, "Android settings");
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        click(a, R.id.settings_icon_container);
        // Exit both finishes the activity and calls System.exit(0), which exitStatus traps.
        assertEquals(Integer.valueOf(0), exitStatus(() -> menu(a, "Exit")));
        assertTrue(a.isFinishing());
    }

    /** whether, within a bounded wait, the wallpaper on screen shows the bundled one's middle colour */
    static boolean shows(HomeActivity a, String wallpaper) throws Exception {
        // Only the middle pixel of the bundled image is compared against the middle pixel of the
        // view as drawn.
        Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("wallpapers/" + wallpaper));
        ImageView view = a.findViewById(R.id.activity_home_wallpaper);
        // At most 100 tries, each advancing the main looper by 100 ms and sleeping 10 ms so
        // background image loads can post their results.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The view is drawn into a bitmap of its own size. A 1280 by 720 view, for example, is
            // sampled at pixel (640, 360).
            Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shown));
            if (shown.getPixel(view.getWidth() / 2, view.getHeight() / 2) == asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2)) return true;
            Thread.sleep(10);
        }
        // False means the wallpaper never matched within the 100 tries.
        return false;
    }

    /** the home screen's wallpaper and Reddit timers waiting on the main looper (a resume starts one, due in 3.5 s) */
    static int timersWaiting() {
        StringBuilder queue = new StringBuilder();
        // The main looper's message queue is dumped as text, one message per line.
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // Counts messages due in 3 s plus some milliseconds whose callback is a HomeActivity inner
        // class. A limit of -1 keeps trailing empty pieces, so the count is pieces minus one: two
        // matches give three pieces, which gives 2.
        return queue.toString().split("when=\\+3s\\d+ms callback=ellanix\\.sideloadchannel4\\.HomeActivity\\$", -1).length - 1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperTurnsOverOnItsTimerAndFollowsTheFocusedTilesOwn() throws Exception {
        HomeActivity a = HomeScreen.start();
        // Each resume starts a timer. Expecting exactly one after two resumes shows that a pause
        // removes the earlier one.
        HomeScreen.controller.pause().resume().pause().resume(); // the user comes back to it twice
        assertEquals(1, timersWaiting());
        SQLDatabase db = SQLDatabase.getInstance(a);
        String first = db.getIsLoadedWallpaperForBackground();
        assertTrue(shows(a, first));
        // Ten minutes after a recent change is not enough to turn the wallpaper over.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(first, db.getIsLoadedWallpaperForBackground());

        // 61 × 60000 ms is 61 minutes, just past an hour, written in the format the preference is
        // read in (12-hour clock with AM/PM marker).
        String hourAgo = new SimpleDateFormat("yyyyMMddhhmmssaa").format(new Date(System.currentTimeMillis() - 61 * 60000));
        new SharedPreference(a).putStringInPreferences(hourAgo, "dateTimeLastWallpaperChanged");
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        String next = db.getIsLoadedWallpaperForBackground();
        assertNotEquals(first, next);

        int kodi = db.getTileIDFromTileName("KODI");
        // The tile's own wallpaper is plum unless plum was the first or the next wallpaper, in
        // which case it is slate, so that a switch to it shows on screen.
        String own = first.equals("_-dxi-_plum.png") || next.equals("_-dxi-_plum.png") ? "_-dxi-_slate.png" : "_-dxi-_plum.png";
        db.UpdateWallpaperTile(kodi, own, own, null);
        assertTrue(a.findViewById(kodi).requestFocusFromTouch());
        assertTrue(shows(a, own));
        // Focusing a tile without its own wallpaper brings back the rotated one.
        assertTrue(a.findViewById(db.getTileIDFromTileName("DEEZER")).requestFocusFromTouch());
        assertTrue(shows(a, next));
    }
}
