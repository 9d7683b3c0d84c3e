/*
 * Shows one list of options in a dialog-style view and turns a click on an option into a call on
 * the host activity or on another fragment. The list is chosen by the "whichMenu" argument.
 * onCreate reads the arguments into fields, onCreateView builds list_options for that menu along
 * with an adapter over it, and onViewCreated attaches the adapter, the listeners and focus. The
 * selection and focus listeners share mSelectedItem with the adapter's getView to decide which row
 * is highlighted. The click listener looks up the clicked entry by position and matches its name
 * against the strings used when the list was built.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform android.app.Fragment. The click branches reach their targets by casting getActivity()
 * to HomeActivity, so it has to be hosted by that activity.
 */
public class OptionsFragment extends Fragment {

    /**
     * Looked up from custom_dialog_white in onCreateView.
     */
    private TextView helpText, textLargeTop, textLargeMedium;
    /**
     * Menu entries in display order. getView and onItemClick both index this same list by adapter
     * position, so its order must stay as built once the adapter wraps it.
     */
    private List<ArrayAdapter_text_icon_banner> list_options;
    /**
     * Built in onCreateView over list_options. The selection and focus listeners call
     * notifyDataSetChanged on it so getView runs again and moves the highlight.
     */
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * The ListView that shows the menu. getView reads its selected position to decide on the
     * highlight, and onViewCreated gives it focus.
     */
    private ListView options;
    // 1- or menu 1 (add stuff menu)
    // 2- or menu 2 (edit stuff menu)
    // 3- or menu 3 (main menu)
    // 4- edit row menu
    // 5- set/change channel icon
    // 6- choose image source for a tile
    // 7- Create tile from icon pack
    // 8- edit widget menu
    // 9- add widget menu
    // 14- choose installed widget (TV)
    // 15- choose new row/reddit
    // 16- next, previous, download
    // 17- next, download
    // 18- previous, download
    // 19- download
    // 20- choose included image for new profile
    int whichMenu;
    /**
     * Both come from the arguments as strings. Several click branches run Integer.parseInt on
     * them, so for those menus they must hold decimal integers. onCreate replaces a missing or
     * empty tileID with "0".
     */
    private String rowID, tileID;
    /**
     * Read only when building menu 3. The value "1" turns the first entry into "Close admin mode";
     * any other value gives "Open admin mode".
     */
    String EditModeEnabled;
    /**
     * The field has the same name as its class. In expressions such as
     * SQLDatabase.getRowType(...), Java resolves the simple name to this field rather than to the
     * type.
     */
    private SQLDatabase SQLDatabase;
    /**
     * Created in onCreate. Read only for "hideExit" when the main menu is built.
     */
    private SharedPreference prefs;
    /**
     * The first two come from Bundle.getInt, which yields 0 when the key is absent. isChannelIcon
     * is parsed from a string argument and stays 0 when that argument is missing. isChannelIcon is
     * forwarded only by the icon-pack menu (7).
     */
    private int IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile, isChannelIcon;
    /**
     * mSelectedItem is the row to highlight, with -1 meaning none. mLastSelectedItem keeps it
     * while the list is unfocused. Both start at 0, so row 0 can be highlighted before any
     * selection event if the ListView also reports position 0 as selected.
     */
    private int mSelectedItem, mLastSelectedItem;
    /**
     * tileDimension comes from the arguments and is forwarded to the image-source calls. editMode
     * keeps whichever admin-mode label menu 3 showed, so the click handler can match it by value.
     */
    String tileDimension, editMode;

    /**
     * Fragments are re-created through a public no-argument constructor, so every input arrives
     * through the arguments Bundle rather than constructor parameters.
     */
    public OptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All argument reads share one try block. Example: if "whichMenu" is missing or is not a
        // number, parseInt throws, the exception is only logged, and whichMenu stays 0. No menu
        // branch matches 0, so the list is empty and clicks do nothing. The fields after the
        // failing line keep their defaults.
        try {
            prefs = new SharedPreference(getContext());
            // The database helper is created only when the field is still unset, so it is not
            // replaced if onCreate runs again on the same instance.
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
            // The menu number is stored as a string argument, not an int, so it is parsed here.
            whichMenu = Integer.parseInt(getArguments().getString("whichMenu"));
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");
            // Defaulting to "0" means later Integer.parseInt(tileID) calls receive a number even
            // when no tile was passed.
            if (tileID == null || tileID.equals("")) {
                tileID = "0";
            }
            EditModeEnabled = getArguments().getString("EditModeEnabled");
            tileDimension = getArguments().getString("tileDimension");

            createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");
            IsTile_0__IsChannelIcon_1__IsProfileImage_2 = getArguments().getInt("IsTile_0__IsChannelIcon_1__IsProfileImage_2");

            // Only parsed when present, because parseInt would throw on a null string.
            if (getArguments().getString("isChannelIcon")!=null){
                isChannelIcon = Integer.parseInt(getArguments().getString("isChannelIcon"));
            }

        } catch (Exception e) {
            // The caught exception goes only to the debug log under the "DXITag" tag.
            Log.d("DXITag", "120: " + e);
        }
    }

    /**
     * Fills list_options for the current whichMenu and creates the adapter, but does not attach
     * it. onViewCreated does that once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_white, container, false);
        options = v.findViewById(R.id.options);
        helpText = v.findViewById(R.id.helpText);
        textLargeTop = v.findViewById(R.id.textLargeTop);
        textLargeMedium = v.findViewById(R.id.textLargeMedium);

        list_options = new ArrayList<>();
        // This first entry is filled by the first item of whichever branch runs. Each later item
        // gets a fresh object, because list_options holds references, and editing one object again
        // would change rows that are already added. Branches 16 to 19 create their own object
        // first and leave this one unused.
        ArrayAdapter_text_icon_banner option = new ArrayAdapter_text_icon_banner();

        if (whichMenu == 1) {
            // The click handler matches on name, not label. Labels can be reworded freely, but
            // each name must stay equal to the string compared in addClickListener.
            option.label = "Application";
            option.name = "Application";
            option.icon = getResources().getDrawable(R.drawable.app_drawer_add_application);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Custom tile";
            option.name = "Custom tile";
            option.icon = getResources().getDrawable(R.drawable.custom_tile);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Widget";
            option.name = "Widget";
            option.icon = getResources().getDrawable(R.drawable.add_widget);
            list_options.add(option);
        } else if (whichMenu == 2) {
            option.label = "Edit tile";
            option.name = "Edit tile";
            option.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Move tile";
            option.name = "Move tile";
            option.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Delete tile";
            option.name = "Delete tile";
            option.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Row options";
            option.name = "Row options";
            option.icon = getResources().getDrawable(R.drawable.edit_profile);
            list_options.add(option);
        } else if (whichMenu == 3) {
            // main menu

            editMode = "Open admin mode";
            // Both labels lead to the same click branch, because the handler compares against
            // editMode rather than a fixed string.
            if (EditModeEnabled.equals("1")) {
                editMode = "Close admin mode";
            }
            option.label = editMode;
            option.name = editMode;
            option.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Profiles";
            option.name = "Profiles";
            option.icon = getResources().getDrawable(R.drawable.profile);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "App settings";
            option.name = "App settings";
            option.icon = getResources().getDrawable(R.drawable.app_settings);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Android settings";
            option.name = "Android settings";
            option.icon = getResources().getDrawable(R.drawable.android_settings);
            list_options.add(option);

            // show up the notifications option only on android tv, otherwise it would show up on phones, which does not make sense
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
                    HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = "Notifications";
                option.name = "Notifications";
                option.icon = getResources().getDrawable(R.drawable.notifications);
                list_options.add(option);
            }

            // Help and Exit are added together, and only when the "hideExit" preference reads 0.
            if (prefs.getInt("hideExit") == 0) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = "Help";
                option.name = "Help";
                option.icon = getResources().getDrawable(R.drawable.android_settings);
                list_options.add(option);

                option = new ArrayAdapter_text_icon_banner();
                option.label = "Exit";
                option.name = "Exit";
                option.icon = getResources().getDrawable(R.drawable.exit_application);
                list_options.add(option);
            }

        } else if (whichMenu == 4) {
            option.label = "Edit row";
            option.name = "Edit row";
            option.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Move row";
            option.name = "Move row";
            option.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Delete row";
            option.name = "Delete row";
            option.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(option);

            // Menu 4 needs rowID to parse as an int. "Add item to row" is hidden for reddit rows,
            // so its click branch is only reachable for other row types, a row with no stored
            // type among them.
            if (!"reddit".equals(SQLDatabase.getRowType(Integer.parseInt(rowID)))) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = "Add item to row";
                option.name = "Add item to row";
                option.icon = getResources().getDrawable(R.drawable.additem);
                list_options.add(option);
            }

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Add new row";
            option.name = "Add new row";
            option.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(option);
        } else if (whichMenu == 5 || whichMenu == 6) {
            // 5- set/change channel icon
            // 6- choose image source for a tile

            option.label = "Included icon";
            // Menus 5 and 6 share these five entries. The click handler then treats them
            // differently depending on whichMenu.
            option.name = "Included icon";
            option.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Application icon";
            option.name = "Application icon";
            option.icon = getResources().getDrawable(R.drawable.app_drawer_add_application);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Icon pack";
            option.name = "Icon pack";
            option.icon = getResources().getDrawable(R.drawable.icon_pack);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Local image";
            option.name = "Local image";
            option.icon = getResources().getDrawable(R.drawable.local_image);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Image URL";
            option.name = "Image URL";
            option.icon = getResources().getDrawable(R.drawable.image_url);
            list_options.add(option);

            // Only the channel-icon menu gets "No image". Its click clears the icon with a
            // transparent drawable.
            if (whichMenu == 5) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = "No image";
                option.name = "No image";
                option.icon = getResources().getDrawable(R.drawable.no_image);
                list_options.add(option);
            }
        } else if (whichMenu == 7) {
            // Collects activities that answer any of several launcher-theme intent actions.
            // GET_META_DATA asks the package manager to include each activity's meta-data in the
            // results.
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            List<ResolveInfo> iconPackActivities = new ArrayList<>();
            // An icon pack may answer several of these launcher theme actions, so the same package
            // can appear more than once in iconPackActivities. The loop below keeps only the first
            // entry per package.
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA));
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA));
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("mobi.bbase.ahome.THEME"), PackageManager.GET_META_DATA));
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("com.rogro.GDE.THEME.1"), PackageManager.GET_META_DATA));
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("com.android.dxtop.launcher.THEME"), PackageManager.GET_META_DATA));
            iconPackActivities.addAll(packageManager.queryIntentActivities(new Intent("com.fede.launcher.THEME_ICONPACK"), PackageManager.GET_META_DATA));


            List<ApplicationInfo> iconApps = new ArrayList<>();

            // Package names already added. Example: a pack answering two of the actions appears
            // twice in iconPackActivities. The first match adds it here and to the list, and the
            // second is skipped by the contains check.
            ArrayList<String> iconPackNames = new ArrayList<>();
            for (ResolveInfo app : iconPackActivities) {
                if (!iconPackNames.contains(app.activityInfo.packageName)) // remove duplicate icon packs
                {
                    iconPackNames.add(app.activityInfo.packageName);

                    option = new ArrayAdapter_text_icon_banner();
                    // The label shows the activity's display label. name holds the package name,
                    // which the menu 7 click hands to CreateTileFromIconPackFragment.
                    option.label = app.activityInfo.loadLabel(packageManager).toString();
                    option.name = app.activityInfo.packageName;
                    // getApplicationIcon throws NameNotFoundException for an unknown package. In
                    // that case the generic icon-pack drawable is used so the entry still appears.
                    try {
                        option.icon = getContext().getPackageManager().getApplicationIcon(app.activityInfo.packageName);
                    } catch (Exception e) {
                        option.icon = getResources().getDrawable(R.drawable.icon_pack);
                    }
                    list_options.add(option);
                }
            }

            // With no packs found, one placeholder entry is shown. Its name "NoIconPacksInstalled"
            // is skipped by the click handler.
            if (iconPackNames.isEmpty()) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = "No icon packs installed";
                option.name = "NoIconPacksInstalled";
                option.icon = getResources().getDrawable(R.drawable.icon_pack);
                list_options.add(option);
            }
        } else if (whichMenu == 8) {
            // Mirrors menu 2 for widgets. The names differ so the click handler can tell them
            // apart, except "Row options", which both menus handle the same way.
            option.label = "Edit widget";
            option.name = "Edit widget";
            option.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Move widget";
            option.name = "Move widget";
            option.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Delete widget";
            option.name = "Delete widget";
            option.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Row options";
            option.name = "Row options";
            option.icon = getResources().getDrawable(R.drawable.edit_profile);
            list_options.add(option);
        } else if (whichMenu == 9) {
            // For the clocks, name differs from label. The analog entries share the
            // "Analogclockwidget-" prefix, which the click handler matches with startsWith and
            // then passes the whole name on as the widget type.
            option.label = "Digital clock";
            option.name = "Clock";
            option.icon = getResources().getDrawable(R.drawable.digital_clock_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Digital clock with date";
            option.name = "Clock with date";
            option.icon = getResources().getDrawable(R.drawable.digital_clock_with_date_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Analog clock - outer ring";
            option.name = "Analogclockwidget-outerring";
            option.icon = getResources().getDrawable(R.drawable.clock_face_outer_ring_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Analog clock - hour notches";
            option.name = "Analogclockwidget-hournotches";
            option.icon = getResources().getDrawable(R.drawable.clock_face_hour_notches_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Analog clock - hours";
            option.name = "Analogclockwidget-hours";
            option.icon = getResources().getDrawable(R.drawable.clock_face_hours_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Analog clock - hands";
            option.name = "Analogclockwidget-hands";
            option.icon = getResources().getDrawable(R.drawable.clock_face_hours_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Analog clock - full";
            option.name = "Analogclockwidget-full";
            option.icon = getResources().getDrawable(R.drawable.clock_face_full_png);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Installed widget";
            option.name = "Installed widget";
            option.icon = getResources().getDrawable(R.drawable.add_widget);
            list_options.add(option);
        } else if (whichMenu == 14) {
            // Adds one entry per installed widget provider. name holds the provider's
            // ComponentName string, which is passed back to chooseInstalledWidgetTV on click.
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getContext());
            List<AppWidgetProviderInfo> appWidgets=mAppWidgetManager.getInstalledProviders();
            for (AppWidgetProviderInfo widget : appWidgets) {
                option = new ArrayAdapter_text_icon_banner();
                option.label = widget.label; // app name
                option.name = widget.provider.toString(); // provider

                // configurable widgets also keep the name of their configure activity
                if (widget.configure!=null) {
                    // Set only for providers that declare a configure activity. It travels with
                    // the provider name in the menu 14 click.
                    option.ConfigureWidgetName = widget.configure.toString();
                }

                option.icon = widget.loadIcon(getContext(), widget.icon); // icon

                option.checkbox = 0; // not checked
                list_options.add(option);
            }
        } else if (whichMenu == 15) {
            // new row/reddit
            option.label = "Add tile/app row";
            // "Add tile/app row" starts a new row with no ids, while "Add subreddit" passes the
            // current rowID and tileID.
            option.name = "Add tile/app row";
            option.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Add subreddit";
            option.name = "Add subreddit";
            option.icon = getResources().getDrawable(R.drawable.image_url);
            list_options.add(option);

        } else if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
            // 16- next, previous, download
            // 17- next, download
            // 18- previous, download
            // 19- download

            if (whichMenu == 16 || whichMenu == 17) {
                //next
                option = new ArrayAdapter_text_icon_banner();
                // Menus 16 to 19 differ only in which navigation entries appear. Example: 17 gives
                // [Next, Download] and 18 gives [Previous, Download]. 19 gives Download alone, and
                // 16 gives all three.
                option.label = "Next";
                option.name = "Next";
                option.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(option);
            }
            if (whichMenu == 16 || whichMenu == 18) {
                //previous
                option = new ArrayAdapter_text_icon_banner();
                option.label = "Previous";
                option.name = "Previous";
                option.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(option);
            }

            if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
                //download
                option = new ArrayAdapter_text_icon_banner();
                option.label = "Download";
                option.name = "Download";
                option.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(option);
            }
        } else if (whichMenu == 20) {
            // choose Included image for a new profile
            option.label = "Included icon";
            option.name = "Included icon";
            option.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(option);

            option = new ArrayAdapter_text_icon_banner();
            option.label = "Local image";
            option.name = "Local image";
            option.icon = getResources().getDrawable(R.drawable.local_image);
            list_options.add(option);
        }

        // getView is overridden so each row binds its icon and label straight from list_options.
        // The layout id given to the superclass constructor is the same one inflated below.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(),
                R.layout.application_icon_text_list_item_old, list_options) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;

                // A recycled convertView is reused as is. A new row is inflated only when none is
                // supplied.
                if (view == null)
                    view = getActivity().getLayoutInflater().inflate(R.layout.application_icon_text_list_item_old, null);

                ((ImageView) view.findViewById(R.id.item_icon)).setImageDrawable(list_options.get(position).icon);

                TextView tv = view.findViewById(R.id.item_label);
                tv.setText(list_options.get(position).label);
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.WHITE);
                // Text is one sp smaller than the size from HomeActivityHelper.getTextSize.
                // Example: a stored size of 16 gives 15sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase) - 1);

                // A row is highlighted only when it is mSelectedItem and the ListView reports the
                // same selected position. After focus loss mSelectedItem is -1, so no row matches.
                if (position == mSelectedItem && mSelectedItem == options.getSelectedItemPosition()) {
                    view.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    // A fully transparent colour clears a highlight left on a recycled
                    // view.
                    view.setBackgroundColor(Color.TRANSPARENT);
                }

                return view;
            }

        };

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before focus is requested, so the list already has rows when it
        // takes focus.
        options.setAdapter(adapter);
        addOnFocusChange(options);
        addClickListener();
        // requestFocusFromTouch lets the list take focus even in touch mode. requestFocus then
        // asks for normal focus for key navigation.
        options.requestFocusFromTouch();
        options.requestFocus();

    }

    private void loadAdapter() {

    }

    /**
     * Keeps mSelectedItem in step with the list. Example: selecting row 2 sets it to 2. Losing
     * focus saves 2 in mLastSelectedItem and sets -1, which removes the highlight. Regaining focus
     * restores 2.
     */
    private void addOnFocusChange(AdapterView view) {
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                // Redrawing the rows is what moves the highlight, because getView decides it from
                // mSelectedItem.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSelectedItem = mLastSelectedItem;
                } else {
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dispatches on whichMenu and the clicked entry's name. The menu blocks are separate ifs, but
     * whichMenu does not change after onCreate, so only one block matches a click.
     */
    private void addClickListener() {
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String option = list_options.get(position).label.toString();
                String optionname = list_options.get(position).name.toString();
                String ConfigureWidgetName = list_options.get(position).ConfigureWidgetName.toString();

                // Menu 1 hands rowID to the activity call for the chosen kind of new item. "Custom
                // tile" passes null as the second argument.
                if (whichMenu == 1) {
                    if (optionname.equals("Application")) {
                        ((HomeActivity) getActivity()).createTileFromApplicationIconFragment(rowID, 1, 0, 0, 1);
                    } else if (optionname.equals("Custom tile")) {
                        // create a new one
                        ((HomeActivity) getActivity()).CreateEditTileFragment(rowID, null);
                    } else if (optionname.equals("Widget")) {
                        ((HomeActivity) getActivity()).installedOrIncludedWidget(rowID);
                    }
                }

                if (whichMenu == 2) {
                    // "Delete tile" parses both ids as ints. "Row options" first looks up the tile
                    // id stored for the row and passes it on as a string.
                    if (optionname.equals("Edit tile")) {
                        ((HomeActivity) getActivity()).editTile(tileID, rowID);
                    } else if (optionname.equals("Move tile")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 2);
                    } else if (optionname.equals("Delete tile")) {
                        ((HomeActivity) getActivity()).removeTile(Integer.parseInt(tileID), Integer.parseInt(rowID));
                    } else if (optionname.equals("Row options")) {
                        // row options
                        int rowtileID = SQLDatabase.getTileIdForRow(Integer.parseInt(rowID));
                        ((HomeActivity) getActivity()).editRow(rowID, String.valueOf(rowtileID));
                    }
                }

                if (whichMenu == 3) {
                    // The Notifications entry exists only on leanback devices with channel
                    // support, so this branch only runs there.
                    if (optionname.equals("Notifications")) {
                        // The intent carries only an action. The open fragments are closed after
                        // the activity is started.
                        Intent i = new Intent();
                        i.setAction("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL");
                        startActivity(i);
                        ((HomeActivity) getActivity()).closeAnyOpenFragment();
                    } else if (optionname.equals("Exit")) {
                        ((HomeActivity) getActivity()).exit_application();
                    } else if (optionname.equals(editMode)) {
                        ((HomeActivity) getActivity()).openCloseEditLayout();
                    } else if (optionname.equals("App settings")) {
                        ((HomeActivity) getActivity()).openAppSettings();
                    } else if (optionname.equals("Profiles")) {
                        ((HomeActivity) getActivity()).loadProfileOptionsFragment();
                    } else if (optionname.equals("Android settings")) {
                        ((HomeActivity) getActivity()).openAndroidSettings();
                    }else if (optionname.equals("Help")) {
                        ((HomeActivity) getActivity()).openHelp();
                    }
                }
                if (whichMenu == 4) {
                    if (optionname.equals("Edit row")) {
                        // Example: a row typed "reddit" opens the reddit editor. A row with any
                        // other type, or no stored type (null), opens the "SLC" editor.
                        if (SQLDatabase.getRowType(Integer.parseInt(rowID)) != null) {
                            //edit the row
                            if (SQLDatabase.getRowType(Integer.parseInt(rowID)).equals("reddit")) {
                                ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "reddit");
                            } else
                                ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "SLC");
                        } else
                            ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "SLC");
                    } else if (optionname.equals("Move row")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 1);
                    } else if (optionname.equals("Delete row")) {
                        ((HomeActivity) getActivity()).removeRow(Integer.parseInt(rowID));
                    } else if (optionname.equals("Add item to row")) {
                        ((HomeActivity) getActivity()).addItemToRow(rowID);
                    } else if (optionname.equals("Add new row")) {
                        //new row
                        ((HomeActivity) getActivity()).addRowOrReddit();
                    }

                }
                // Most channel-icon sources pass the fixed dimension "square" instead of
                // tileDimension. "Included icon" also passes 1 where the tile menu passes
                // IsTile_0__IsChannelIcon_1__IsProfileImage_2.
                if (whichMenu == 5) {
                    // set/change channel icon
                    if (optionname.equals("Application icon")) {
                        ((HomeActivity) getActivity()).createChannelIconFromApplicationIcon();
                    } else if (optionname.equals("Included icon")) {
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, "square", rowID, 1);
                    } else if (optionname.equals("Icon pack")) {
                        ((HomeActivity) getActivity()).PickIconPackFragment(tileID, rowID, "square", IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile);
                    } else if (optionname.equals("Icon pack")) {
                        ((HomeActivity) getActivity()).PickIconPackFragment(tileID, rowID, tileDimension, IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile);
                    } else if (optionname.equals("Local image")) {
                        // Menus 5, 6 and 20 each pass a different first argument (102, 100, 104)
                        // to pickImage for the local-image pick.
                        HomeActivityHelper.pickImage(102, getContext(), getActivity(), 1);
                    } else if (optionname.equals("Image URL")) {
                        // The toast is only informative. The Image URL fragment opens on any
                        // device.
                        if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                            Toast.makeText(getContext(), "Note that an online image will not save to the Android TV" +
                                    " home screen when used as a channel icon", Toast.LENGTH_LONG).show();
                        }
                        ((HomeActivity) getActivity()).ImageURLFragment(tileID, rowID, "square", IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    } else if (optionname.equals("No image")) {
                        // Clears the channel icon by handing the transparent drawable's resource
                        // id, as a string of type "drawableresource", to the CreateEditRowFragment
                        // instance. Focus is then returned to that fragment.
                        CreateEditRowFragment.getInstance().updateDrawable(getContext().getPackageName(), String.valueOf(R.drawable._transparent), 0, "drawableresource", null, tileDimension);
                        CreateEditRowFragment.getInstance().requestFocus();
                        // Any exception from popping the back stack is ignored, so the drawable
                        // change above stands even if the pop fails.
                        try {
                            ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                        } catch (Exception e) {
                        }
                    }
                }
                // Tile sources pass tileDimension and IsTile_0__IsChannelIcon_1__IsProfileImage_2
                // through unchanged, so the same menu serves tiles of any size.
                if (whichMenu == 6) {
                    // choose image source for a tile
                    if (optionname.equals("Application icon")) {
                        ((HomeActivity) getActivity()).createTileFromApplicationIconFragment(rowID, 0, 0, createSpecificSizeTile, 2);
                    } else if (optionname.equals("Included icon")) {
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, tileDimension, rowID, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    } else if (optionname.equals("Icon pack")) {
                        ((HomeActivity) getActivity()).PickIconPackFragment(tileID, rowID, tileDimension, IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile);
                    } else if (optionname.equals("Local image")) {
                        // Same local-image pick as the channel-icon menu, with its own first
                        // argument.
                        HomeActivityHelper.pickImage(100, getContext(), getActivity(), 1);
                    } else if (optionname.equals("Image URL")) {
                        ((HomeActivity) getActivity()).ImageURLFragment(tileID, rowID, tileDimension, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }
                }
                // The entry's name is the icon pack's package name, except for the placeholder,
                // which does nothing.
                if (whichMenu == 7) {
                    // from icon packs
                    if (!optionname.equals("NoIconPacksInstalled")) {
                        ((HomeActivity) getActivity()).CreateTileFromIconPackFragment(optionname, tileID, rowID, tileDimension, isChannelIcon, createSpecificSizeTile);
                    }
                }
                // The widget counterpart of menu 2. Move uses the same mode value 2 as moving a
                // tile.
                if (whichMenu == 8) {
                    if (optionname.equals("Edit widget")) {
                        ((HomeActivity) getActivity()).EditWidgetFragment(rowID, tileID);
                    } else if (optionname.equals("Move widget")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 2);
                    } else if (optionname.equals("Delete widget")) {
                        ((HomeActivity) getActivity()).removeWidget(Integer.parseInt(tileID), Integer.parseInt(rowID));
                    } else if (optionname.equals("Row options")) {
                        // row options
                        int rowtileID = SQLDatabase.getTileIdForRow(Integer.parseInt(rowID));
                        ((HomeActivity) getActivity()).editRow(rowID, String.valueOf(rowtileID));
                    }
                }
                // Built-in clocks are added directly with fixed font, colour and size strings. The
                // analog clocks pass an empty font string.
                if (whichMenu == 9) {
                    if (optionname.equals("Installed widget")) {
                        ((HomeActivity) getActivity()).chooseInstalledWidget(Integer.parseInt(rowID));
                        // closeAnyOpenFragment runs after the widget chooser is started, and any
                        // exception it throws is ignored.
                        try {
                            ((HomeActivity) getActivity()).closeAnyOpenFragment();
                        } catch (Exception e) {}
                    }
                    else if (optionname.equals("Clock")) {
                        ((HomeActivity) getActivity()).addWidget(rowID, "clockwidget", "clockwidget", 0, null, 0, null, null, "Rounded", "#FFFFFF", "40");
                    }
                    else if (optionname.equals("Clock with date")) {
                        ((HomeActivity) getActivity()).addWidget(rowID, "clockwidgetwithdate", "clockwidgetwithdate", 0, null, 0, null, null, "Goldman-Bold", "#FFFFFF", "40");
                    }
                    else if (optionname.startsWith("Analogclockwidget-")) {
                        // "optionname" is used to distinguish the item. Similar to label, but it is specific to the clock type
                        ((HomeActivity) getActivity()).addWidget(rowID, optionname, optionname, 0, null, 0, null, null, "", "#FFFFFF", "40");
                    }
                }

                // Passes the provider string and the configure activity name kept for the chosen
                // entry.
                if (whichMenu == 14){
                    ((HomeActivity) getActivity()).chooseInstalledWidgetTV(rowID, optionname, ConfigureWidgetName);
                }

                // A tile/app row is created with null row and tile ids, while a subreddit row
                // receives the current ids.
                if (whichMenu == 15) {
                    // new row/reddit
                    if (optionname.equals("Add tile/app row")) {
                        ((HomeActivity) getActivity()).add_or_editRowFragment(null, null, "SLC");
                    }
                    else if (optionname.equals("Add subreddit")) {
                        ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "reddit");
                    }
                }

                // Each action calls popBackStack(1, 1, 1) first and then acts on the
                // RedditFullScreenPreviewFragment instance.
                if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
                    // reddit "preferences"
                    if (optionname.equals("Next")) {
                        ((HomeActivity) getActivity()).popBackStack(1, 1,1);
                        // Moves the preview gallery forward by one image.
                        RedditFullScreenPreviewFragment.getInstance().changeImageInGallery("next");
                    }
                    else if (optionname.equals("Previous")) {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 1);
                        // Moves the preview gallery back by one image.
                        RedditFullScreenPreviewFragment.getInstance().changeImageInGallery("previous");
                    }
                    else if (optionname.equals("Download")){
                        ((HomeActivity) getActivity()).popBackStack(1, 1,1);
                        // Asks the preview fragment to download its current image.
                        RedditFullScreenPreviewFragment.getInstance().downloadImage();
                    }
                }
                // Included images are forwarded with the same four values as the tile menu, so the
                // flag argument decides what the image is for.
                if (whichMenu == 20){
                    // choose from included... for a new profile
                    if (optionname.equals("Included icon")){
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, tileDimension, rowID, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }
                    else if(optionname.equals("Local image")) {
                        // Starts the local-image pick for a new profile.
                        HomeActivityHelper.pickImage(104, getContext(), getActivity(), 1);
                    }
                }

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    FragmentActivity listener;
}
