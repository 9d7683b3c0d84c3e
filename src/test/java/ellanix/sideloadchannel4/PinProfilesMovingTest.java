/*
 * Tests PIN gates, profile creation, editing, deletion and download, and moving tiles and rows in
 * admin mode, each driven through the home screen's views and keys. The home field holds the
 * activity under test. It is set by HomeScreen.start, startInAdminMode or startWithPin before the
 * helpers enterPin, answer and profileItem read views from it. Results are checked in the
 * database, in the shared preferences, or after a restart, so that each change is shown to
 * persist.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: PIN entry, profiles, and moving tiles and rows. */
@RunWith(RobolectricTestRunner.class)
public class PinProfilesMovingTest {

    HomeActivity home;

    @Test
    public void pinGatesOpenOnlyOnTheRightPin() throws Exception {
        // startWithPin sets a PIN and turns on the drawer, settings and profiles gates.
        startWithPin();
        click(home, R.id.app_drawer_icon_container);
        // A wrong PIN keeps the entry view, clears what was typed, and leaves the drawer
        // placeholder empty.
        enterPin("9999");
        assertNotNull(home.findViewById(R.id.pin_entry));
        assertEquals("", ((TextView) home.findViewById(R.id.pin_entry)).getText().toString());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.right_of_screen_fragment_placeholder_60)).getChildCount());
        enterPin("1234");
        assertTrue(labels(await(home, R.id.right_of_screen_fragment_placeholder_60)).contains("Kodi"));

        click(home, R.id.settings_icon_container);
        enterPin("1234");
        assertTrue(labels(await(home, R.id.options)).contains("Open admin mode"));
        click(home, R.id.profile_icon_container);
        enterPin("1234");
        assertNotNull(home.findViewById(R.id.profiles_container));

        home.onBackPressed();
        View kodi = tiles(home, rowId(home, "Video")).getChildAt(0);
        // Requiring a PIN on the tile means the click launches nothing until the PIN is entered.
        SQLDatabase.getInstance(home).UpdateRequirePIN(kodi.getId(), 1); // as the tile editor stores it
        shadowOf(home.getApplication()).clearNextStartedActivities();
        click(kodi);
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        enterPin("1234");
        assertEquals("org.example.kodi", shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void forgottenPinSumsResetIt() throws Exception {
        SharedPreference prefs = startWithPin();
        click(home, R.id.app_drawer_icon_container);
        // The forgotten-PIN screen asks two sums, and answering both correctly clears the stored
        // PIN.
        click(home, R.id.forgot_pin);
        ((EditText) home.findViewById(R.id.math_answera)).setText(answer(R.id.math_questiona));
        ((EditText) home.findViewById(R.id.math_answerb)).setText(answer(R.id.math_questionb));
        HomeScreen.idle();
        assertEquals("", prefs.getString("admin_pin"));
        // After the reset, the settings menu opens, and the drawer opens with no PIN asked.
        assertTrue(labels(await(home, R.id.options)).contains("Open admin mode"));
        click(home, R.id.app_drawer_icon_container);
        await(home, R.id.right_of_screen_fragment_placeholder_60);
    }

    @Test
    public void secondProfileWithItsRowsAndSwitchingBack() throws Exception {
        home = HomeScreen.start();
        click(home, R.id.profile_icon_container);
        click(profileItem("New profile", R.id.profile_item));
        ((EditText) home.findViewById(R.id.profile_name)).setText("Kids");
        // Every row checkbox starts ticked, so these clicks drop the clock and games rows from the
        // new profile.
        home.findViewById(R.id.add_clock_checkbox).performClick(); // all rows are ticked at first
        home.findViewById(R.id.add_games_apps_checkbox).performClick();
        // The transaction holds the profile's creation thread, so the user can leave its screen
        // before the thread writes anything.
        SQLDatabase.StartTransaction(); // the profile's thread waits for the database
        home.findViewById(R.id.ok_button).performClick();
        press(home, KeyEvent.KEYCODE_BACK); // meanwhile the user leaves its screen
        assertNull(home.findViewById(R.id.profile_name));
        SQLDatabase.EndTransaction();
        // until waits for the thread to load Kids with only the video and music rows. No fragment
        // is left open afterwards.
        until(() -> "Kids".equals(SQLDatabase.getCurrentlyLoadedProfileName()) && rows(home).equals("Video: Kodi | Music: Deezer"));
        assertEquals(0, home.getNumberOfOpenFragments());

        click(home, R.id.profile_icon_container);
        click(profileItem("User", R.id.profile_item));
        assertEquals("User", SQLDatabase.getCurrentlyLoadedProfileName());
        // Switching back brings User's four rows back unchanged.
        assertEquals("Clock: CustomDigitalClock | Video: Kodi | Music: Deezer | Games: Crashlands", rows(home));
    }

    @Test
    public void editAProfileAndDeleteOneNotLoaded() throws Exception {
        home = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(home);
        // Creating Kids loads it, so User is switched back to leave Kids as a profile that is not
        // loaded.
        HomeActivityHelper.createNewProfileDBValues(db, new SharedPreference(home), "Kids", null, 0, home, 0, 0, 0, 0, 0, 0, "Centered app rows");
        db.switchProfile("User");
        click(home, R.id.profile_icon_container);
        click(profileItem("Kids", R.id.profile_item_edit));
        ((EditText) home.findViewById(R.id.profile_name)).setText("Children");
        click(home, R.id.ok_button);
        // The count of profiles with that name confirms the rename was stored.
        assertEquals(1, db.CheckIfProfileAlreadyExistsWithSameName("Children"));

        click(home, R.id.profile_icon_container);
        click(profileItem("Children", R.id.profile_item_edit));
        click(home, R.id.delete_button);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.CheckIfProfileAlreadyExistsWithSameName("Children"));
        assertNotNull(profileItem("User", R.id.profile_item)); // the switcher again, without it
        click(profileItem("User", R.id.profile_item_edit));
        // Delete is refused for the loaded profile, so User still counts once.
        click(home, R.id.delete_button); // the loaded profile stays
        assertEquals(1, db.CheckIfProfileAlreadyExistsWithSameName("User"));
    }

    @Test
    public void downloadProfileTakesAUrlToTheIncludedBrowsersDownload() throws Exception {
        home = HomeScreen.start();
        click(home, R.id.profile_icon_container);
        click(profileItem("Download profile", R.id.profile_item));
        ((EditText) home.findViewById(R.id.url_input)).setText("http://example.com/kids.db");
        shadowOf(home.getApplication()).clearNextStartedActivities();
        click(home, R.id.url_ok_button);
        Intent started = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to a new WebBrowser activity to check that it loads the
        // URL.
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, started).setup().get();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.com/kids.db", shadowOf(page).getLastLoadedUrl());
        // A download reported by the page enqueues one DownloadManager request and finishes the
        // browser.
        shadowOf(page).getDownloadListener().onDownloadStart("http://example.com/kids.db", "agent", null, "application/octet-stream", 100);
        assertEquals(1, shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void tileMovedToAnotherRowAndWithinItStaysAfterRestart() throws Exception {
        home = startInAdminMode();
        int video = rowId(home, "Video"), music = rowId(home, "Music");
        int kodi = tiles(home, video).getChildAt(0).getId(), deezer = tiles(home, music).getChildAt(0).getId();
        click(home, kodi);
        popup(R.id.edit);
        menu(home, "Move tile");
        // Down moves the video row's tile into the music row after that row's tile, and left then
        // moves it to first place.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(deezer, tiles(home, music).getChildAt(0).getId());
        assertEquals(kodi, tiles(home, music).getChildAt(1).getId());
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        // Centre confirms the move and closes the editing fragments. The restart shows that the
        // order was stored.
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, home.getNumberOfOpenFragments());

        home = HomeScreen.restart();
        assertEquals(0, tiles(home, video).getChildCount());
        assertEquals(kodi, tiles(home, music).getChildAt(0).getId());
        assertEquals(deezer, tiles(home, music).getChildAt(1).getId());
    }

    @Test
    public void rowMovedUpAndDownStaysAfterRestart() throws Exception {
        home = startInAdminMode();
        click(rowIcon(home, rowId(home, "Games")));
        menu(home, "Move row");
        // Two presses of up take Games from fourth to second. One press of down puts it third, and
        // centre stores that order.
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Clock: CustomDigitalClock | Games: Crashlands | Video: Kodi | Music: Deezer", rows(home));
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        home = HomeScreen.restart();
        assertEquals("Clock: CustomDigitalClock | Video: Kodi | Games: Crashlands | Music: Deezer", rows(home));
    }

    SharedPreference startWithPin() throws Exception {
        home = HomeScreen.start();
        SharedPreference prefs = new SharedPreference(home); // the keys Settings stores
        prefs.putStringInPreferences("1234", "admin_pin");
        // Each gate flag is 1, so the drawer, settings and profiles all ask for the PIN.
        for (String gate : new String[]{"app_drawer_pin", "settings_pin", "profiles_pin"}) prefs.putIntInPreferences(1, gate);
        return prefs;
    }

    void enterPin(String pin) {
        ((EditText) home.findViewById(R.id.pin_entry)).setText(pin);
        // Idling lets the activity act on the typed PIN before the test checks the result.
        HomeScreen.idle();
    }

    String answer(int question) {
        // The question is read as "a op b", split on spaces. A "-" subtracts, and any other
        // operator multiplies: "9 - 4" gives 5, and "7 x 3" gives 21.
        String[] sum = ((TextView) home.findViewById(question)).getText().toString().split(" ");
        int a = Integer.parseInt(sum[0]), b = Integer.parseInt(sum[2]);
        return String.valueOf(sum[1].equals("-") ? a - b : a * b);
    }

    /**
     * Finds the profile row whose name matches exactly and returns its part (item or edit button).
     * It throws an AssertionError when no row matches.
     */
    View profileItem(String name, int part) {
        ViewGroup list = home.findViewById(R.id.profiles_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.profile_item_name)).getText().toString().equals(name)) return item.findViewById(part);
        }
        throw new AssertionError("no profile " + name);
    }
}
