package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Issue 7: PIN entry, profiles, and moving tiles and rows. */
@RunWith(RobolectricTestRunner.class)
public class PinProfilesMovingTest {

    HomeActivity home;

    @Test
    public void pinGatesOpenOnlyOnTheRightPin() throws Exception {
        startWithPin();
        click(home, R.id.app_drawer_icon_container);
        enterPin("9999");
        assertNotNull(home.findViewById(R.id.pin_entry));
        assertEquals("", ((TextView) home.findViewById(R.id.pin_entry)).getText().toString());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.right_of_screen_fragment_placeholder_60)).getChildCount());
        enterPin("1234");
        assertTrue(items(await(home, R.id.right_of_screen_fragment_placeholder_60)).contains("Kodi,"));

        click(home, R.id.settings_icon_container);
        enterPin("1234");
        assertTrue(items(await(home, R.id.left_of_screen_fragment_placeholder_33)).contains("Open admin mode"));
        click(home, R.id.profile_icon_container);
        enterPin("1234");
        assertNotNull(home.findViewById(R.id.profiles_container));

        home.onBackPressed();
        View kodi = tiles(rowId(home, "Video")).getChildAt(0);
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
        click(home, R.id.forgot_pin);
        ((EditText) home.findViewById(R.id.math_answera)).setText(answer(R.id.math_questiona));
        ((EditText) home.findViewById(R.id.math_answerb)).setText(answer(R.id.math_questionb));
        HomeScreen.idle();
        assertEquals("", prefs.getString("admin_pin"));
        assertTrue(items(await(home, R.id.left_of_screen_fragment_placeholder_33)).contains("Open admin mode"));
        click(home, R.id.app_drawer_icon_container);
        await(home, R.id.right_of_screen_fragment_placeholder_60);
    }

    @Test
    public void secondProfileWithItsRowsAndSwitchingBack() throws Exception {
        home = HomeScreen.start();
        click(home, R.id.profile_icon_container);
        click(profileItem("New profile", R.id.profile_item));
        ((EditText) home.findViewById(R.id.profile_name)).setText("Kids");
        home.findViewById(R.id.add_clock_checkbox).performClick(); // all rows are ticked at first
        home.findViewById(R.id.add_games_apps_checkbox).performClick();
        click(home, R.id.ok_button);
        until(() -> "Kids".equals(SQLDatabase.getCurrentlyLoadedProfileName()) && rows().equals("Video,Music,"));
        assertEquals(0, home.getNumberOfOpenFragments());

        click(home, R.id.profile_icon_container);
        click(profileItem("User", R.id.profile_item));
        assertEquals("User", SQLDatabase.getCurrentlyLoadedProfileName());
        assertEquals("Clock,Video,Music,Games,", rows());
    }

    @Test
    public void editAProfileAndDeleteOneNotLoaded() throws Exception {
        home = HomeScreen.start();
        SQLDatabase db = SQLDatabase.getInstance(home);
        HomeActivityHelper.createNewProfileDBValues(db, new SharedPreference(home), "Kids", null, 0, home, 0, 0, 0, 0, 0, 0, "Centered app rows");
        db.switchProfile("User");
        click(home, R.id.profile_icon_container);
        click(profileItem("Kids", R.id.profile_item_edit));
        ((EditText) home.findViewById(R.id.profile_name)).setText("Children");
        click(home, R.id.ok_button);
        assertEquals(1, db.CheckIfProfileAlreadyExistsWithSameName("Children"));

        click(home, R.id.profile_icon_container);
        click(profileItem("Children", R.id.profile_item_edit));
        click(home, R.id.delete_button);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, db.CheckIfProfileAlreadyExistsWithSameName("Children"));
        assertNotNull(profileItem("User", R.id.profile_item)); // the switcher again, without it
        click(profileItem("User", R.id.profile_item_edit));
        click(home, R.id.delete_button); // the loaded profile stays
        assertEquals(1, db.CheckIfProfileAlreadyExistsWithSameName("User"));
    }

    @Test
    public void tileMovedToAnotherRowAndWithinItStaysAfterRestart() throws Exception {
        home = HomeScreen.start();
        adminMode(home, "Open admin mode");
        String video = rowId(home, "Video"), music = rowId(home, "Music");
        int kodi = tiles(video).getChildAt(0).getId(), deezer = tiles(music).getChildAt(0).getId();
        click(home.findViewById(kodi));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.edit, 0);
        pick(home, R.id.left_of_screen_fragment_placeholder_33, "Move tile");
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(deezer, tiles(music).getChildAt(0).getId());
        assertEquals(kodi, tiles(music).getChildAt(1).getId());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, home.getNumberOfOpenFragments());

        home = HomeScreen.restart();
        assertEquals(0, tiles(video).getChildCount());
        assertEquals(kodi, tiles(music).getChildAt(0).getId());
        assertEquals(deezer, tiles(music).getChildAt(1).getId());
    }

    @Test
    public void rowMovedUpAndDownStaysAfterRestart() throws Exception {
        home = HomeScreen.start();
        adminMode(home, "Open admin mode");
        click(((ViewGroup) rowPart(home, rowId(home, "Games"), "IconAndRowNameContainer")).getChildAt(0));
        pick(home, R.id.left_of_screen_fragment_placeholder_33, "Move row");
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Clock,Games,Video,Music,", rows());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        home = HomeScreen.restart();
        assertEquals("Clock,Video,Games,Music,", rows());
    }

    SharedPreference startWithPin() throws Exception {
        home = HomeScreen.start();
        SharedPreference prefs = new SharedPreference(home); // the keys Settings stores
        prefs.putStringInPreferences("1234", "admin_pin");
        for (String gate : new String[]{"app_drawer_pin", "settings_pin", "profiles_pin"}) prefs.putIntInPreferences(1, gate);
        return prefs;
    }

    void enterPin(String pin) {
        ((EditText) home.findViewById(R.id.pin_entry)).setText(pin);
        HomeScreen.idle();
    }

    String answer(int question) {
        String[] sum = ((TextView) home.findViewById(question)).getText().toString().split(" ");
        int a = Integer.parseInt(sum[0]), b = Integer.parseInt(sum[2]);
        return String.valueOf(sum[1].equals("-") ? a - b : a * b);
    }

    View profileItem(String name, int part) {
        ViewGroup list = home.findViewById(R.id.profiles_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.profile_item_name)).getText().toString().equals(name)) return item.findViewById(part);
        }
        throw new AssertionError("no profile " + name);
    }

    ViewGroup tiles(String row) {
        return (ViewGroup) rowPart(home, row, "TilesContainer");
    }

    /** the names of the rows shown, top to bottom */
    String rows() {
        ViewGroup all = home.findViewById(R.id.MainAppsContainer);
        String names = "";
        for (int i = 0; i < all.getChildCount() - 1; i++) {
            String row = all.getChildAt(i).getTag().toString().replace("RowParentWithSectionTitle", "");
            names += ((TextView) all.findViewWithTag(row + "rowName")).getText() + ",";
        }
        return names;
    }

    void press(int key) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        HomeScreen.idle();
    }
}
