/*
 * Shows a grid or list of launchable items and reacts when they are picked. With tile ID 0 it
 * lists the installed apps, and otherwise it lists the items stored for one tile in the database,
 * which may be apps, bookmarks, profiles or actions. onCreate reads the arguments and the column
 * setting into useGridView, onCreateView inflates the matching layout and tints its background,
 * and onViewCreated sets the title and calls loadAppsInThread. That thread builds apps with
 * loadApps and the adapter with loadListView, then hands control to the UI thread, where
 * setListAdapter attaches the adapter and the listeners. The selection fields decide which cell
 * getView draws with the pulsing border from applySelectBorder. A click either returns the chosen
 * icon to the row editor or opens the item, and a long click opens a popup menu for installed
 * packages.
 */
package ellanix.sideloadchannel4;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDrawer_TileDrawer_ChannelIcon__fragment extends Fragment {
    private PackageManager manager;
    /**
     * The items the adapter shows, in the order they are drawn. The adapter wraps this same list,
     * so getView and the click, select and long-click listeners can all index it by adapter
     * position.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private List<ArrayAdapter_text_icon_banner> fullAppList;
    private SQLDatabase sqlDatabase;
    /**
     * 0 means the app drawer with every installed app; any other value is the database ID of the
     * tile whose items are listed.
     */
    private int tileID;
    private AdapterView installedAppList;
    /**
     * 1 when the grid is used to pick a channel icon. In that mode a click sends the item back to
     * CreateEditRowFragment instead of opening it, and no long-click menu is set up.
     */
    private int pickingChannelIcon;
    private SharedPreference prefs;
    /**
     * Handed on to the open helper. A non-zero value also makes the long-click menu use the
     * tile-drawer menu, even when tileID is 0.
     */
    private int openingFromGoogleLeanback;
    /**
     * Layout code: 0 is one column, 1 is two columns, 2 is rows whose column count follows the
     * number of items, and 3 is three columns.
     */
    private int useGridView = 0;
    /**
     * Lets getView draw the first border on position 0 a single time, before any selection
     * listener has run.
     */
    private int hasAppliedFirstBorder = 0;
    private View rootView;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private int layout;
    /**
     * The one border animator that all cells share. applySelectBorder cancels it before making a
     * new one, so only the newest bordered cell keeps pulsing.
     */
    private ValueAnimator colorAnimation;
    private GradientDrawable shape;
    private int mSelectedItem; //position of the currently selected item (used to draw the border)
    /**
     * Holds the selected position while the grid is out of focus, so it can be put back into
     * mSelectedItem when focus returns.
     */
    private int mLastSelectedItem;

    @Override //This code runs as soon as this fragment is attached to the activity
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override //This code runs as soon as this fragment is being created
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any step here throws, for example when no arguments bundle was given, the error is
        // toasted and the fields that were not reached keep their defaults. In that case
        // useGridView stays 0 and the one-column layout is used.
        try {
            //Read the settings from shared preferences:
            prefs = new SharedPreference(getContext());

            //Connecting to our SQL database:
            if (sqlDatabase == null) {
                // A new database helper is only opened when none is held yet.
                sqlDatabase = new SQLDatabase(getContext());
            }

            //Get the package manager:
            manager = getContext().getPackageManager();

            //Check if we are being provided arguments (default is 0):
            pickingChannelIcon = getArguments().getInt("appDrawer_0__channelIcon_1");
            openingFromGoogleLeanback = getArguments().getInt("openingFromGoogleLeanback", 0);
            tileID = getArguments().getInt("tileID");

            //Check what tile ID has been provided:
            if (tileID == 0) { //This is the app drawer, read Admin menu settings for 'columns_in_app_drawer'
                //Check which layout to inflate (otherwise one column, fragment will default to gridview1column.xml):
                if (sqlDatabase.getParamValue("columns_in_app_drawer").toUpperCase().equals("2 COLUMNS")) { //Two columns:
                    // The settings are compared in upper case, so "2 columns" and "2 COLUMNS" both
                    // match. The app drawer has no "ROWS" choice, so it can only end up with code
                    // 0, 1 or 3.
                    useGridView = 1;
                } else if (sqlDatabase.getParamValue("columns_in_app_drawer").toUpperCase().equals("3 COLUMNS")) { //Three columns:
                    useGridView = 3;
                }
            } else {//This is a regular tile, read the Admin menu settings for 'columns_in_tile_drawer'
                // Tiles read their own setting. "ROWS" gives code 2, and loadApps then sets the
                // column count from the number of items; any value that matches nothing leaves
                // code 0.
                if (sqlDatabase.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
                    useGridView = 1;
                } else if (sqlDatabase.getParamValue("columns_in_tile_drawer").toUpperCase().equals("ROWS")) {
                    useGridView = 2;
                } else if (sqlDatabase.getParamValue("columns_in_tile_drawer").toUpperCase().equals("3 COLUMNS")) {
                    useGridView = 3;
                }
            }
        } catch (Exception ex) {
            // The toast shows the exception text. The fragment goes on to create its view with
            // whatever fields were set before the failure.
            Toast.makeText(getContext(), "Error:" + ex, Toast.LENGTH_SHORT).show();
        }
    }

    @Override //This code runs when the main view is being created
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the GUI layout:
        if (useGridView == 2) {
            // Code 2 uses the dynamic-columns grid; its column count is set later, in loadApps.
            rootView = inflater.inflate(R.layout.gridview_dynamic_columns_for_rows, container, false);
        } else if (useGridView == 1) {
            rootView = inflater.inflate(R.layout.gridview2columns, container, false);
        } else if (useGridView == 3) {
            rootView = inflater.inflate(R.layout.gridview3columns, container, false);
        } else {
            // Code 0, and any code not matched above, falls back to the single-column layout.
            rootView = inflater.inflate(R.layout.gridview1column, container, false);
        }

        try {
            // A non-empty colour setting is used as given, except for the literal "Transparent".
            // Otherwise the colour has the tileTransparencyAmount alpha added by the helper and is
            // then parsed. Any parse or lookup error is only logged, and the layout keeps its own
            // background.
            if ((!sqlDatabase.getParamValue("tile_background_color").equals("")) && (sqlDatabase.getParamValue("tile_background_color") != null)) {
                //Transparent Tiles:
                if (sqlDatabase.getParamValue("tile_background_color").equals("Transparent")) {
                    rootView.findViewById(R.id.application_list).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    rootView.findViewById(R.id.application_list).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(sqlDatabase.getParamValue(("tile_background_color")), sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
                }
            } else {
                // With no colour setting, the dark default colour is used with the same
                // transparency applied.
                rootView.findViewById(R.id.application_list).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor("#15181E", sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
            }
        } catch (Exception ex) {
            Log.d("DXITag", "tile_background_color 2" + ex);
        }

        //Return the inflated root view:
        return rootView;
    }

    @Override //This code runs after the main view has been created
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Reference our list view:
        installedAppList = view.findViewById(R.id.items);

        //Set the list (tile) title:
        TextView txtTitle = view.findViewById(R.id.title);
        ImageView titleBar = view.findViewById(R.id.title_bar);
        if (txtTitle != null) {
            // A value of 1 hides both the title text and the bar image behind it. Any other value
            // shows the title in the configured name colour.
            if (sqlDatabase.getParamValueInt("hide_apps_title_bar") == 1) {
                txtTitle.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            } else {
                txtTitle.setTextColor(Color.parseColor(sqlDatabase.getParamValue("channel_name_color")));
                // The title is one sp smaller than the helper's text size. getView uses the same
                // size for the item labels.
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((float) Float.valueOf(HomeActivityHelper.getTextSize(sqlDatabase) - 1)));
                // Only a tile with a non-empty stored name replaces the title text. The app drawer
                // keeps the text set by the layout.
                if (tileID != 0) {
                    if (sqlDatabase.getTileName(tileID).length() != 0) {
                        txtTitle.setText(sqlDatabase.getTileName(tileID));
                    }
                }
            }
        }

        //Load the list of installed applications (and then show the listbox):
        loadAppsInThread();
    }

    //This code runs as soon as this fragment is removed from the activity:
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference held in listener once the fragment leaves its activity.
        listener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //Listener:
    FragmentActivity listener;

    //Loads all apps in a background thread:
    public void loadAppsInThread() {
        //Show the progress bar while the app list loads:
        rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

        // The package-manager and database lookups run off the UI thread. The progress bar is
        // hidden and the adapter is attached inside runOnUiThread, and only after loadApps and
        // loadListView have finished, because setListAdapter needs the adapter that loadListView
        // builds.
        new Thread(new Runnable() {
            public void run() {
                try {
                    loadApps();
                    loadListView();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                // If attaching the adapter fails, the fragment asks HomeActivity
                                // to pop it off the back stack.
                                setListAdapter();
                            } catch (Exception ex) {
                                ((HomeActivity) getActivity()).popBackStack(0, 0, 1);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // If loading fails, the fragment first tries HomeActivity's popBackStack. If
                    // that also throws, it removes itself with its own fragment transaction, and
                    // any failure after that is ignored.
                    try {
                        ((HomeActivity) getActivity()).popBackStack(0, 0, 1);
                    } catch (Exception ex2) {
                        //Try a manual popBackStack method:
                        try {
                            FragmentTransaction fragTrans = getActivity().getFragmentManager().beginTransaction();
                            fragTrans.remove(AppDrawer_TileDrawer_ChannelIcon__fragment.this);
                            fragTrans.commit();
                        } catch (Exception ex3) {
                            //No more methods to use
                        }
                    }
                }
            }
        }
        ).start();
    }

    /**
     * Fills apps. The app drawer takes the helper's list of installed apps with hidden ones
     * excluded. A tile makes one entry for each item name stored for it, and the item's type, read
     * from the database, decides its label and icon.
     */
    public void loadApps() {
        if (tileID == 0) { //tileID = 0 means load all installed applications for the app drawer
            apps = HomeActivityHelper.getInstalledAppsExcludingHidden(getContext().getPackageManager(), getContext());
        } else { //Use the names from tbltile_item for this specific tile:
            ArrayList<String> items_from_tileID = HomeActivityHelper.GetValues("tbltile_item", tileID, sqlDatabase, 0);
            apps = new ArrayList<ArrayAdapter_text_icon_banner>();
            // The column count follows the item count: 1 to 4 items get that many columns, 5 or 6
            // get 3, 7 or 8 get 4, 9 gets 3, and 10 or more get 4. For example, 6 items give 3
            // columns, which makes two full rows. With 0 items the count is left as it was.
            if (useGridView == 2) { //Automatically scale the number of columns to the number of items:
                if (items_from_tileID.size() == 1) {
                    ((GridView) installedAppList).setNumColumns(1);
                }
                if (items_from_tileID.size() == 2) {
                    ((GridView) installedAppList).setNumColumns(2);
                }
                if (items_from_tileID.size() == 3) {
                    ((GridView) installedAppList).setNumColumns(3);
                }
                if (items_from_tileID.size() == 4) {
                    ((GridView) installedAppList).setNumColumns(4);
                }
                if (items_from_tileID.size() == 5) {
                    ((GridView) installedAppList).setNumColumns(3);
                }
                if (items_from_tileID.size() == 6) {
                    ((GridView) installedAppList).setNumColumns(3);
                }
                if (items_from_tileID.size() == 7) {
                    ((GridView) installedAppList).setNumColumns(4);
                }
                if (items_from_tileID.size() == 8) {
                    ((GridView) installedAppList).setNumColumns(4);
                }
                if (items_from_tileID.size() == 9) {
                    ((GridView) installedAppList).setNumColumns(3);
                }
                if (items_from_tileID.size() >= 10) {
                    ((GridView) installedAppList).setNumColumns(4);
                }
            }
            // Each item is built inside its own try. If a package cannot be found, an error is
            // toasted and that item is skipped, while the rest of the items still load.
            for (int i = 0; i < items_from_tileID.size(); i++) {
                try {
                    ArrayAdapter_text_icon_banner arraylistItem = new ArrayAdapter_text_icon_banner();
                    // The type of each item is read from the database again for every comparison.
                    // App items take their label, icon and banner from the package manager, and
                    // the banner may come back null.
                    if (sqlDatabase.getParamType(tileID, items_from_tileID.get(i)).equals("app")) {
                        //It is a regular application: set the icons:
                        arraylistItem.label = manager.getApplicationLabel(manager.getApplicationInfo(items_from_tileID.get(i), PackageManager.GET_META_DATA));
                        arraylistItem.name = items_from_tileID.get(i);
                        arraylistItem.icon = manager.getApplicationIcon(items_from_tileID.get(i));
                        arraylistItem.banner = manager.getApplicationBanner(items_from_tileID.get(i));
                    } else if (sqlDatabase.getParamType(tileID, items_from_tileID.get(i)).equals("bookmark")) {
                        //It is a web address: get the URL:
                        arraylistItem.label = this.getDomain(items_from_tileID.get(i));
                        // A bookmark shows its tidied domain as the label but keeps the full link
                        // in name, because that is what is used to open it.
                        arraylistItem.name = items_from_tileID.get(i);
                        arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.browser);
                    } else if (sqlDatabase.getParamType(tileID, items_from_tileID.get(i)).equals("load profile")) {
                        //Profile file:
                        arraylistItem.label = items_from_tileID.get(i).replace(".slc4", "");
                        // The profile file name is shown without its ".slc4" ending, so
                        // "Living.slc4" is labelled "Living".
                        arraylistItem.name = items_from_tileID.get(i);
                        arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.profile);
                    } else if (sqlDatabase.getParamType(tileID, items_from_tileID.get(i)).equals("action")) {
                        //Special action (i.e. open app drawer etc):
                        arraylistItem.label = items_from_tileID.get(i);
                        arraylistItem.name = items_from_tileID.get(i);
                        // Each known action name gets a fixed drawable, and an unknown action name
                        // gets the launcher icon.
                        if (arraylistItem.name.equals("App Drawer")) {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.app_drawer_add_application);
                        } else if (arraylistItem.name.equals("Google App Drawer")) {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.google_app_drawer);
                        } else if (arraylistItem.name.equals("Notifications")) {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.notifications);
                        } else if (arraylistItem.name.equals("Nvidia Power Menu")) {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.power);
                        } else if (arraylistItem.name.equals("SSSnake")) {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.snake);
                        } else {
                            arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.ic_launcher);
                        }
                    } else {
                        //Any other item type: use the default icon:
                        arraylistItem.label = items_from_tileID.get(i);
                        // Any type not matched above uses the stored text as both label and name,
                        // with the launcher icon.
                        arraylistItem.name = items_from_tileID.get(i);
                        arraylistItem.icon = getContext().getResources().getDrawable(R.drawable.ic_launcher);
                    }
                    // An item is only added after all of its lookups have succeeded, so a failed
                    // app never leaves a half-filled entry in the list.
                    apps.add(arraylistItem);
                } catch (final PackageManager.NameNotFoundException e) {
                    //Toasts have to be shown on the UI thread:
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The toast is posted to the UI thread, because this code runs on the
                            // loader thread.
                            Toast.makeText(getContext(), "Error:" + e, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }//End of else statement (for loading individual tiles)

        // Set apps alphabetically
        if (tileID == 0) { //Sort apps alphabetically (default from 'app drawer')
            // Sorting uses the items' own natural ordering. The app drawer is sorted in every
            // case. A tile is sorted only when the order-by-date setting is 0, and otherwise keeps
            // the order in which its items were read from the database.
            Collections.sort(apps);
        } else { //Check what the user selected for 'order apps by date instead of alphabetically':
            if (sqlDatabase.getParamValueInt("orderAppsByDate_insteadOfAlphabetically") == 0) {
                Collections.sort(apps);
            }
        }

        //If the list is empty, add an Empty Tile option:
        if (apps.isEmpty()) {
            // A placeholder is added so the grid is never empty. The click handler checks its name
            // "Empty Tile" to do nothing, and the long-click handler checks it to show no menu.
            ArrayAdapter_text_icon_banner arraylistItem = new ArrayAdapter_text_icon_banner();
            arraylistItem.label = "Empty Tile";
            arraylistItem.name = "Empty Tile";
            arraylistItem.icon = this.getResources().getDrawable(R.drawable.app_drawer_add_application);
            apps.add(arraylistItem);
        }
    }

    //Get the domain name, i.e. https://google.com = google.com...
    public String getDomain(String link) {
        // A link that has a scheme is parsed and reduced to its host, so the path and query are
        // dropped. A link with no scheme fails to parse, and only has its known prefixes stripped.
        try {
            URL mUrl = new URL(link);
            String domain = mUrl.getHost();
            return tidyDomainFurther(domain);
        } catch (MalformedURLException ex) {
            return tidyDomainFurther(link);
        }
    }

    //Tidy the link:
    public String tidyDomainFurther(String link) {
        link = link.replace("www.", "");
        link = link.replace("http://", "");
        link = link.replace("https://", "");
        link = link.replace("https://", "");
        link = link.replace("//", "");
        return link;
    }

    /**
     * Only builds the adapter over apps; it does not draw anything here. getView runs later on the
     * UI thread, once setListAdapter has attached the adapter.
     */
    private void loadListView() {
        layout = R.layout.application_icon_text_list_item_new_banner_view;
        // ArrayAdapter showing the icon or banner and label of each item
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), layout, apps) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //Setup the view to load again and again:

                View v = null;
                // A recycled cell is reused as it is. Every visibility and foreground it may carry
                // from another position is therefore set again below.
                if (convertView == null) {
                    // If no recycled view, inflate from layout
                    v = getActivity().getLayoutInflater().inflate(layout, null);
                } else {
                    v = convertView;
                }

                LinearLayout currentView_icon_and_label_main = v.findViewById(R.id.item_icon_and_label_main);
                ImageView currentView_icon = v.findViewById(R.id.item_icon);
                TextView currentView_label = v.findViewById(R.id.item_label);
                // The label uses the same size as the title, one sp below the helper's value.
                currentView_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) Float.valueOf(HomeActivityHelper.getTextSize(sqlDatabase) - 1));
                LinearLayout currentView_banner_main = v.findViewById(R.id.item_banner_main);
                ImageView currentView_banner = v.findViewById(R.id.item_banner);

                //For banners:
                if ((apps.get(position).banner != null) && (apps.get(position).banner.getIntrinsicWidth() > apps.get(position).banner.getIntrinsicHeight())) {
                    //Hide the icon and show the banner instead:
                    currentView_icon_and_label_main.setVisibility(View.GONE);
                    // The banner cell is only used when a banner exists and is wider than it is
                    // tall, for example 320 by 180. A square or tall banner goes to the icon
                    // branch instead.
                    currentView_banner_main.setVisibility(View.VISIBLE);
                    // The image is loaded through Glide, so it gets the rounded corners and the
                    // fallback on failure.
                    setImageUsingGlide(currentView_banner, apps.get(position).banner);
                } else { //For icons:
                    //No banner, just show the icons:
                    apps.get(position).banner = null;
                    // The icon branch also sets the stored banner to null. After that, the border
                    // code here and in onItemSelected treats the item as icon-only.
                    currentView_icon_and_label_main.setVisibility(View.VISIBLE);
                    currentView_banner_main.setVisibility(View.GONE);
                    setImageUsingGlide(currentView_icon, apps.get(position).icon);
                }

                //Set the text:
                currentView_label.setText(apps.get(position).label);

                //Other settings:
                currentView_label.setTextColor(Color.parseColor(sqlDatabase.getParamValue("channel_name_color")));
                // 0 keeps the label's space but hides it until its cell is selected, 1 removes the
                // label from the layout, and any other value always shows it.
                if ((sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0)) {
                    currentView_label.setVisibility(View.INVISIBLE);
                } else if ((sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 1)) {
                    currentView_label.setVisibility(View.GONE);
                } else {
                    currentView_label.setVisibility(View.VISIBLE);
                }

                //If the item in the list is selected then apply the border:
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {
                    // The border is drawn only when this position matches both mSelectedItem and
                    // the grid's own selected position. When focus is lost, mSelectedItem is -1,
                    // so no cell matches. Here getView borders position 0 once, on the first draw.
                    // Later borders are drawn by onItemSelected.
                    if ((position == 0) && (hasAppliedFirstBorder == 0)) {
                        hasAppliedFirstBorder = 1;
                        if (apps.get(position).banner != null) {
                            applySelectBorder(v.findViewById(R.id.item_banner_main));
                        } else {
                            applySelectBorder(v.findViewById(R.id.item_icon_and_label_main));
                        }
                    }
                    // In mode 0, the selected cell shows its label for as long as it stays
                    // selected.
                    if (sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0) {
                        //Temporarily re-apply label visibility:
                        currentView_label.setVisibility(View.VISIBLE);
                    }
                } else {
                    //If the row itself is not selected apply no border and if necessary re-hide the label:
                    v.findViewById(R.id.item_banner_main).setForeground(null);
                    // Both possible containers are cleared, so a recycled cell does not keep the
                    // border of the position it last showed.
                    v.findViewById(R.id.item_icon_and_label_main).setForeground(null);
                    if (sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0) {
                        //Re-hide the label:
                        currentView_label.setVisibility(View.INVISIBLE);
                    }
                }

                //Return the refreshed view:
                return v;
            }
        };
    }

    /**
     * The drawable is loaded at a 0.1 thumbnail scale, with centre crop and rounded corners of
     * radius roundTileCorners plus 1, so a setting of 0 gives a radius of 1. If the load fails,
     * the original drawable is set straight on the view.
     */
    private void setImageUsingGlide(ImageView viewForImage, Drawable ogImage) {
        Glide.with(getContext())
                .load(ogImage).
                thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions()
                        .centerCrop()
                        .error(ogImage)
                        .transform(new RoundedCorners(sqlDatabase.getParamValueInt("roundTileCorners") + 1))
        ).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                viewForImage.setImageDrawable(ogImage);
                // Returning false lets Glide go on with its own failure handling, which includes
                // showing the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded image into the view itself.
                return false;
            }
        })
                .into(viewForImage);
    }

    /**
     * Replaces any running border animation with one on the given view. Each animation frame
     * builds a new transparent rounded rectangle, whose stroke is increaseBorderSize plus 7
     * pixels, so a setting of 0 gives 7. That rectangle becomes the view's foreground.
     */
    public void applySelectBorder(View viewtoBorder) {
        if (colorAnimation != null) {
            colorAnimation.cancel();
        }
        final int strokeWidth = sqlDatabase.getParamValueInt("increaseBorderSize") + 7;
        int colorFrom = Color.parseColor(sqlDatabase.getParamValue("TileBorderColor"));
        // The end colour is the configured colour behind a "#33" alpha. For example, "#FF8800"
        // becomes "#33FF8800", which is about 20 percent opaque, so the border fades in and out.
        int colorTo = Color.parseColor("#33" + sqlDatabase.getParamValue("TileBorderColor").replace("#", ""));
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(1500); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadius(sqlDatabase.getParamValueInt("roundTileCorners") + 1);
                shape.setColor(Color.TRANSPARENT);
                shape.setStroke(strokeWidth, (int) animator.getAnimatedValue());
                ((ViewGroup) viewtoBorder).setForeground(shape);
            }

        });
        // The animation repeats without end and reverses each time, so each 1500 ms pass fades the
        // border out and the next pass fades it back in.
        colorAnimation.setRepeatCount(Animation.INFINITE);
        colorAnimation.setRepeatMode(Animation.REVERSE);
        colorAnimation.start();
        // When pulsing is disabled, the animator is paused right after it starts, so the border
        // holds its starting colour.
        if (sqlDatabase.getParamValueInt("disableBorderPulse") == 1) {
            colorAnimation.pause(); //don't animate the border
        }
    }

    /**
     * Must run on the UI thread after loadListView has built the adapter. The adapter is attached
     * first, then the listeners, and then the grid asks for focus.
     */
    public void setListAdapter() {
        installedAppList.setAdapter(adapter);
        addClickListener(installedAppList);
        addOnFocusChange(installedAppList);
        installedAppList.requestFocus();
        installedAppList.requestFocusFromTouch();
    }

    private void addOnFocusChange(AdapterView gridview) {
        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                {
                    // The position is recorded before the border is drawn. The bordered container
                    // is the banner or the icon, matching whichever one getView made visible.
                    mSelectedItem = pos;
                    if (apps.get(pos).banner != null) {
                        //Apply the border to the banner:
                        applySelectBorder(view.findViewById(R.id.item_banner_main));
                    } else {
                        //Apply the border to the icon:
                        applySelectBorder(view.findViewById(R.id.item_icon_and_label_main));
                    }
                    // A refresh makes getView clear the border and the selected label from every
                    // cell that is no longer selected.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the pulse is stopped, and the value -1 matches no
                // position in getView.
                if (colorAnimation != null) {
                    colorAnimation.cancel();
                }
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });

        gridview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When focus comes back, the selection saved when focus was lost is restored.
                    // When focus leaves, that selection is saved and the border is switched off
                    // with -1.
                    mSelectedItem = mLastSelectedItem;
                } else {
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    // add listener when user clicks on a list item
    private void addClickListener(AdapterView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // set the name and icon in the calling activity

                String package_name = apps.get(position).name.toString();
                String app_name = apps.get(position).label.toString();
                int iconID = apps.get(position).iconResourceID;
                // In icon-picking mode, the item's name and icon resource ID are sent to the row
                // editor. The editor then gets focus, and the fragment leaves through
                // HomeActivity's popBackStack; a failure there is only logged.
                if (pickingChannelIcon == 1) { //Used to set a custom Android TV channel icon

                    // The warning is shown on devices that run Android TV and support channels.
                    if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                        Toast.makeText(getContext(), "Note that you have used an incompatible icon and it will not save to the Android TV home screen", Toast.LENGTH_LONG).show();
                    }

                    //Update the tile image:
                    CreateEditRowFragment.getInstance().updateDrawable(package_name, String.valueOf(iconID), 0, "drawableresource", null, "square");

                    //Give the admin mode fragment keyboard focus
                    CreateEditRowFragment.getInstance().requestFocus();

                    //Exit this fragment:
                    try {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                    } catch (Exception ex) {
                        Log.d("DXITag", "6: " + ex);
                    }
                } else {
                    if (package_name == "Empty Tile") { //The application list is empty and no action is required
                        return;
                    } else if (package_name.contains("{APPSEARCH}")) { //Search for applications in the store:
                        String modifiedSearchString = "market://search?q=" + package_name.replace("{APPSEARCH}", "");
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedSearchString)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), "No app store found", Toast.LENGTH_SHORT).show();
                        }
                    } else if (package_name.contains("{WEBSEARCH}")) { //Web searches are not handled here:
                        return;
                    } else { //Normal use case:
                        // The "App info" entry is matched by its exact label text, spacing
                        // included, and opens the system details page for its package.
                        if (app_name.equals("ℹ️    App info")) {
                            openAppinfo(package_name);
                        } else { //Use HomeActivityHelper to open the web address or application as appropriate:
                            HomeActivityHelper.open__app_bookmark_action(tileID, package_name, sqlDatabase, getContext(), prefs, openingFromGoogleLeanback);
                        }
                    }
                }
            }
        });
        // The long-click listener is only set up outside icon-picking mode.
        if (pickingChannelIcon != 1) {
            //No long click menus while picking a channel icon:
            installedAppList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Show the menu unless the tile is empty or long click menus are disabled (edit mode always shows it):
                    if (((apps.get(position).name.toString() != "Empty Tile") && (prefs.getInt("disable_long_click_menus") == 0)) || (HomeActivity.IsEditModeEnabled() == 1)) {
                        // The menu is shown for a real item when long-click menus are enabled, and
                        // in edit mode it is shown no matter what the setting is.
                        String packageName = apps.get(position).name.toString();
                        onLongClickListener(packageName, view, position);
                    }
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * When auto_focus_first_tile is 1, the fragment first closes itself, both by popping the
     * shared back stack and by removing itself directly, and each failure is only logged. It then
     * opens the system details page for the package. If that page is missing, it falls back to the
     * list of all applications.
     */
    private void openAppinfo(String packageName) {
        if (sqlDatabase.getParamValueInt("auto_focus_first_tile") == 1) {
            //Exit the fragment by disconnecting it from the back stack:
            try {
                HomeActivity.get_mFragmentManager().popBackStack();
            } catch (Exception e) {
                Log.d("DXITag", "Meow meow abc 2a" + e);
            }
            //Exit the fragment by removing it using the local fragment manager:
            try {
                FragmentTransaction fragTrans = getActivity().getFragmentManager().beginTransaction();
                fragTrans.remove(this);
                fragTrans.commit();
            } catch (Exception e) {
                Log.d("DXITag", "Meow meow abc 2b" + e);
            }
        }

        //Try to open up the app info page for this package:
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            // Reorder-to-front brings an existing settings activity forward rather than stacking a
            // new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Fall back to the app manager:
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Returns early for any name that is not an installed package, so bookmarks, profiles and
     * actions get no menu.
     */
    public void onLongClickListener(String packageName, final View anchor, final int pos) {
        //Finish early if the item is not an installed package:
        Context context = getContext();
        PackageManager packageManager = context.getPackageManager();
        if (HomeActivityHelper.isPackageInstalled(packageName, packageManager) == false) {
            return;
        }

        //Get the view to display the menu from (may need to display the app name):
        if (sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") != 1) {
            // Unless labels are removed entirely (mode 1), the label is shown while the menu is
            // open. The dismiss listener hides it again as invisible.
            anchor.findViewById(R.id.item_label).setVisibility(View.VISIBLE);
        }

        //Use different menus for the app drawer than for tiles:
        if ((tileID == 0) && (openingFromGoogleLeanback == 0)) {
            //Show the popup menu:
            Context mContext = getActivity().getApplicationContext();
            Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.CustomPopupTheme);
            PopupMenu popup = new PopupMenu(contextThemeWrapper, anchor, Gravity.LEFT);
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") != 1) {
                        anchor.findViewById(R.id.item_label).setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Inflate the menu from xml
            popup.getMenuInflater().inflate(R.menu.menu_popup_appdrawer, popup.getMenu());
            popup.show();

            // Setup menu item selection
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Do something depending on which menu item was clicked...
                    switch (item.getItemId()) {
                        case R.id.add_to_homescreen:
                            //Create a new tile from scratch:
                            int lastRowID = (int) sqlDatabase.getLastRowInDB();
                            // A last row ID of 0 means there is no row to add to, so the user is
                            // asked to create one first. Otherwise a tile is created in that row
                            // with the item's label, package name and its icon, banner and logo
                            // resource IDs.
                            if (lastRowID != 0) {
                                ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(Integer.toString(lastRowID), apps.get(pos).label.toString(), apps.get(pos).name.toString(), apps.get(pos).iconResourceID, apps.get(pos).bannerResourceID, apps.get(pos).logoResourceID, 2, 0, 0, 1);
                            } else {
                                Toast.makeText(getContext(), "Please add a row to your home screen first by clicking 'Add Row' within 'admin mode'", Toast.LENGTH_LONG).show();
                            }
                            break;

                        case R.id.app_info:
                            openAppinfo(apps.get(pos).name.toString());
                            break;
                    }
                    return true;
                }
            });
        } else {
            //Show the popup menu:
            Context mContext = getActivity().getApplicationContext();
            Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.CustomPopupTheme);
            PopupMenu popup = new PopupMenu(contextThemeWrapper, anchor, Gravity.LEFT);
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") != 1) {
                        anchor.findViewById(R.id.item_label).setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Inflate the menu from xml
            popup.getMenuInflater().inflate(R.menu.menu_popup_tiledrawer, popup.getMenu());
            popup.show();

            // Setup menu item selection
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Do something depending on which menu item was clicked...
                    switch (item.getItemId()) {
                        // The tile menu handles only the app info entry.
                        case R.id.app_info:
                            openAppinfo(apps.get(pos).name.toString());
                            break;
                    }
                    return true;
                }
            });
        }
    }

}
