/*
 * Builds the app list on a background thread, then a main-thread handler hides the progress bar,
 * creates the adapter and wires up the listeners. loadApps merges three package-manager queries,
 * keeps each package once and ticks the ones the tile already holds. A click flips the tick and
 * writes the change straight to the database. It then refreshes either the app drawer's cache or
 * the tile editor's list. mSelectedItem and mLastSelectedItem are shared by the selection
 * listener, the focus listener and the adapter, so the focus frame is drawn only on the selected
 * row while the grid has focus.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists every installed app with a checkbox, ticked where tile "tileID" holds it; a tick adds or
 * removes the tile's "app" item. Tile "-2" is the list of apps hidden from the app drawer. Opened
 * from the tile editor in HomeActivity, and for the hidden apps also from Settings, so the host
 * activity is not always a HomeActivity.
 */
public class AppsListWithCheckBoxFragment extends Fragment {

    /**
     * Kept as the string argument; each database call parses it to an int.
     */
    private String tileID;
    private View v;
    private GridView installedAppList;
    /**
     * Filled on the background thread and read on the main thread only after the handler's post.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private SQLDatabase SQLDatabase_2;
    /**
     * -1 in mSelectedItem means no row shows the focus frame.
     */
    private int mSelectedItem, mLastSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tileID = getArguments().getString("tileID");
        SQLDatabase_2 = new SQLDatabase(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.apps_list_with_checkbox, container, false);
        installedAppList = v.findViewById(R.id.apps_list);
        if (tileID.equals("-2")) {
            ((TextView) v.findViewById(R.id.apps_list_title)).setText("Apps hidden from the app drawer");
        }
        v.findViewById(R.id.apps_list_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeList();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAppsInThread();
    }

    private void loadAppsInThread() {
        // Created on the main thread (this runs from onViewCreated), so its posts run there and
        // may touch views.
        final Handler mHandler = new Handler();
        v.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        // Taken here, while the fragment is attached: the user may leave before the thread reads it.
        final PackageManager manager = getContext().getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadApps(manager);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time this runs the fragment may have been detached (getContext()
                        // then returns null); any failure is logged instead of crashing.
                        try {
                            v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                            loadListView();
                            setListAdapter();
                        } catch (Exception e) {
                            Log.d("DXITag", "AppsListWithCheckBoxFragment: " + e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Every package with a launcher, leanback launcher or home activity, once, sorted by label.
     * Hidden apps are listed too, so they can be unticked from the hidden list.
     */
    private void loadApps(PackageManager manager) {
        // The packages already on the tile, used to pre-tick their rows.
        ArrayList<String> appsOnTile = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 1);
        apps = new ArrayList<>();

        List<ResolveInfo> activities = new ArrayList<>();
        // One app can match more than one of these three queries, so the same package can appear
        // several times in activities.
        activities.addAll(manager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
        activities.addAll(manager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER), 0));
        activities.addAll(manager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0));

        Set<String> packages = new HashSet<>();
        for (ResolveInfo ri : activities) {
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            // packages.add returns false for a package already seen, so each package is listed
            // once. The label test runs first, so an activity with an empty label does not claim
            // the package; a later labelled activity of the same package can still be listed.
            if (app.label.length() > 0 && packages.add(ri.activityInfo.packageName)) {
                app.icon = ri.activityInfo.loadIcon(manager);
                if (appsOnTile.contains(ri.activityInfo.packageName)) {
                    app.checkbox = 1;
                }
                apps.add(app);
            }
        }
        // Sorted case-insensitively by label through compareTo.
        Collections.sort(apps);
    }

    private void loadListView() {
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_checkbox_icon_text_list_item, apps) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);

                ((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(apps.get(position).icon);
                TextView label = convertView.findViewById(R.id.item_label);
                label.setText(apps.get(position).label);
                label.setTextColor(Color.WHITE);
                // One sp smaller than the app's general text size.
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase_2) - 1);
                // The frame needs both conditions, so after focus is lost (mSelectedItem = -1) no
                // row shows it, even though the grid still reports a selected position.
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {
                    convertView.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                ((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(apps.get(position).isSelected());
                return convertView;
            }
        };
    }

    private void setListAdapter() {
        installedAppList.setAdapter(adapter);
        addOnFocusChange(installedAppList);
        addClickListener();
        installedAppList.requestFocusFromTouch();
        installedAppList.requestFocus();
    }

    private void addOnFocusChange(AdapterView l_option) {
        l_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                // Rebinds the visible rows so the frame moves to the new position.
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
                if (hasFocus) {
                    // Restores the row remembered when focus left, so returning to the grid puts
                    // the frame back where it was.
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
        installedAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View view, int position, long id) {
                ArrayAdapter_text_icon_banner app = apps.get(position);
                // The model is flipped and the checkbox set directly, so the change shows without
                // rebinding the whole grid.
                app.changeTickedValue();
                ((CheckBox) view.findViewById(R.id.item_checkbox)).setChecked(app.isSelected());

                if (app.isSelected()) {
                    // Ticking adds an "app" item for this package to the tile; unticking removes
                    // that item.
                    SQLDatabase.addAppActionToTile__OR__addParamToDB(Integer.parseInt(tileID), "app", app.name.toString(), null);
                } else {
                    SQLDatabase_2.removeAppFromTile(Integer.parseInt(tileID), "app", app.name.toString());
                }

                // For the hidden-apps list the drawer cache is cleared; otherwise the tile editor
                // is open and its app list is refreshed.
                if (tileID.equals("-2")) {
                    // The app drawer's cached list only rescans once cleared.
                    HomeActivityHelper.clearPreviouslyLoadedApps();
                } else {
                    CreateEditTileFragment.getInstance().updateAppList(1);
                }
            }
        });
    }

    /**
     * In HomeActivity the usual back-stack handling closes the list. Settings has none, so there
     * the list removes itself and gives the settings screen back its focus.
     */
    private void closeList() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).closeAnyOpenFragment();
        } else {
            // The list is popped from the back stack. The settings parent gets back
            // FOCUS_AFTER_DESCENDANTS so its children can take focus again. The placeholder is
            // hidden, and focus returns to the hide_apps control; requesting focus only works
            // after focusability is restored.
            getFragmentManager().popBackStack();
            ((ViewGroup) getActivity().findViewById(R.id.settingsMainParent)).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            getActivity().findViewById(R.id.settings_center_fragment_placeholder_ll).setVisibility(View.GONE);
            getActivity().findViewById(R.id.hide_apps).requestFocus();
        }
    }
}
