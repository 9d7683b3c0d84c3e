/*
 * Builds a one-column checklist of tile actions, saved profiles and bookmarks for one tile, and
 * writes each tick or untick to the database. onCreate reads the rowID, tileID and
 * listSavedProfiles arguments, opens preferences and the database, and starts loadAppsInThread. A
 * background thread fills the shared actions list through loadApps. A Handler then builds the
 * adapter and attaches it to the grid from onViewCreated, with selection, focus and click
 * listeners. listSavedProfiles picks the mode: 0 lists actions, anything else lists saved
 * profiles. Clicks either switch screens through HomeActivity or toggle a row, then refresh
 * CreateEditTileFragment.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddActionsToTileFragment extends Fragment {
    private String appPackageName1 = "";
    private String label1 = "";
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * mSelectedItem is the highlighted grid position, or -1 when nothing is selected or the grid
     * lost focus; mLastSelectedItem keeps it while focus is away.
     */
    private int appDrawer_0__channelIcon_1, mSelectedItem, mLastSelectedItem;
    FragmentActivity listener;
    private String ListName;
    private GridView actionList;
    private PackageManager manager;
    private List<ArrayAdapter_text_icon_banner> actions;
    private SQLDatabase SQLDatabase_2;
    private SharedPreference prefs;
    private String tileID, rowID;
    /**
     * Lists read by HomeActivityHelper.GetValues for this tile with indexes 2, 3 and 4; row labels
     * are matched against them with contains, so a tick needs an exact string match.
     */
    private ArrayList actionsAlreadyAdded, bookmarksOnTile=null, profilesassignedtotile;
    /**
     * Root view kept so the background thread can reach progressBar1 after onCreateView.
     */
    private View v;
    /**
     * 0 lists tile actions; any other value lists every saved profile instead.
     */
    private int loadProfiles=0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments() is null when the fragment was created without arguments; the
            // resulting exception is caught below, logged as "2" and shown as a toast.
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");
            loadProfiles = getArguments().getInt("listSavedProfiles");
            // Inner try lets loadAppsInThread still start when preference or database setup
            // throws.
            try {
                prefs = new SharedPreference(getContext());
                // Creates the database only once per fragment instance.
                if (SQLDatabase_2 == null)
                    SQLDatabase_2 = new SQLDatabase(getContext());
            } catch (Exception e) {
                Log.d("DXITag", "1: " + e);
            }
            loadAppsInThread();
        } catch (Exception e) {
            Log.d("DXITag", "2: " + e);
            Toast.makeText(getContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout supplies the grid with id items and the progressBar1 that loadAppsInThread
        // shows and hides.
        v = inflater.inflate(R.layout.gridview1column, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // actionList must be set before setListAdapter runs, because the adapter and listeners are
        // attached to it.
        actionList = view.findViewById(R.id.items);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadAppsInThread() {

        // A no-argument Handler binds to the calling thread's Looper; onCreate runs on the main
        // thread, so the posted block below runs there too.
        Handler mHandler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Raises only this worker thread's priority so the list loads sooner.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                try {
                    // getActivity() is null once the fragment is detached; the
                    // NullPointerException is caught and logged as "3".
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                        }

                    });
                } catch (Exception e) {
                    Log.d("DXITag", "3: " + e);
                }

                // Database reads run on the background thread; only the view work goes back to the
                // main thread. loadApps fails when the user has left this screen meanwhile.
                try {
                    loadApps();
                } catch (Exception e) {
                    Log.d("DXITag", "3a: " + e);
                }
                // Runs after loadApps returns, so the adapter always sees the finished actions
                // list, even a partial one if loadApps threw.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                }

                            });
                        } catch (Exception e) {
                            Log.d("DXITag", "4: " + e);
                        }
                        try {
                            // loadListView must run first, because setListAdapter attaches the
                            // adapter it creates.
                            loadListView();
                            setListAdapter();
                        } catch (Exception e) {
                            // If building or attaching the list fails, HomeActivity pops the back
                            // stack to leave this screen; a failure there is ignored.
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            } catch (Exception e1) {
                            }
                        }

                    }

                });
            }

        }).start();

    }

    /**
     * Rebuilds actions from scratch on each call; it runs on the worker thread and touches no
     * views.
     */
    public void loadApps() {

        // Without a tileID the three tile lists stay at their earlier values.
        if (tileID != null) {
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 2);
            bookmarksOnTile = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 3);
            profilesassignedtotile = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 4);
        }


        actions = new ArrayList<ArrayAdapter_text_icon_banner>();

        // Example in action mode on a leanback device whose channel check fails:
        // actionsAlreadyAdded ["SSSnake"], profiles ["Kids"], bookmarks ["news"] give App Drawer,
        // Nvidia Power Menu and SSSnake sorted, then Load Profile, Kids, Add Website URL and news,
        // with SSSnake ticked.
        if (loadProfiles == 0) {
            ArrayAdapter_text_icon_banner appDrawer = new ArrayAdapter_text_icon_banner();
            appDrawer.label = "App Drawer";
            // The name field becomes the kind stored with the label in the database: "action",
            // "load profile" or "bookmark".
            appDrawer.name = "action";
            appDrawer.icon = getContext().getResources().getDrawable(R.drawable.app_drawer_add_application);
            appDrawer.iconResourceID = 0;
            actions.add(appDrawer);
            if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(appDrawer.label)) {
                appDrawer.checkbox = 1;
            }
            //Only show Google Specific Actions If Running Android TV
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) && HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                ArrayAdapter_text_icon_banner googleAppDrawer = new ArrayAdapter_text_icon_banner();
                googleAppDrawer.label = "Google App Drawer";
                googleAppDrawer.name = "action";
                googleAppDrawer.icon = getResources().getDrawable(R.drawable.google_app_drawer);
                actions.add(googleAppDrawer);
                if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(googleAppDrawer.label)) {
                    googleAppDrawer.checkbox = 1;
                }

                ArrayAdapter_text_icon_banner notifications = new ArrayAdapter_text_icon_banner();
                notifications.label = "Notifications";
                notifications.name = "action";
                notifications.icon = getResources().getDrawable(R.drawable.notifications);
                actions.add(notifications);
                if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(notifications.label)) {
                    notifications.checkbox = 1;
                }
            }


            //Only show Nvidia Power Actions If Running Android TV
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                ArrayAdapter_text_icon_banner nvidiaPower = new ArrayAdapter_text_icon_banner();
                nvidiaPower.label = "Nvidia Power Menu";
                nvidiaPower.name = "action";
                nvidiaPower.icon = getResources().getDrawable(R.drawable.power);
                actions.add(nvidiaPower);
                if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(nvidiaPower.label)) {
                    nvidiaPower.checkbox = 1;
                }

            }
            ArrayAdapter_text_icon_banner snake = new ArrayAdapter_text_icon_banner();
            snake.label = "SSSnake";
            snake.name = "action";
            snake.icon = getContext().getResources().getDrawable(R.drawable.snake);
            snake.iconResourceID = 0;
            actions.add(snake);
            if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(snake.label)) {
                snake.checkbox = 1;
            }

            // Sorts only the built-in actions added so far; every row appended after this keeps
            // its fixed place below the sorted block.
            Collections.sort(actions);

            // Navigation row: its click switches to profile mode instead of toggling, so it is
            // never ticked.
            ArrayAdapter_text_icon_banner loadProfile = new ArrayAdapter_text_icon_banner();
            loadProfile.label = "Load Profile";
            loadProfile.name = "Load Profile";
            loadProfile.icon = getResources().getDrawable(R.drawable.profile);
            loadProfile.checkbox = 0;
            actions.add(loadProfile);

            if (profilesassignedtotile.size() > 0) {
                for (int i = 0; i < profilesassignedtotile.size(); i++) {
                    // In action mode a profile row is ticked from actionsAlreadyAdded, not from
                    // profilesassignedtotile.
                    ArrayAdapter_text_icon_banner model = new ArrayAdapter_text_icon_banner();
                    model.label = profilesassignedtotile.get(i).toString();
                    model.name = "load profile";
                    actions.add(model);
                    if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(model.label.toString())) {
                        model.checkbox = 1;
                    }
                }
            }


            // Navigation row whose click opens the bookmark flow in HomeActivity.
            ArrayAdapter_text_icon_banner addWebsite = new ArrayAdapter_text_icon_banner();
            addWebsite.label = "Add Website URL";
            addWebsite.name = "Add Website URL";
            addWebsite.icon = getResources().getDrawable(R.drawable.browser);
            addWebsite.checkbox = 0;
            actions.add(addWebsite);

            if (bookmarksOnTile.size() > 0) {
                for (int i = 0; i < bookmarksOnTile.size(); i++) {
                    ArrayAdapter_text_icon_banner model = new ArrayAdapter_text_icon_banner();
                    model.label = bookmarksOnTile.get(i).toString();
                    model.name = "bookmark";
                    actions.add(model);
                    if (actionsAlreadyAdded != null && actionsAlreadyAdded.contains(model.label)) {
                        model.checkbox = 1;
                    }
                }
            }


        } else {

            // First row in profile mode, leading back to action mode.
            ArrayAdapter_text_icon_banner backToActions = new ArrayAdapter_text_icon_banner();
            backToActions.label = "Back to actions";
            backToActions.name = "Back to actions";
            backToActions.icon = getResources().getDrawable(R.drawable.back_arrow);
            backToActions.checkbox = 0;
            actions.add(backToActions);

            // Reads every saved profile name, independent of the tile.
            ArrayList<String> listValues = HomeActivityHelper.GetValues("profiles", 0, SQLDatabase_2, 0);
            if (listValues.size() == 0) {

                // Placeholder row; the click handler matches its label and ignores it.
                ArrayAdapter_text_icon_banner noProfiles = new ArrayAdapter_text_icon_banner();
                noProfiles.label = "No profiles have been saved!";
                noProfiles.name = "load profile";
                noProfiles.checkbox = 0;
                actions.add(noProfiles);

            }
            for (int i = 0; i < listValues.size(); i++) {
                ArrayAdapter_text_icon_banner profile = new ArrayAdapter_text_icon_banner();
                profile.label = listValues.get(i);
                profile.name = "load profile";
                // Here ticks come from the profiles assigned to this tile.
                if (profilesassignedtotile.contains(profile.label.toString())) {
                    profile.checkbox = 1;
                } else {
                    profile.checkbox = 0;
                }
                actions.add(profile);

            }

        }


    }


    private void loadListView() {
        // Adapter over the shared actions list; each getView reads the row at position directly
        // from actions.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_checkbox_icon_text_list_item, actions) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {


                // Reuses the recycled row view and inflates a new one only when none is passed in.
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);

                ImageView icon = convertView
                        .findViewById(R.id.item_icon);
                icon.setImageDrawable(actions.get(position).icon);
                TextView label = convertView.findViewById(R.id.item_label);
                label.setText(actions.get(position).label);
                label.setTextColor(Color.WHITE);
                // Text size is the stored setting minus one sp, e.g. 14 becomes 13, read from the
                // database on each row bind.
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase_2) - 1);
                // Highlight selected item's background
                if (position == mSelectedItem && mSelectedItem == actionList.getSelectedItemPosition())
                {
                    convertView.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }

                CheckBox cbox = convertView.findViewById(R.id.item_checkbox);
                // The checkbox is set on every bind because recycled views keep the previous row's
                // state.
                cbox.setChecked(actions.get(position).isSelected());

                return convertView;
            }
        };
    }


    public void setListAdapter() {

        actionList.setAdapter(adapter);
        addClickListener();
        addOnFocusChange(actionList);
        // Requesting focus both from touch mode and normally lets D-pad navigation start on the
        // grid.
        actionList.requestFocusFromTouch();
        actionList.requestFocus();
    }

    private void addOnFocusChange(AdapterView l_option) {
        l_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                // Redrawing all rows moves the highlight to the new position.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }


        });

        l_option.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Restore the last highlighted item when focus returns, clear it when focus leaves
                if (hasFocus == true) {
                    mSelectedItem = mLastSelectedItem;
                } else {
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addClickListener() {
        actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Rows are dispatched by their visible label, so a profile or bookmark with one of
                // these labels is handled as the special row.
                String selectedActionAppLabel = actions.get(position).label.toString();
                String selectedActionAppName = actions.get(position).name.toString();

                if (selectedActionAppLabel.equals("No profiles have been saved!")) {
                    // placeholder entry, nothing to do
                } else if (selectedActionAppLabel.equals("Add Website URL")) {
                    ((HomeActivity) getActivity()).addBookMarkToTile(tileID, rowID, 1);
                }else if(selectedActionAppLabel.equals("Load Profile")||selectedActionAppLabel.equals("Back to actions")){
                    // The third argument to addActionsToTile is 1 from action mode and 0 from
                    // profile mode, flipping between the two lists.
                    if (loadProfiles == 0) {

                        ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 1, 1);
                    }else{
                        ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 1);
                    }
                }else {
                    // Toggles the in-memory row first, so a later rebind shows the same state as
                    // the checkbox set below.
                    actions.get(position).changeTickedValue();
                    // This v is the clicked row passed to onItemClick, not the fragment's root
                    // view.
                    CheckBox checkbox = v.findViewById(R.id.item_checkbox);
                    checkbox.setChecked(actions.get(position).isSelected());

                    if (actions.get(position).isSelected()) {
                        // The tile number, kind name and label are written, so the same label
                        // under another kind is a separate entry.
                        SQLDatabase_2.addAppActionToTile__OR__addParamToDB(Integer.parseInt(tileID), selectedActionAppName, selectedActionAppLabel, null);

                    } else {
                        SQLDatabase_2.removeAppFromTile(Integer.parseInt(tileID), selectedActionAppName, selectedActionAppLabel);

                    }
                    // Lets the tile editor refresh its actions list after each add or remove.
                    CreateEditTileFragment.getInstance().updateActionsList(1);

                }
            }
        });
    }

}
