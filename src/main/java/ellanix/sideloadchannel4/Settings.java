/*
 * Shows the launcher's settings screen: onCreate loads each control's saved value, and my_finish
 * writes the controls back when the user leaves. Values come from two stores. One is the
 * SQLDatabase parameter table, read by key as text or int. The other is the SharedPreference
 * wrapper, holding int flags and the admin PIN string. Spinners are matched to stored text through
 * getIndex. Most edits stay only in the widgets until my_finish, which onBackPressed calls; it
 * saves, returns change flags in the result intent and finishes. The forgot-PIN box, the
 * primary-function box and button mapping save at once, mapping through AccServMapButton and a
 * local broadcast registered from onResume to onPause.
 */
package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;

public class Settings extends Activity {

    /**
     * Activity-typed reference to this screen, used where an Activity or Context is needed inside
     * anonymous listeners, such as the layout inflater and startActivity.
     */
    Activity context = this;
    /**
     * Parameter store that is read to fill the controls and written by my_finish; it is created in
     * onCreate only when the field is still null.
     */
    private SQLDatabase SQLDatabase;
    private Spinner tile_border_color_spinner;
    private Spinner system_bar_background_color_spinner;
    private Spinner tile_background_color_spinner;
    private Spinner columns_in_tile_drawer;
    private Spinner tile_border_color_size_spinner;
    private Spinner tile_drawer_location;
    private Spinner wallpaper_cycle_time;
    private Spinner reddit_refresh_cyle;
    private Spinner wallpaper_fade_time_spinner;
    private Spinner tile_border_round_amount_spinner;
    /**
     * Position the round-corner spinner held right after loading from the database; my_finish
     * compares the final position against it to decide int_tileRoundEdgesChanged.
     */
    private int tile_border_round_amount_spinner_previously_set_item;
    private Spinner tile_background_color_transparency_spinner;
    private Spinner system_bar_color_transparency_spinner;
    private Spinner app_settings_icons_location_spinner;
    private Spinner app_settings_color_spinner;
    private Spinner channel_name_color_spinner;
    private Spinner app_drawer_text_size;
    private Spinner channel_name_text_size;
    private Spinner bottom_bar_height;
    private Spinner tile_name_text_size;
    private Spinner channel_name_font_spinner;
    private Spinner tile_name_font_spinner;
    private Spinner display_app_name_when_viewing_drawers_spinner;
    private TextView requestDesktopSite_text;
    private TextView reddit_refresh_cyle_text;
    private TextView wallpaper_cycle_time_text;
    private CheckBox show_reddit_nsfw;
    private CheckBox requestDesktopSite;
    private CheckBox auto_focus_first_tile;
    private CheckBox disable_pulsing_tile_border;
    private CheckBox hide_apps_title_bar;
    private CheckBox disable_pulsing_widget_border;
    private CheckBox auto_hide_system_bar_icons;
    private CheckBox show_clock_within_system_bar;
    private CheckBox profiles_pin;
    private CheckBox disable_forgot_pin;
    private CheckBox app_drawer_pin;
    private CheckBox settings_pin;
    private CheckBox disable_long_click_menus;
    private CheckBox disable_long_click_on_home_screen_tiles;
    private CheckBox hide_exit_option;
    private CheckBox disableNew_AND_EditButton;
    private CheckBox use_included_browser;
    private CheckBox disable_button_primary_function;
    private CheckBox start_launcher_on_boot;
    private CheckBox showProfileSwitcherButton;
    private EditText admin_pin;
    private Spinner order_apps_within_tile;
    private Spinner columns_in_app_drawer;
    private int tile_border_color_spinner_previously_set_item;
    private Button show_pin_options;
    private Button show_appearance_options;
    private Button show_wallpaper_options;
    private Button show_map_button_options;
    private Button show_profile_options;
    private Button hide_apps;
    private Button import_configuration;
    private Button export_configuration;
    private Button clear_mapped_button;
    private Button reset_default_launcher;
    private Button accessibility_help_text;
    private TextView accessibility_help_text2;
    /**
     * Shows the key code currently mapped to open the launcher, or nothing when none is mapped;
     * tapping it starts capture of a new key.
     */
    private static TextView curent_mapped_button;
    private TextView note;
    private TextView wallpaper_savedpath;
    private TextView exported_configuration_path;
    private EditText profile_name;
    private FragmentManager mFragmentManager; //holds all the fragments
    private File SideloadChannel3_Directory;
    private File externalStoragePath;
    private ScrollView scroll;
    /**
     * Fallback gravity for the icons-location spinner, kept when the database returns an empty
     * App_Settings_Icons_Gravity.
     */
    String AppSettingsGravity = "Right";
    /**
     * True from a tap on curent_mapped_button until the next key broadcast arrives; the receiver
     * ignores broadcasts while it is false.
     */
    private boolean newButtonBeingAssignedToLaunchLauncher = false;
    /**
     * Listens for "my-keycode" local broadcasts carrying the pressed key; it is registered in
     * onResume and unregistered in onPause, so it only hears keys while this screen is in front.
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Static so the static FOCUS_BLOCK_DESCENDANTS can reach the settings tree without an
     * instance; it holds the view from the most recent onCreate.
     */
    private static LinearLayout settingsMainParent;
    private static RelativeLayout settingsMainParentRoot;
    private LinearLayout settings_center_fragment_placeholder_ll;
    private SharedPreference prefs;
    /**
     * 0 or 1, set to 1 once the wallpaper picker is opened or wallpapers are cleared, and returned
     * to the caller as the int_wallpaperChanged extra.
     */
    private int int_wallpaperChanged = 0;
    /**
     * 0 or 1, set by my_finish when the corner-rounding choice moved from its loaded position, and
     * returned as the int_tileRoundEdgesChanged extra.
     */
    private int int_tileRoundEdgesChanged = 0;
    private ArrayAdapter_Color myColorAdapter, myColorAdapter_with_transparent_and_theme_color;
    private ArrayAdapter_Color myAdapter_With_Transparent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape on every SDK level except API 26 (O), where the requested orientation
        // is left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.settings);
        prefs = new SharedPreference(getApplicationContext());

        // The field is null on a fresh instance, so this creates the store once per activity
        // object.
        if (SQLDatabase == null) {
            SQLDatabase = new SQLDatabase(getApplicationContext());
        }

        settingsMainParent = findViewById(R.id.settingsMainParent);
        profile_name = findViewById(R.id.profile_name);
        scroll = findViewById(R.id.scroll);
        wallpaper_savedpath = findViewById(R.id.wallpaper_savedpath);
        tile_border_color_spinner = findViewById(R.id.tile_border_color_spinner);
        system_bar_background_color_spinner = findViewById(R.id.system_bar_background_color_spinner);
        tile_background_color_transparency_spinner = findViewById(R.id.tile_background_color_transparency_spinner);
        system_bar_color_transparency_spinner = findViewById(R.id.system_bar_color_transparency_spinner);
        tile_background_color_spinner = findViewById(R.id.tile_background_color_spinner);
        tile_border_round_amount_spinner = findViewById(R.id.tile_border_round_amount_spinner);
        tile_border_color_size_spinner = findViewById(R.id.tile_border_color_size_spinner);

        channel_name_color_spinner = findViewById(R.id.channel_name_color_spinner);
        app_settings_color_spinner = findViewById(R.id.app_settings_color_spinner);

        app_drawer_text_size = findViewById(R.id.app_drawer_text_size);
        channel_name_text_size = findViewById(R.id.channel_name_text_size);
        tile_name_text_size = findViewById(R.id.tile_name_text_size);
        use_included_browser = findViewById(R.id.use_included_browser);
        settingsMainParentRoot = findViewById(R.id.settingsMainParentRoot);
        disableNew_AND_EditButton = findViewById(R.id.disableNew_AND_EditButton);
        reddit_refresh_cyle_text = findViewById(R.id.reddit_refresh_cyle_text);
        wallpaper_cycle_time_text = findViewById(R.id.wallpaper_cycle_time_text);
        settings_center_fragment_placeholder_ll = findViewById(R.id.settings_center_fragment_placeholder_ll);
        requestDesktopSite = findViewById(R.id.requestDesktopSite);
        requestDesktopSite_text = findViewById(R.id.requestDesktopSite_text);

        columns_in_app_drawer = findViewById(R.id.columns_in_app_drawer);
        order_apps_within_tile = findViewById(R.id.order_apps_within_tile);
        columns_in_tile_drawer = findViewById(R.id.columns_in_tile_drawer);
        tile_drawer_location = findViewById(R.id.tile_drawer_location);
        bottom_bar_height = findViewById(R.id.bottom_bar_height);
        wallpaper_cycle_time = findViewById(R.id.wallpaper_cycle_time);
        reddit_refresh_cyle = findViewById(R.id.reddit_refresh_cyle);
        curent_mapped_button = findViewById(R.id.curent_mapped_button);

        disable_button_primary_function = findViewById(R.id.disable_button_primary_function);
        start_launcher_on_boot = findViewById(R.id.start_launcher_on_boot);
        accessibility_help_text = findViewById(R.id.accessibility_help_text);
        app_settings_icons_location_spinner = findViewById(R.id.app_settings_icons_location_spinner);
        channel_name_font_spinner = findViewById(R.id.channel_name_font_spinner);
        tile_name_font_spinner = findViewById(R.id.tile_name_font_spinner);
        wallpaper_fade_time_spinner = findViewById(R.id.wallpaper_fade_time_spinner);

        accessibility_help_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessSettings();
            }
        });


        // A stored 0 means no key is mapped, so the label keeps its layout text; any other value
        // is shown as its number.
        if (prefs.getInt("keyToLoadLauncher") != 0) {
            curent_mapped_button.setText(String.valueOf(prefs.getInt("keyToLoadLauncher")));
        }
        // Starts capture of a new launcher key. The stored key is cleared to 0 first, so if no key
        // arrives the mapping stays cleared. The flag is raised and the service, if running, is
        // told to listen; mMessageReceiver finishes the job.
        curent_mapped_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newButtonBeingAssignedToLaunchLauncher = true;
                prefs.putIntInPreferences(0, "keyToLoadLauncher");
                curent_mapped_button.setText("");
                curent_mapped_button.setText(" --- Press a button within 3 seconds ---");
                if (AccServMapButton.instance != null) {
                    AccServMapButton.instance.listenForNewButton(true);
                }
            }
        });


        // The desktop-site checkbox is enabled only while use_included_browser is checked; when it
        // is unchecked the box is disabled and its label grayed. The listener below applies the
        // same rule on every toggle.
        if (prefs.getInt("use_included_browser") == 1) {
            use_included_browser.setChecked(true);
        } else {
            requestDesktopSite.setEnabled(false);
            requestDesktopSite_text.setTextColor(getResources().getColor(R.color.gray));
        }
        // The checked states loaded here are saved back by my_finish, except
        // disable_button_primary_function, which its own listener saves.
        if (prefs.getInt("requestDesktopSite") == 1) {
            requestDesktopSite.setChecked(true);
        }
        if (prefs.getInt("disableNew_AND_EditButton") == 1) {
            disableNew_AND_EditButton.setChecked(true);
        }
        if (prefs.getInt("disable_button_primary_function") == 1) {
            disable_button_primary_function.setChecked(true);
        }
        if (prefs.getInt("start_launcher_on_boot") == 1) {
            start_launcher_on_boot.setChecked(true);
        }

        disable_button_primary_function = findViewById(R.id.disable_button_primary_function);
        start_launcher_on_boot = findViewById(R.id.start_launcher_on_boot);
        // Saves the flag the moment the box changes, unlike most controls that wait for my_finish.
        // It then pushes the stored 0 or 1 to the running service so the change takes effect at
        // once.
        disable_button_primary_function.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (disable_button_primary_function.isChecked()) {
                    prefs.putIntInPreferences(1, "disable_button_primary_function");
                } else {
                    prefs.putIntInPreferences(0, "disable_button_primary_function");
                }
                if (AccServMapButton.instance != null) {
                    AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));
                }
            }
        });

        // Only toggles the enabled state of the desktop-site box and its label color; both
        // checkbox values are stored later by my_finish.
        use_included_browser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (use_included_browser.isChecked()) {
                    requestDesktopSite.setEnabled(true);
                    requestDesktopSite_text.setTextColor(getResources().getColor(R.color.White));
                } else {
                    requestDesktopSite.setEnabled(false);
                    requestDesktopSite_text.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        // Two adapters: the plain color list feeds the icon, channel-name and border color
        // spinners, and the list that has a transparent entry feeds the system bar and tile
        // background spinners.
        String[] color_names = getResources().getStringArray(R.array.colors);
        myColorAdapter = new ArrayAdapter_Color(this, android.R.layout.simple_spinner_item, color_names);
        String[] colors_with_transparent = getResources().getStringArray(R.array.colors_with_transparent);
        myAdapter_With_Transparent = new ArrayAdapter_Color(this, android.R.layout.simple_spinner_item, colors_with_transparent);
        app_settings_color_spinner.setAdapter(myColorAdapter);
        channel_name_color_spinner.setAdapter(myColorAdapter);
        tile_border_color_spinner.setAdapter(myColorAdapter);
        // getIndex returns 0 when the stored text matches no item, so an unknown or empty stored
        // color selects the first entry.
        tile_border_color_spinner.setSelection(getIndex(tile_border_color_spinner, String.valueOf(SQLDatabase.getParamValue("TileBorderColor"))));
        tile_border_color_spinner_previously_set_item = tile_border_color_spinner.getSelectedItemPosition();
        system_bar_background_color_spinner.setAdapter(myAdapter_With_Transparent);
        // An empty or "Transparent" stored value skips the lookup and leaves the spinner on the
        // position it had after setAdapter.
        if (!SQLDatabase.getParamValue("system_bar_background_color").equals("") && !SQLDatabase.getParamValue("system_bar_background_color").equals("Transparent") && SQLDatabase.getParamValue("system_bar_background_color") != null) {
            system_bar_background_color_spinner.setSelection(getIndex(system_bar_background_color_spinner, String.valueOf(SQLDatabase.getParamValue("system_bar_background_color"))));
        }
        tile_background_color_spinner.setAdapter(myAdapter_With_Transparent);
        if (!SQLDatabase.getParamValue("tile_background_color").equals("") && SQLDatabase.getParamValue("tile_background_color") != null) {
            tile_background_color_spinner.setSelection(getIndex(tile_background_color_spinner, String.valueOf(SQLDatabase.getParamValue("tile_background_color"))));
        } else {
            // With no stored tile color, the "#15181E" entry is looked up instead; if the list has
            // no such item getIndex falls back to position 0.
            tile_background_color_spinner.setSelection(getIndex(tile_background_color_spinner, "#15181E"));   //default color

        }
        // Int parameters are turned into text to match spinner items: a stored 3, for example,
        // selects the first item whose text equals "3", ignoring case.
        tile_background_color_transparency_spinner.setSelection(getIndex(tile_background_color_transparency_spinner, String.valueOf(SQLDatabase.getParamValueInt("tileTransparencyAmount"))));
        system_bar_color_transparency_spinner.setSelection(getIndex(system_bar_color_transparency_spinner, String.valueOf(SQLDatabase.getParamValueInt("systemBarTransparencyAmount"))));
        tile_border_round_amount_spinner.setSelection(getIndex(tile_border_round_amount_spinner, String.valueOf(SQLDatabase.getParamValueInt("roundTileCorners"))));
        tile_border_round_amount_spinner_previously_set_item = tile_border_round_amount_spinner.getSelectedItemPosition();
        tile_border_color_size_spinner.setSelection(getIndex(tile_border_color_size_spinner, String.valueOf(SQLDatabase.getParamValueInt("increaseBorderSize"))));
        app_settings_icons_location_spinner = findViewById(R.id.app_settings_icons_location_spinner);
        // An empty stored gravity keeps the "Right" fallback from the field.
        if (!SQLDatabase.getParamValue("App_Settings_Icons_Gravity").equals("")) {
            AppSettingsGravity = SQLDatabase.getParamValue("App_Settings_Icons_Gravity");
        }
        app_settings_icons_location_spinner.setSelection(getIndex(app_settings_icons_location_spinner, AppSettingsGravity));
        // Empty or "Default" font names skip the lookup, leaving the spinner on its initial item;
        // my_finish still writes whatever item is selected.
        if (SQLDatabase.getParamValue("ChannelNameFont") != null && !SQLDatabase.getParamValue("ChannelNameFont").equals("") && !SQLDatabase.getParamValue("ChannelNameFont").equals("Default")) {
            channel_name_font_spinner.setSelection(getIndex(channel_name_font_spinner, SQLDatabase.getParamValue("ChannelNameFont")));
        }
        if (SQLDatabase.getParamValue("TileNameFont") != null && !SQLDatabase.getParamValue("TileNameFont").equals("") && !SQLDatabase.getParamValue("TileNameFont").equals("Default")) {
            tile_name_font_spinner.setSelection(getIndex(tile_name_font_spinner, SQLDatabase.getParamValue("TileNameFont")));
        }
        wallpaper_fade_time_spinner.setSelection(getIndex(wallpaper_fade_time_spinner, String.valueOf(SQLDatabase.getParamValue("wallpaperFadeTime"))));
        // The label always shows the pick prompt, whatever wallpapers are already saved for the
        // profile.
        wallpaper_savedpath.setText("Click to select wallpaper(s)");

        app_settings_color_spinner.setSelection(getIndex(app_settings_color_spinner, String.valueOf(SQLDatabase.getParamValue("app_and_settings_icon_color"))));
        channel_name_color_spinner.setSelection(getIndex(channel_name_color_spinner, String.valueOf(SQLDatabase.getParamValue("channel_name_color"))));
        app_drawer_text_size.setSelection(getIndex(app_drawer_text_size, String.valueOf(SQLDatabase.getParamValue("textsize"))));
        columns_in_app_drawer.setSelection(getIndex(columns_in_app_drawer, String.valueOf(SQLDatabase.getParamValue("columns_in_app_drawer"))));
        // Stored 0 maps to "Alphabetically" and any other value to "Date/time added"; my_finish
        // writes 1 only for "Date/time added" and 0 otherwise.
        if (SQLDatabase.getParamValueInt("orderAppsByDate_insteadOfAlphabetically") == 0) {
            order_apps_within_tile.setSelection(getIndex(order_apps_within_tile, "Alphabetically"));
        } else {
            order_apps_within_tile.setSelection(getIndex(order_apps_within_tile, "Date/time added"));
        }
        // Stored 1 maps to "Left", anything else to "Right"; my_finish writes the same pair back.
        if (SQLDatabase.getParamValueInt("display_tile_drawer_on_left") == 1) {
            tile_drawer_location.setSelection(getIndex(tile_drawer_location, "Left"));
        } else {
            tile_drawer_location.setSelection(getIndex(tile_drawer_location, "Right"));
        }
        columns_in_tile_drawer.setSelection(getIndex(columns_in_tile_drawer, String.valueOf(SQLDatabase.getParamValue("columns_in_tile_drawer"))));
        // Choosing the "Rows" layout disables the tile drawer location spinner; any other choice
        // enables it again. Its value is still saved by my_finish either way.
        columns_in_tile_drawer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (columns_in_tile_drawer.getSelectedItem().toString().equals("Rows")) {
                    tile_drawer_location.setEnabled(false);
                } else {
                    tile_drawer_location.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        bottom_bar_height.setSelection(getIndex(bottom_bar_height, String.valueOf(SQLDatabase.getParamValue("bottom_bar_height"))));
        channel_name_text_size.setSelection(getIndex(channel_name_text_size, String.valueOf(SQLDatabase.getParamValue("channelNametextsize"))));
        wallpaper_cycle_time.setSelection(getIndex(wallpaper_cycle_time, String.valueOf(SQLDatabase.getParamValue("WallpaperCycleTime"))));
        reddit_refresh_cyle.setSelection(getIndex(reddit_refresh_cyle, String.valueOf(SQLDatabase.getParamValue("RedditRefreshCycleTime"))));
        tile_name_text_size.setSelection(getIndex(tile_name_text_size, String.valueOf(SQLDatabase.getParamValue("tileNametextsize"))));

        // Initial focus goes to the wallpaper options button so remote-control navigation starts
        // at the top section.
        show_wallpaper_options = findViewById(R.id.show_wallpaper_options);
        show_wallpaper_options.requestFocus();
        hide_apps = findViewById(R.id.hide_apps);
        clear_mapped_button = findViewById(R.id.clear_mapped_button);
        reset_default_launcher = findViewById(R.id.reset_default_launcher);
        // Opens the app list with checkboxes in the centre placeholder to pick apps to hide. Focus
        // is first blocked for the whole settings tree so the D-pad cannot wander into the
        // controls behind the list. The shared list of loaded apps is cleared so the fragment
        // builds a fresh one. The fragment manager is fetched once and reused.
        hide_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FOCUS_BLOCK_DESCENDANTS();
                HomeActivityHelper.clearPreviouslyLoadedApps();
                AppsListWithCheckBoxFragment FolderTileListFragment = new AppsListWithCheckBoxFragment();
                Bundle bundle = new Bundle();
                settings_center_fragment_placeholder_ll.setVisibility(View.VISIBLE);
                if (mFragmentManager == null) {
                    mFragmentManager = getFragmentManager();
                }
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                bundle.putString("rowID", "-2"); //indicate we are hiding apps
                bundle.putString("tileID", "-2"); //indicate we are hiding apps
                FolderTileListFragment.setArguments(bundle);
                mFragmentTransaction.replace(R.id.center_of_screen_fragment_placeholder_80, FolderTileListFragment);
                // Adding to the back stack lets Back pop the list; commitAllowingStateLoss commits
                // even if the activity state was already saved, without throwing.
                mFragmentTransaction.addToBackStack("addAppsToTile");
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Asks the caller to reset the default launcher: the launching intent is returned with
        // reset_default_launcher = 1 and RESULT_OK, and the screen finishes without calling
        // my_finish, so edits made in the controls are not written.
        reset_default_launcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("reset_default_launcher", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        show_pin_options = findViewById(R.id.show_pin_options);
        // Each show_* button reveals its hidden section once: it makes the section visible, drops
        // its own down-focus link so the D-pad goes into the section, scrolls a bit and stops
        // being clickable.
        show_pin_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.pin_options).setVisibility(View.VISIBLE);
                show_pin_options.setNextFocusDownId(View.NO_ID);
                HomeActivityHelper.scrollDownABit(scroll);
                show_pin_options.setClickable(false);
            }
        });

        show_appearance_options = findViewById(R.id.show_appearance_options);
        show_appearance_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
                show_appearance_options.setNextFocusDownId(View.NO_ID);
                show_appearance_options.setClickable(false);
            }
        });

        show_wallpaper_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.wallpaper_options).setVisibility(View.VISIBLE);
                // Unlike the other sections, wallpaper options are revealed without scrolling.
                show_wallpaper_options.setNextFocusDownId(View.NO_ID); //once wallpaper options is shown, the link to pull them up is no longer needed.
                show_wallpaper_options.setClickable(false);
            }
        });

        show_map_button_options = findViewById(R.id.show_map_button_options);
        show_map_button_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On first use the user must accept the accessibility explanation. ACCEPT stores 1
                // and opens the panel; DECLINE only cancels, so the next tap asks again.
                // clearMappedButton resets the flag to 0, so the dialog returns after a mapping is
                // cleared.
                if (prefs.getInt("HasAcceptedUsingAccessibility") == 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, AlertDialog.THEME_HOLO_DARK);
                    builder.setTitle("Accept accessibility use?");
                    builder.setMessage(getResources().getString(R.string.service_description));
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.alertdiag_layout, null);
                    builder.setView(dialogView);
                    builder.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            prefs.putIntInPreferences(1, "HasAcceptedUsingAccessibility");
                            openAccesibilityPanel();
                        }
                    });
                    builder.setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    openAccesibilityPanel();
                }
            }
        });

        clear_mapped_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMappedButton();
            }
        });

        admin_pin = findViewById(R.id.admin_pin);
        // The saved PIN is put in the field before the TextWatcher is added, so loading it cannot
        // trigger the watcher and reset disable_forgot_pin.
        if (prefs.getString("admin_pin") != null) {
            admin_pin.setText(prefs.getString("admin_pin"));
        }
        // Any edit that makes the field differ from the saved PIN unchecks disable_forgot_pin and
        // stores 0, so the lock has to be confirmed again against the new PIN. Example: saved
        // "1234", field edited to "12": the box is unchecked, which runs its listener's else
        // branch and shows the four-digit toast because the text is two characters long.
        admin_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (prefs.getString("admin_pin") != null) {
                    if (!admin_pin.getText().toString().equals(prefs.getString("admin_pin"))) {
                        disable_forgot_pin.setChecked(false);
                        prefs.putIntInPreferences(0, "disable_forgot_pin");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        show_reddit_nsfw = findViewById(R.id.show_reddit_nsfw);
        if (prefs.getInt("show_reddit_nsfw") == 1) {
            show_reddit_nsfw.setChecked(true);
        }

        app_drawer_pin = findViewById(R.id.app_drawer_pin);
        if (prefs.getInt("app_drawer_pin") == 1) {
            app_drawer_pin.setChecked(true);
        }
        settings_pin = findViewById(R.id.settings_pin);
        if (prefs.getInt("settings_pin") == 1) {
            settings_pin.setChecked(true);
        }
        profiles_pin = findViewById(R.id.profiles_pin);
        if (prefs.getInt("profiles_pin") == 1) {
            profiles_pin.setChecked(true);
        }
        disable_long_click_menus = findViewById(R.id.disable_long_click_menus);
        if (prefs.getInt("disable_long_click_menus") == 1) {
            disable_long_click_menus.setChecked(true);
        }
        disable_forgot_pin = findViewById(R.id.disable_forgot_pin);
        if (prefs.getInt("disable_forgot_pin") == 1) {
            disable_forgot_pin.setChecked(true);
        }
        // Checking the box is allowed only when the field holds at least four characters; a dialog
        // then asks for the PIN again. Unchecking, or checking with a short PIN, goes to the else
        // branch, which stores 0. Because setChecked fires this listener only when the state
        // really changes, the setChecked(false) calls in the dialog handlers re-enter here and
        // store 0 through the else branch.
        disable_forgot_pin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (admin_pin.getText().toString().length() >= 4 && isChecked) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, AlertDialog.THEME_HOLO_DARK);
                    builder.setTitle("Are you sure you want to disable the 'Forgot PIN' option?");
                    final EditText input = new EditText(getApplicationContext());
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    builder.setView(input);
                    input.setHint("Enter current PIN");
                    input.setHintTextColor(Color.LTGRAY);
                    input.setTextColor(Color.WHITE);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder.setView(input);
                    builder.setPositiveButton("Yes, I am sure!", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The typed PIN is compared with the field's current text, not the
                            // saved one. Example: field "1234", dialog "1234": the box stays
                            // checked, the flag is 1 and "1234" is saved. With dialog "4321" the
                            // box is unchecked, an "Incorrect PIN" toast shows and the flag is 0.
                            if (input.getText().toString().equals(admin_pin.getText().toString())) {
                                disable_forgot_pin.setChecked(true);
                                prefs.putIntInPreferences(1, "disable_forgot_pin");
                                prefs.putStringInPreferences(admin_pin.getText().toString(), "admin_pin");

                            } else {
                                disable_forgot_pin.setChecked(false);
                                Toast.makeText(getApplicationContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
                                prefs.putIntInPreferences(0, "disable_forgot_pin");
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            disable_forgot_pin.setChecked(false);
                            prefs.putIntInPreferences(0, "disable_forgot_pin");
                            dialog.cancel();
                        }
                    });
                    // Back or a tap outside answers "No" as well.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(final DialogInterface dialog) {
                            disable_forgot_pin.setChecked(false);
                        }
                    });
                    builder.show();

                } else {
                    // Reached on unchecking as well as on a failed check. The toast only appears
                    // when the PIN field is shorter than four characters, for example when
                    // checking with "12".
                    disable_forgot_pin.setChecked(false);
                    prefs.putIntInPreferences(0, "disable_forgot_pin");
                    if (admin_pin.getText().toString().length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please enter a 4 digit PIN.", Toast.LENGTH_SHORT).show();
                        disable_forgot_pin.setChecked(false);
                        prefs.putIntInPreferences(0, "disable_forgot_pin");
                    }
                }
            }
        });
        hide_exit_option = findViewById(R.id.hide_exit_option);
        if (prefs.getInt("hideExit") == 1) {
            hide_exit_option.setChecked(true);
        }
        auto_focus_first_tile = findViewById(R.id.auto_focus_first_tile);
        // These six checkboxes read from SQLDatabase rather than prefs, matching the store
        // my_finish writes them to.
        if (SQLDatabase.getParamValueInt("auto_focus_first_tile") == 1) {
            auto_focus_first_tile.setChecked(true);
        }
        disable_pulsing_tile_border = findViewById(R.id.disable_pulsing_tile_border);
        if (SQLDatabase.getParamValueInt("disableBorderPulse") == 1) {
            disable_pulsing_tile_border.setChecked(true);
        }
        hide_apps_title_bar = findViewById(R.id.hide_apps_title_bar);
        if (SQLDatabase.getParamValueInt("hide_apps_title_bar") == 1) {
            hide_apps_title_bar.setChecked(true);
        }
        disable_pulsing_widget_border = findViewById(R.id.disable_pulsing_widget_border);
        if (SQLDatabase.getParamValueInt("disableBorderPulseWidgets") == 1) {
            disable_pulsing_widget_border.setChecked(true);
        }
        show_clock_within_system_bar = findViewById(R.id.show_clock_within_system_bar);
        if (SQLDatabase.getParamValueInt("ShowClockInSystemBar") == 1) {
            show_clock_within_system_bar.setChecked(true);
        }
        auto_hide_system_bar_icons = findViewById(R.id.auto_hide_system_bar_icons);
        if (SQLDatabase.getParamValueInt("AutoHideSystemBarIcons") == 1) {
            auto_hide_system_bar_icons.setChecked(true);
        }
        display_app_name_when_viewing_drawers_spinner = findViewById(R.id.display_app_name_when_viewing_drawers);
        // Stored 0 selects "On focus", 1 selects "Never" and any other value selects "Always";
        // my_finish writes 0, 1 and 2 for those three choices.
        if (SQLDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0) {
            display_app_name_when_viewing_drawers_spinner.setSelection(getIndex(display_app_name_when_viewing_drawers_spinner, "On focus"));
        } else if (SQLDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 1) {
            display_app_name_when_viewing_drawers_spinner.setSelection(getIndex(display_app_name_when_viewing_drawers_spinner, "Never"));
        } else {
            display_app_name_when_viewing_drawers_spinner.setSelection(getIndex(display_app_name_when_viewing_drawers_spinner, "Always"));
        }

        disable_long_click_on_home_screen_tiles = findViewById(R.id.disable_long_click_on_home_screen_tiles);
        if (prefs.getInt("disable_long_click_on_tiles") == 1) {
            disable_long_click_on_home_screen_tiles.setChecked(true);
        }

        // Overrides D-pad movement out of the PIN field: up goes to show_reddit_nsfw and down to
        // app_drawer_pin. Only the key-down event is handled and consumed; other keys and key-up
        // return false, so the field handles them normally.
        admin_pin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    show_reddit_nsfw.requestFocus();
                    show_reddit_nsfw.requestFocusFromTouch();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    app_drawer_pin.requestFocus();
                    app_drawer_pin.requestFocusFromTouch();
                    return true;
                }
                return false;
            }
        });

        // Completes a key mapping started from curent_mapped_button. The extra "message" defaults
        // to 0 when absent, and 0 clears the mapping, which also resets the accessibility consent
        // flag. Any other code, such as 100, is shown and stored as keyToLoadLauncher = 100.
        // Either way the flag drops and the service stops listening, so later broadcasts are
        // ignored until the next tap.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (newButtonBeingAssignedToLaunchLauncher) {
                    // Get extra data included in the Intent
                    int keyCode = intent.getIntExtra("message", 0);
                    if (keyCode == 0) {
                        clearMappedButton();
                    } else {
                        curent_mapped_button.setText(String.valueOf(keyCode));
                    }
                    prefs.putIntInPreferences(keyCode, "keyToLoadLauncher");
                    newButtonBeingAssignedToLaunchLauncher = false; //no longer the mapped APP buttons job to map new buttons.
                    if (AccServMapButton.instance != null) {
                        AccServMapButton.instance.listenForNewButton(false);
                    }
                }

            }
        };


    }

    /**
     * Called after consent. If AccServMapButton is not enabled as an accessibility service, it
     * shows the help button and routes focus down to it. Otherwise it reveals the mapping section,
     * routes focus to curent_mapped_button, scrolls, and makes the opener one-shot.
     */
    public void openAccesibilityPanel() {

        if (!HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class)) {
            accessibility_help_text.setVisibility(View.VISIBLE);
            show_map_button_options.setNextFocusDownId(findViewById(R.id.accessibility_help_text).getId());
        } else {
            show_map_button_options.setNextFocusDownId(findViewById(R.id.curent_mapped_button).getId());
            findViewById(R.id.map_button_options).setVisibility(View.VISIBLE);
            HomeActivityHelper.scrollDownABit(scroll);
            show_map_button_options.setClickable(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 105 with RESULT_OK and non-null data is handled, and the image data is
        // passed to RetrieveImageFromStorage. Other results, including the request code 0 used
        // when opening system settings, are ignored.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 105:
                        HomeActivityHelper.RetrieveImageFromStorage(data, 105, getApplicationContext());
                        break;
                }
            }
        }
    }


    /**
     * Static so other classes can stop focus entering the settings controls, for example while a
     * fragment sits on top. It does nothing when no settings screen has set settingsMainParent
     * yet.
     */
    public static void FOCUS_BLOCK_DESCENDANTS() {
        if (settingsMainParent != null) {
            settingsMainParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }


    /**
     * Opens the system accessibility settings so the user can enable the service. It hides the
     * help button and returns focus to the map-button opener first, so focus lands there on
     * return. The accessibility screen is opened only when the first matching activity's
     * description contains "Settings$AccessibilitySettingsActivity"; otherwise the general
     * settings screen opens.
     */
    private void openAccessSettings() {
        Intent accessibilitySettingsIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, null);
        List<ResolveInfo> accessibilitySettingsActivities = getPackageManager().queryIntentActivities(accessibilitySettingsIntent, 0);
        accessibility_help_text.setVisibility(View.GONE);
        show_map_button_options.requestFocus();
        show_map_button_options.requestFocusFromTouch();

        // Fall back to the general settings screen when no accessibility settings activity resolves
        if (!accessibilitySettingsActivities.isEmpty() && accessibilitySettingsActivities.get(0).toString().contains("Settings$AccessibilitySettingsActivity")) {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivityForResult(i, 0);
            }
        } else {
            Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivityForResult(i, 0);
        }
    }


    /**
     * Removes the launcher key mapping. The stored key becomes 0 and the consent flag becomes 0,
     * so the accessibility dialog is shown again next time. The running service, if any, is told
     * the key is now 0.
     */
    private void clearMappedButton() {
        curent_mapped_button.setText("");
        prefs.putIntInPreferences(0, "keyToLoadLauncher");
        prefs.putIntInPreferences(0, "HasAcceptedUsingAccessibility");
        if (AccServMapButton.instance != null) {
            AccServMapButton.instance.keyToLoadLauncher(0);
        }
    }

    @Override
    public void onBackPressed() {
        my_finish(null);
    }

    /**
     * Scans items in order and returns the first position whose text equals myString ignoring
     * case, so "right" matches "Right". When nothing matches, including an empty spinner, it
     * returns 0, which selects the first item.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Flags the wallpaper as changed as soon as the picker opens, even if no file ends up chosen.
     * The picker fills the full-screen placeholder and is added to the back stack so Back closes
     * it.
     */
    public void pickWallpaper(View v) {
        int_wallpaperChanged = 1;
        FilePicker_Fragment newFragment = new FilePicker_Fragment();
        Bundle b = new Bundle();
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.settings_full_screen_fragment_placeholder, newFragment);
        mFragmentTransaction.addToBackStack("pickWallpapers");
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Deletes every wallpaper of the currently loaded profile at once, not at my_finish, and flags
     * the change so the caller is told on exit.
     */
    public void ClearWallpaper(View v) {
        int_wallpaperChanged = 1;
        Toast.makeText(getApplicationContext(), "All wallpapers for this profile have been cleared", Toast.LENGTH_SHORT).show();
        SQLDatabase.deleteAllWallpapersForProfile(SQLDatabase.getCurrentLoadedProfileID());
        wallpaper_savedpath.setText(getApplicationContext().getResources().getString(R.string.click_to_set_wallpaper));
    }

    @Override
    protected void onStop() {
        // Stops the service from waiting for a key whenever the screen is no longer visible, so a
        // pending capture does not outlive the screen.
        if (AccServMapButton.instance != null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause, so key broadcasts reach this
        // screen only while it is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("my-keycode"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A capture started but not finished is abandoned here;
        // newButtonBeingAssignedToLaunchLauncher itself is not reset.
        if (AccServMapButton.instance != null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        // Repeats the stop in case the service is still listening when the activity is destroyed.
        if (AccServMapButton.instance != null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        super.onDestroy();
    }

    /**
     * Writes every control back to its store and returns to the caller. The icon and channel-name
     * color spinners store only the text from the last '#' onward: an item "Name #A1B2C3" is saved
     * as "#A1B2C3". The other color spinners store the item's full text.
     */
    public void my_finish(View v) {
        SQLDatabase.updateParamValue("app_and_settings_icon_color", app_settings_color_spinner.getSelectedItem().toString().substring(app_settings_color_spinner.getSelectedItem().toString().lastIndexOf("#")));
        SQLDatabase.updateParamValue("channel_name_color", channel_name_color_spinner.getSelectedItem().toString().substring(channel_name_color_spinner.getSelectedItem().toString().lastIndexOf("#")));

        SQLDatabase.updateParamValue("TileBorderColor", tile_border_color_spinner.getSelectedItem().toString());
        SQLDatabase.updateParamValue("system_bar_background_color", String.valueOf(system_bar_background_color_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("tile_background_color", String.valueOf(tile_background_color_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("wallpaperFadeTime", String.valueOf(wallpaper_fade_time_spinner.getSelectedItem().toString()));
        // Checkbox states are written to SQLDatabase as the strings "1" or "0", the same keys
        // onCreate reads with getParamValueInt.
        if (auto_focus_first_tile.isChecked()) {
            SQLDatabase.updateParamValue("auto_focus_first_tile", "1");
        } else {
            SQLDatabase.updateParamValue("auto_focus_first_tile", "0");
        }
        if (disable_pulsing_tile_border.isChecked()) {
            SQLDatabase.updateParamValue("disableBorderPulse", "1");
        } else {
            SQLDatabase.updateParamValue("disableBorderPulse", "0");
        }
        if (hide_apps_title_bar.isChecked()) {
            SQLDatabase.updateParamValue("hide_apps_title_bar", "1");
        } else {
            SQLDatabase.updateParamValue("hide_apps_title_bar", "0");
        }
        if (disable_pulsing_widget_border.isChecked()) {
            SQLDatabase.updateParamValue("disableBorderPulseWidgets", "1");
        } else {
            SQLDatabase.updateParamValue("disableBorderPulseWidgets", "0");
        }
        if (show_clock_within_system_bar.isChecked()) {
            SQLDatabase.updateParamValue("ShowClockInSystemBar", "1");
        } else {
            SQLDatabase.updateParamValue("ShowClockInSystemBar", "0");
        }
        if (auto_hide_system_bar_icons.isChecked()) {
            SQLDatabase.updateParamValue("AutoHideSystemBarIcons", "1");
        } else {
            SQLDatabase.updateParamValue("AutoHideSystemBarIcons", "0");
        }
        if (display_app_name_when_viewing_drawers_spinner.getSelectedItem().toString().equals("On focus")) {
            SQLDatabase.updateParamValue("display_icon_only_when_viewing_tiles", "0");
        } else if (display_app_name_when_viewing_drawers_spinner.getSelectedItem().toString().equals("Never")) {
            SQLDatabase.updateParamValue("display_icon_only_when_viewing_tiles", "1");
        } else {
            SQLDatabase.updateParamValue("display_icon_only_when_viewing_tiles", "2");
        }
        // The corner-rounding value is always written, but the change flag is only raised when the
        // position differs from the one recorded after loading: loaded at position 2 and left
        // there gives 0; moved to 4 gives 1.
        SQLDatabase.updateParamValue("roundTileCorners", String.valueOf(tile_border_round_amount_spinner.getSelectedItem().toString()));
        if (tile_border_round_amount_spinner.getSelectedItemPosition() != tile_border_round_amount_spinner_previously_set_item) {
            int_tileRoundEdgesChanged = 1;
        }
        SQLDatabase.updateParamValue("tileTransparencyAmount", String.valueOf(tile_background_color_transparency_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("systemBarTransparencyAmount", String.valueOf(system_bar_color_transparency_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("increaseBorderSize", String.valueOf(tile_border_color_size_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("App_Settings_Icons_Gravity", String.valueOf(app_settings_icons_location_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("ChannelNameFont", String.valueOf(channel_name_font_spinner.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("TileNameFont", String.valueOf(tile_name_font_spinner.getSelectedItem().toString()));

        SQLDatabase.updateParamValue("textsize", app_drawer_text_size.getSelectedItem().toString());
        SQLDatabase.updateParamValue("columns_in_app_drawer", columns_in_app_drawer.getSelectedItem().toString());
        if (order_apps_within_tile.getSelectedItem().toString().equals("Date/time added")) {
            SQLDatabase.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "1");
        } else {
            SQLDatabase.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "0");
        }
        if (tile_drawer_location.getSelectedItem().toString().equals("Left")) {
            SQLDatabase.updateParamValue("display_tile_drawer_on_left", "1");
        } else {
            SQLDatabase.updateParamValue("display_tile_drawer_on_left", "0");
        }
        SQLDatabase.updateParamValue("columns_in_tile_drawer", columns_in_tile_drawer.getSelectedItem().toString());
        SQLDatabase.updateParamValue("bottom_bar_height", String.valueOf(bottom_bar_height.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("WallpaperCycleTime", String.valueOf(wallpaper_cycle_time.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("RedditRefreshCycleTime", String.valueOf(reddit_refresh_cyle.getSelectedItem().toString()));
        SQLDatabase.updateParamValue("channelNametextsize", channel_name_text_size.getSelectedItem().toString());
        SQLDatabase.updateParamValue("tileNametextsize", tile_name_text_size.getSelectedItem().toString());

        // These flags go to SharedPreference as ints, matching the prefs.getInt reads in onCreate.
        // disable_forgot_pin and disable_button_primary_function are not written here because
        // their listeners save them immediately.
        if (use_included_browser.isChecked()) {
            prefs.putIntInPreferences(1, "use_included_browser");
        } else {
            prefs.putIntInPreferences(0, "use_included_browser");
        }
        if (requestDesktopSite.isChecked()) {
            prefs.putIntInPreferences(1, "requestDesktopSite");
        } else {
            prefs.putIntInPreferences(0, "requestDesktopSite");
        }
        if (start_launcher_on_boot.isChecked()) {
            prefs.putIntInPreferences(1, "start_launcher_on_boot");
        } else {
            prefs.putIntInPreferences(0, "start_launcher_on_boot");
        }

        if (disableNew_AND_EditButton.isChecked()) {
            prefs.putIntInPreferences(1, "disableNew_AND_EditButton");
        } else {
            prefs.putIntInPreferences(0, "disableNew_AND_EditButton");
        }
        if (show_reddit_nsfw.isChecked()) {
            prefs.putIntInPreferences(1, "show_reddit_nsfw");
        } else {
            prefs.putIntInPreferences(0, "show_reddit_nsfw");
        }

        // The PIN field text is saved as is, so an empty field stores an empty string.
        prefs.putStringInPreferences(admin_pin.getText().toString(), "admin_pin");
        if (app_drawer_pin.isChecked()) {
            prefs.putIntInPreferences(1, "app_drawer_pin");
        } else {
            prefs.putIntInPreferences(0, "app_drawer_pin");
        }
        if (settings_pin.isChecked()) {
            prefs.putIntInPreferences(1, "settings_pin");
        } else {
            prefs.putIntInPreferences(0, "settings_pin");
        }

        if (profiles_pin.isChecked()) {
            prefs.putIntInPreferences(1, "profiles_pin");
        } else {
            prefs.putIntInPreferences(0, "profiles_pin");
        }
        if (disable_long_click_menus.isChecked()) {
            prefs.putIntInPreferences(1, "disable_long_click_menus");
        } else {
            prefs.putIntInPreferences(0, "disable_long_click_menus");
        }
        if (disable_long_click_on_home_screen_tiles.isChecked()) {
            prefs.putIntInPreferences(1, "disable_long_click_on_tiles");
        } else {
            prefs.putIntInPreferences(0, "disable_long_click_on_tiles");
        }
        if (hide_exit_option.isChecked()) {
            prefs.putIntInPreferences(1, "hideExit");
        } else {
            prefs.putIntInPreferences(0, "hideExit");
        }
        // The launching intent is reused as the result, carrying both change flags, with
        // RESULT_OK; the caller reads the extras to decide what to refresh.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("int_wallpaperChanged", int_wallpaperChanged);
        returnIntent.putExtra("int_tileRoundEdgesChanged", int_tileRoundEdgesChanged);
        setResult(Activity.RESULT_OK, returnIntent);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }


}
