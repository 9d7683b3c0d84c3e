/*
 * Drives the Settings activity the way the home screen starts it: Steps.openSettings opens it for
 * a result, a test changes spinners, check boxes and fields, save clicks the first child of
 * settingsMainParent, and returnFrom hands the result back to HomeActivity. Most tests then check
 * that the home screen applied the change and that a reopened Settings shows the stored values
 * again. Each test gets a fresh HomeActivity from startHome. Pictures is a ContentProvider that
 * answers for an image picker in the wallpaper test.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = HomeScreen.start();
        // Empties the application's queue of started activities so that later reads of
        // getNextStartedActivity, as in the boot test, only see what the test itself caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** hands Settings' result back to HomeActivity */
    private Intent returnFrom(Settings settings) {
        // Requires Settings to have finished with RESULT_OK before anything is passed back; a test
        // that forgets to save fails here.
        assertTrue(settings.isFinishing());
        ShadowActivity shadow = shadowOf(settings);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Passing Settings' own intent lets the shadow match the result to the
        // startActivityForResult call HomeActivity made, whose request code openSettings checked
        // as 1111.
        shadowOf(home).receiveResult(settings.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Lets the work queued by the result handler run before the test inspects the home screen.
        HomeScreen.idle();
        return shadow.getResultIntent();
    }

    private void save(Settings settings) {
        ((ViewGroup) settings.findViewById(R.id.settingsMainParent)).getChildAt(0).performClick();
    }

    private static String shown(Activity a, int spinnerId) {
        // Reads the spinner's current selection as text, the same form choose compares against.
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItem().toString();
    }

    private static CheckBox box(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void lookIsStoredShownAgainAndAppliedOnReturn() {
        Settings settings = openSettings(home);
        click(settings, R.id.show_appearance_options);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.appearance_options).getVisibility());
        // Each choose fails at once if the value is not among the spinner's items, since it
        // asserts the selection afterwards.
        choose(settings.findViewById(R.id.app_settings_color_spinner), "#FF0000");
        choose(settings.findViewById(R.id.system_bar_background_color_spinner), "#0000FF");
        choose(settings.findViewById(R.id.system_bar_color_transparency_spinner), "50");
        choose(settings.findViewById(R.id.bottom_bar_height), "50");
        choose(settings.findViewById(R.id.app_settings_icons_location_spinner), "Left");
        choose(settings.findViewById(R.id.tile_border_round_amount_spinner), "20");
        choose(settings.findViewById(R.id.channel_name_text_size), "20");
        choose(settings.findViewById(R.id.tile_name_text_size), "18");
        choose(settings.findViewById(R.id.channel_name_font_spinner), "Digital");
        click(settings, R.id.show_clock_within_system_bar);
        save(settings);
        // The flag is expected to be 1 because the tile round amount changed to 20.
        assertEquals(1, returnFrom(settings).getIntExtra("int_tileRoundEdgesChanged", 0));

        // #FF0000 is expected on the settings icon as a MULTIPLY filter of Color.RED.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), ((ImageView) home.findViewById(R.id.settings_icon)).getColorFilter());
        LinearLayout bar = home.findViewById(R.id.bottom_bar);
        // Blue #0000FF with transparency 50 gives alpha 0x80 (128), so the expected color is
        // 0x800000FF.
        assertEquals(0x800000FF, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(50, bar.getLayoutParams().height);
        // The mask keeps only the horizontal gravity bits, so any vertical gravity on the bar does
        // not affect the check.
        assertEquals(Gravity.LEFT, bar.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, home.findViewById(R.id.system_bar_clock).getVisibility());
        // Row 2's name label is found by its tag, 2rowName, inside MainAppsContainer.
        TextView rowName = home.findViewById(R.id.MainAppsContainer).findViewWithTag("2rowName");
        assertEquals(20f, rowName.getTextSize(), 0.01);
        // The Digital font is expected to be a typeface other than the MONOSPACE object.
        assertNotSame(Typeface.MONOSPACE, rowName.getTypeface());

        // A second Settings is opened to prove the choices were stored, not just kept in the first
        // activity's views.
        settings = openSettings(home);
        assertEquals("#FF0000", shown(settings, R.id.app_settings_color_spinner));
        assertEquals("#0000FF", shown(settings, R.id.system_bar_background_color_spinner));
        assertEquals("50", shown(settings, R.id.system_bar_color_transparency_spinner));
        assertEquals("50", shown(settings, R.id.bottom_bar_height));
        assertEquals("Left", shown(settings, R.id.app_settings_icons_location_spinner));
        assertEquals("20", shown(settings, R.id.tile_border_round_amount_spinner));
        assertEquals("18", shown(settings, R.id.tile_name_text_size));
        assertEquals("Digital", shown(settings, R.id.channel_name_font_spinner));
        assertTrue(box(settings, R.id.show_clock_within_system_bar).isChecked());
    }

    @Test
    public void drawerColumnsAndSideDecideWhereDrawersOpen() {
        // Tile 4 gets a second app, so clicking it has more than one app to offer.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(4, "app", "org.example.notes", null); // Video tile: Kodi + Notes
        Settings settings = openSettings(home);
        click(settings, R.id.show_appearance_options);
        // Idling a second lets delayed posts on the main looper run before the side spinner's
        // enabled state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner side = settings.findViewById(R.id.tile_drawer_location);
        assertFalse(side.isEnabled()); // the tile drawer starts as "Rows", which has no side
        choose(settings.findViewById(R.id.columns_in_tile_drawer), "2 Columns");
        // Once the tile drawer has columns, the side spinner is expected to become enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(side.isEnabled());
        choose(settings.findViewById(R.id.tile_drawer_location), "Left");
        choose(settings.findViewById(R.id.columns_in_app_drawer), "1 Column");
        save(settings);
        returnFrom(settings);

        // The app drawer's side was not changed, so it is expected in the right-hand placeholder.
        click(home, R.id.app_drawer_icon_container);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.right_of_screen_fragment_placeholder_20) instanceof AppDrawer_TileDrawer_ChannelIcon__fragment);
        // Clicks the view whose id is 4; with the tile drawer side set to Left it must open in the
        // left-hand placeholder.
        click(home, 4);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.left_of_screen_fragment_placeholder_40) instanceof AppDrawer_TileDrawer_ChannelIcon__fragment);

        settings = openSettings(home);
        assertEquals("2 Columns", shown(settings, R.id.columns_in_tile_drawer));
        assertEquals("Left", shown(settings, R.id.tile_drawer_location));
        assertEquals("1 Column", shown(settings, R.id.columns_in_app_drawer));
    }

    @Test
    public void pinAndItsOptions() {
        Settings settings = openSettings(home);
        click(settings, R.id.show_pin_options);
        ((EditText) settings.findViewById(R.id.admin_pin)).setText("1234");
        click(settings, R.id.app_drawer_pin);
        click(settings, R.id.hide_exit_option);
        // Ticking this opens a dialog that asks for the PIN; confirming 1234 stores
        // disable_forgot_pin as 1 straight away, before Settings is saved.
        click(settings, R.id.disable_forgot_pin);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1234");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new SharedPreference(settings).getInt("disable_forgot_pin"));
        save(settings);
        returnFrom(settings);

        click(home, R.id.app_drawer_icon_container);
        // The app drawer is PIN-protected now, so a PIN entry fragment opens instead of the
        // drawer.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.right_of_screen_fragment_placeholder_50) instanceof EnterPINFragment);
        click(home, R.id.settings_icon_container); // settings need no PIN
        // hide_exit_option was ticked, so the settings menu must not list Exit.
        assertFalse(labels(await(home, R.id.options)).contains("Exit"));

        settings = openSettings(home);
        EditText pin = settings.findViewById(R.id.admin_pin);
        assertEquals("1234", pin.getText().toString());
        assertTrue(box(settings, R.id.app_drawer_pin).isChecked());
        assertFalse(box(settings, R.id.settings_pin).isChecked());
        assertTrue(box(settings, R.id.disable_forgot_pin).isChecked());
        pin.setText("12345"); // a new PIN turns "disable forgot PIN" off
        assertFalse(box(settings, R.id.disable_forgot_pin).isChecked());
        // The preference is reset at once, not only when Settings is saved.
        assertEquals(0, new SharedPreference(settings).getInt("disable_forgot_pin"));
    }

    @Test
    public void startOnBootStartsTheHomeScreenOnceTicked() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        HomeScreen.idle();
        // The first broadcast comes before start_launcher_on_boot is ticked, so no activity may
        // start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Settings settings = openSettings(home);
        click(settings, R.id.start_launcher_on_boot);
        save(settings);
        returnFrom(settings);
        // Drops any activity queued by the Settings flow, so that only what the second broadcast
        // starts is read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        HomeScreen.idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledNewAndEditButtonsLeaveProfilesToSwitchTo() {
        SQLDatabase db = SQLDatabase.getInstance(home);
        // Creates a Kids profile, then switchProfile makes User current again, so Kids appears as
        // another profile to switch to.
        HomeActivityHelper.createNewProfileDBValues(db, new SharedPreference(home), "Kids", null, 0, home, 0, 0, 0, 0, 0, 0, "Centered app rows");
        db.switchProfile("User");
        Settings settings = openSettings(home);
        click(settings, R.id.disableNew_AND_EditButton);
        save(settings);
        returnFrom(settings);
        click(home, R.id.profile_icon_container);
        ViewGroup profiles = home.findViewById(R.id.profiles_container);
        String shown = "";
        for (int i = 0; i < profiles.getChildCount(); i++) {
            View item = profiles.getChildAt(i);
            // Only visible entries are collected, each followed by a comma, while every entry,
            // visible or not, must keep its edit control hidden.
            if (item.getVisibility() == View.VISIBLE) shown += ((TextView) item.findViewById(R.id.profile_item_name)).getText() + ",";
            assertNotEquals(View.VISIBLE, item.findViewById(R.id.profile_item_edit).getVisibility());
        }
        // Only the two profiles and Download profile remain visible once the new and edit buttons
        // are disabled.
        assertEquals("Kids,User,Download profile,", shown);
        click(profiles.getChildAt(0).findViewById(R.id.profile_item));
        // Clicking the first entry must still switch profiles.
        assertEquals("Kids", SQLDatabase.getCurrentlyLoadedProfileName());
    }

    /** an image picker's content: one PNG, holiday.png */
    public static class Pictures extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        /**
         * Returns one row, holiday.png with size 1000, whatever the URI or arguments.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"holiday.png", 1000});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same forest wallpaper asset, read-only.
            return ParcelFileDescriptor.open(new File("src/main/assets/wallpapers/_-dxi-_forest.png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Inserts, deletes and updates are not used by the picker flow here and change nothing.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void wallpapersAreClearedPickedAndAdded() {
        Settings settings = openSettings(home);
        click(settings, R.id.show_wallpaper_options);
        ((ViewGroup) settings.findViewById(R.id.wallpaper_options)).getChildAt(1).performClick(); // Clear all wallpapers
        assertEquals("[]", HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, new SQLDatabase(settings), 0).toString());
        click(settings, R.id.wallpaper_savedpath);
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_full_screen_fragment_placeholder) instanceof FilePicker_Fragment);
        // Adds Plum.png from the file picker; it is later stored as _-dxi-_plum.png.
        pick(settings, R.id.list, "Plum.png");
        pick(settings, R.id.list, "➕   Add Wallpaper"); // no app installed to pick an image with
        assertEquals("No app to pick an image with was found", toast());
        // With no picker app, no activity may be started for a result.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "org.example.gallery";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        // Serves the picked URI through Pictures under the same authority as the gallery package.
        Robolectric.setupContentProvider(Pictures.class, "org.example.gallery");
        pick(settings, R.id.list, "➕   Add Wallpaper");
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        // 105 is the request code Settings is expected to use for the image pick.
        assertEquals(105, chooser.requestCode);
        // Returns a content URI, as a picker would, for Settings to read through Pictures.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.example.gallery/holiday.png")));
        HomeScreen.idle();
        // The stored list keeps the order of adding: plum first, then the picked image as
        // /holiday.png.
        assertEquals("[_-dxi-_plum.png, /holiday.png]", HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, new SQLDatabase(settings), 0).toString());
        save(settings);
        assertEquals(1, returnFrom(settings).getIntExtra("int_wallpaperChanged", 0));
        // The first wallpaper added, plum, is expected to be the one loaded as background after
        // saving.
        assertEquals("_-dxi-_plum.png", new SQLDatabase(home).getIsLoadedWallpaperForBackground());
    }

}
