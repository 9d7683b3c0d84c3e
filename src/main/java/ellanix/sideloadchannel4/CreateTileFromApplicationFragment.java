/*
 * Shows a grid of installed apps found through launcher, leanback-launcher and home intents, and
 * hands the one the user clicks to HomeActivity, either to build a tile or, when the exporting
 * flag is set, to export its icon. onCreate reads the arguments and starts a worker thread; the
 * thread fills the shared apps list through loadApps, then posts back to the main thread, which
 * builds the adapter and binds it to the grid. The selection and focus listeners keep
 * mSelectedItem and mLastSelectedItem current, and getView reads them to draw the highlight. The
 * static instance lets other code reach the most recently created fragment.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateTileFromApplicationFragment extends Fragment {

    FragmentActivity listener;

    private View rootView;

    /**
     * rowID is read only when not exporting an icon; otherwise it stays null and is passed on as
     * null.
     */
    private String appPackageName1 = "", label1 = "", rowID;

    /**
     * Written by the worker thread in loadApps and read afterwards by the adapter and the click
     * listener on the main thread.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private PackageManager manager;

    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;

    private SharedPreference prefs;
    private GridView installedAppList;
    private LinearLayout items_ll;
    private SQLDatabase SQLDatabase;
    /**
     * Grid position drawn with the focus frame; -1 while the grid has no selection or no focus.
     */
    private int mSelectedItem;
    /**
     * Selection saved when focus leaves, restored when it returns; starts at 0, so the first focus
     * marks the first item.
     */
    private int mLastSelectedItem;
    private int quickAddApplication;
    private int exportingIconToImage;
    private int createSpecificSizeTile;
    private String ListName;

    private static CreateTileFromApplicationFragment instance;

    public void onAttach(Context context) {
        super.onAttach(context);


    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            instance = this;

            prefs = new SharedPreference(getContext());

            if (SQLDatabase == null)
                SQLDatabase = new SQLDatabase(getContext());

            // Both flags default to 0 when the argument is absent; exportingIconToImage decides
            // whether the tile-specific arguments below are read at all.
            exportingIconToImage = getArguments().getInt("exportingIconToImage");
            createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");

            if (exportingIconToImage == 0) {
                rowID = getArguments().getString("rowID");
                // A missing or non-numeric value makes parseInt throw; the catch below then logs
                // it, and loadAppsInThread never runs, so the grid stays empty.
                quickAddApplication = Integer.parseInt(getArguments().getString("quickAddApplication"));

            }

            loadAppsInThread();
        }
        catch(Exception e) {
            Log.d("DXITag", "16: " + e);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.gridview1column, container, false);

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        installedAppList = view.findViewById(R.id.items);
        items_ll = view.findViewById(R.id.items_ll);

    }

    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    public void loadAppsInThread() {
        // The Handler binds to the looper of the calling thread; onCreate runs on the main thread,
        // so the posted block below runs there too.
        final Handler mHandler = new Handler();
        // Taken here, while the fragment is attached: the user may leave before the thread reads it.
        manager = getContext().getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //load the installed applications
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                        }
                    });
                }
                catch (Exception e) {
                    Log.d("DXITag", "17: " + e);
                }
                // Runs on the worker thread; it queries the package manager and loads every label,
                // icon, banner and logo, which is the slow part.
                loadApps();
                mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                }
                            });
                        }
                        catch (Exception e) {
                            Log.d("DXITag", "18: " + e);
                        }
                        try {
                            // The adapter is built only here, after apps is filled, because it
                            // wraps that list.
                            loadListView();
                            setListAdapter();
                        }
                        catch (Exception e) {
                            // If building or binding the list fails, HomeActivity is asked to pop
                            // its back stack so this screen is not left half built.
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            }
                            catch (Exception e1) {

                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void loadApps() {

        // The returned values are treated as package names that must not appear in the grid.
        ArrayList<String> blockList = HomeActivityHelper.GetValues("tbltile_item", -2, SQLDatabase, 0);
        apps = new ArrayList<ArrayAdapter_text_icon_banner>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

        //Get all leanback applications to show on atv home screen
        Intent intent1 = new Intent(Intent.ACTION_MAIN, null);
        intent1.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> availableLeanbackActivities = manager.queryIntentActivities(intent1, 0);

        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
        intent2.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homeList = manager.queryIntentActivities(intent2, 0);

        // The three queries can return the same app more than once; later, pkgSet keeps one entry
        // per package, and since HashSet order is unspecified, which activity of a package
        // supplies the label and icon is not fixed.
        Set<ResolveInfo> mySet = new HashSet<>();
        mySet.addAll(availableActivities);
        mySet.addAll(availableLeanbackActivities);
        mySet.addAll(homeList);

        Set<String> pkgSet = new HashSet<String>();

        for (ResolveInfo ri : mySet) {

            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.iconResourceID = ri.activityInfo.getIconResource();
            app.icon = ri.activityInfo.loadIcon(manager);
            app.bannerResourceID = ri.activityInfo.getBannerResource();
            // Banner and logo are loaded only when a resource is declared, so they stay null and
            // getView can fall back from banner to logo to nothing.
            if(app.bannerResourceID != 0)
                app.banner = ri.activityInfo.loadBanner(manager);
            app.logoResourceID = ri.activityInfo.getLogoResource();
            if(app.logoResourceID != 0)
                app.logo = ri.activityInfo.loadLogo(manager);

            // An entry is kept only if its package has not been seen yet and its label is
            // non-empty; the package is marked as seen even when the block list later rejects it.
            if (!Arrays.asList(blockList).contains(app.name.toString()) && !pkgSet.contains(ri.activityInfo.packageName) && app.label.length() > 0) {
                pkgSet.add(ri.activityInfo.packageName);
                // If the block list is null, no app is added, and the placeholder below is used
                // instead.
                if (blockList != null)
                    if (!blockList.contains(ri.activityInfo.packageName)) {
                        apps.add(app);
                    }

            }
        }

        // Sorted by the item type's own natural ordering.
        Collections.sort(apps);

        // When nothing passes the filters, one "Empty Tile" placeholder keeps the grid and the
        // click listener working on a non-empty list.
        if (apps.isEmpty()) {
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = "Empty Tile";
            app.name = "Empty Tile";
            app.icon = getResources().getDrawable(R.drawable.app_icon);
            apps.add(app);
        }

    }

    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resID) + '/' +
                context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

    private void loadListView() {

        adapter =  new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(),
                R.layout.application_text_icon_banner_list_item, apps) {

            public View getView (int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so every view below is set again on each call,
                // including clearing the banner, or an old image would remain.
                if (null == convertView) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_text_icon_banner_list_item, null);
                }

                ImageView imageCtrl = convertView.findViewById(R.id.item_icon);
                imageCtrl.setImageDrawable(apps.get(position).icon);

                imageCtrl = convertView.findViewById(R.id.item_banner);
                if(apps.get(position).banner != null)
                    imageCtrl.setImageDrawable(apps.get(position).banner);
                else if(apps.get(position).logo != null)
                    imageCtrl.setImageDrawable(apps.get(position).logo);
                else
                    imageCtrl.setImageDrawable(null);

                TextView tv = convertView.findViewById(R.id.item_label);
                tv.setText(apps.get(position).label);
                tv.setTextColor(Color.WHITE);
                // Labels are drawn one sp smaller than the size stored in the database.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase) - 1);

                // The frame is drawn only when this row is the tracked selection and the grid
                // still reports it as selected, so a stale mSelectedItem after focus loss shows
                // nothing.
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {
                    convertView.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                }
                else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }

                return convertView;
            }
        };
    }

    public void setListAdapter() {
        installedAppList.setAdapter(adapter);

        // Listeners are attached after setAdapter, because their callbacks call
        // notifyDataSetChanged on adapter.
        addClickListener();

        addOnFocusChange(installedAppList);

        // requestFocusFromTouch leaves touch mode, so a selection exists and is drawn for remote
        // or D-pad use; requestFocus then gives the grid focus.
        installedAppList.requestFocusFromTouch();
        installedAppList.requestFocus();
    }

    private void addOnFocusChange(AdapterView vw) {
        vw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mSelectedItem = position;
                // Forces getView to run again so the highlight moves to the new position.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });
        //To handle gaining focus we'll set the selection based on the most recently selected item.
        //To handle losing focus we'll push that selection into the most recently selected item variable and remove the current selection.
        vw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus gain restores the saved position; focus loss saves it and sets -1, which
                // removes the highlight.
                if (hasFocus) {
                    //Gaining focus
                    mSelectedItem = mLastSelectedItem;

                } else {
                    //Losing focus
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Moves focus to the container rather than the grid; called from outside through getInstance.
     */
    public void requestFocus() {
        items_ll.requestFocus();
        items_ll.requestFocusFromTouch();
    }

    /**
     * Returns the fragment that last ran onCreate, or null if none has yet; it is not cleared on
     * detach.
     */
    public static CreateTileFromApplicationFragment getInstance(){
        return instance;
    }

    private void addClickListener()
    {
        installedAppList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id)
            {
                // The position indexes apps directly, which matches the adapter because both share
                // the same list.
                String name = apps.get(i).name.toString();
                String label = apps.get(i).label.toString();
                int iconResID = apps.get(i).iconResourceID;
                int bannerResID = apps.get(i).bannerResourceID;
                int logoResID = apps.get(i).logoResourceID;

                // When exporting, createSpecificSizeTile is passed as 0, and rowID and
                // quickAddApplication keep their unset values (null and 0).
                if (exportingIconToImage == 0) {
                    ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(rowID, label, name, iconResID, bannerResID, logoResID, quickAddApplication, exportingIconToImage, createSpecificSizeTile, 0);
                }
                else {
                    ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(rowID, label, name, iconResID, bannerResID, logoResID, quickAddApplication, exportingIconToImage, 0, 0);
                }
            }
        });
    }
}
