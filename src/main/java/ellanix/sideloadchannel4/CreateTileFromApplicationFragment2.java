/*
 * Lets the user pick which image of an installed application becomes a tile. onCreate reads the
 * app's package name and resource IDs from the arguments and starts a worker thread. On that
 * thread, loadApps fills list_options with the app's own icon, banner and logo plus recoloured
 * rectangle and square tile renderings. A Handler created on the main thread then builds the
 * adapter and attaches the list and click listener. A click either adds a new tile through
 * HomeActivity or passes the drawable to the tile editor and closes this fragment.
 */
package ellanix.sideloadchannel4;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

//THIS FRAGMENT IS OPENED WHEN A TILE HAS BEEN CREATED FROM AN APPLICATION SO AS TO SHOW WHICH IMAGES HAVE BEEN RETRIEVED
public class CreateTileFromApplicationFragment2 extends Fragment {

    /**
     * Only reset to null in onDetach; nothing in this class assigns it.
     */
    FragmentActivity listener;

    private String rowID;
    /**
     * Resource IDs belong to the target application's package, not to this app, so they are
     * resolved through that package's Resources in loadApps.
     */
    private int iconResourceID;
    /**
     * Zero means the app has no banner or logo, and that list entry is skipped.
     */
    private int bannerORlogoResourceID;
    private int logoResourceID;
    private String packageName;
    private String appName;

    /**
     * 1 shows an "add another?" dialog and adds the tile; 2 adds the tile without the dialog; any
     * other value treats the pick as an edit of an existing tile.
     */
    private int quickAddApplication1__quickAddThenMove2;
    private int closeFragment;
    private int exportingIconToImage;
    /**
     * 1 limits the generated options to square tiles, and 2 limits them to rectangle tiles. Any
     * other value, including 0 when the argument is absent, produces both shapes.
     */
    private int createSpecificSizeTile;

    /**
     * Static, so every instance shares the activity most recently stored by onCreate; the "No"
     * button of the add dialog uses it.
     */
    private static HomeActivity homeActivity;
    private SharedPreference prefs;
    private ListView options;

    private View rootView;



    /**
     * Built on the worker thread by loadApps and read on the main thread by the adapter and the
     * click listener; a list position is used directly as an index into it.
     */
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the arguments, stores the activity, and starts loading before any view exists.
     */
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

// YOU GET DATA PASSED FROM A FRAGMENT USING GETARGUMUENTS
        rowID = getArguments().getString("rowID");
        // These four values must be passed as decimal strings; a missing or non-numeric value
        // makes parseInt throw here and creation fails.
        iconResourceID = Integer.parseInt(getArguments().getString("iconResourceID"));
        bannerORlogoResourceID = Integer.parseInt(getArguments().getString("bannerORlogoResourceID"));
        logoResourceID = Integer.parseInt(getArguments().getString("logoResourceID"));
        packageName = getArguments().getString("packageName");
        appName = getArguments().getString("appName");
        quickAddApplication1__quickAddThenMove2 = Integer.parseInt(getArguments().getString("quickAddApplication"));

        // These two are read as ints, and Bundle.getInt yields 0 when the key is absent.
        exportingIconToImage = getArguments().getInt("exportingIconToImage");
        createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");

        homeActivity = (HomeActivity)getActivity();

        // Starts before onCreateView. The list is only attached later, when the main thread runs
        // the Handler post, and by then the view has normally been created.
        loadIconsInThread();


        try {
            // Used only when a tile is added, to read the last-used "showTileNameLastUsed"
            // setting.
            prefs = new SharedPreference(getContext());
        }catch (Exception e) {
            Log.d("DXITag", "19: " + e);
        }
    }



    /**
     * Runs loadApps off the main thread, because it decodes drawables and scans bitmaps for
     * colours. It then returns to the main thread to bind the list. A spinner is shown for the
     * duration.
     */
    private void loadIconsInThread() {
        // Created in onCreate, so it is bound to the main thread's looper; its post is how the
        // worker hands control back for the UI work.
        final Handler mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Raises the worker's priority so the options appear sooner.
                Thread.currentThread().setPriority (Thread.MAX_PRIORITY);
                //RunOnUiThread will force this part of the code to run on the UI thread
                try {
                    // The progress bar lives in rootView, which may not exist yet; the empty catch
                    // ignores that case along with a detached fragment.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                            } catch (Exception e) {}
                        }
                    });
                    // A failure inside loadApps is swallowed, so control still falls through to
                    // the post below, which hides the spinner and tries to bind whatever list
                    // exists.
                    loadApps();
                }catch(Exception e){}

                //Once all the applications have been loaded, post back to the thread
                //that created the handler to fill the list
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread already, so runOnUiThread executes the
                        // spinner hide immediately.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                    } catch (Exception e) {}
                                }
                            });
                        }catch (Exception e){}

                        // The adapter must be built before it is set, and both need list_options
                        // filled by loadApps, which the post ordering guarantees.
                        try {
                            loadListView();
                            setListAdapter();
                        } catch (Exception e) {

                            // If binding fails, for example because the list view or the options
                            // list was never created, the fragment is popped instead of being left
                            // empty.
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
     * Binds the adapter, gives the list focus so key or remote navigation starts inside it, and
     * only then makes rows clickable.
     */
    private void setListAdapter(){
        options.setAdapter(adapter);
        options.requestFocusFromTouch();
        options.requestFocus();
        addClickListener();
    }



//  Configure the details that the listViews will show, i.e. the image of each option.
//  The ArrayAdapter is a class that helps us with this.
    private void loadListView() {
        // Uses one row layout for every option and shows only each entry's image; the text, colour
        // and shape fields are not drawn here.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(),
                R.layout.application_icon_or_banner_list_item, list_options) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Recycled rows are reused, and only new ones are inflated; the image is reset
                // each time because a recycled row still holds an older drawable.
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.application_icon_or_banner_list_item, null);
                }
                //Take the icon image that is associated with each list option and display it
                ImageView imageView = view.findViewById(R.id.item_icon);
                imageView.setImageDrawable(list_options.get(position).icon);
                return view;
            }
        };
    }








    /** loadApps runs on a worker thread, which has no message loop to show a toast. */
    private void showToastOnUiThread(final String text) {
        final Context context = getContext();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds list_options in a fixed order. The order is the app icon, the banner if any, five
     * rectangle tiles, five square tiles, and the logo if any. The tiles use dominant, contrast,
     * average, black and white backgrounds. At most that is 1 + 1 + 5 + 5 + 1 = 13 entries.
     */
    private void loadApps() {
//      Get access to the application's resources
        Resources resources = null;
        try {
            // Loads the other application's resources so its own icon, banner and logo IDs can be
            // turned into drawables.
            resources = getContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            // Logs the failure, tells the user, and asks the activity to close this fragment.
            Log.d("DXITag", "20: " + e);
            showToastOnUiThread("20: Something went wrong");
            try {
                ((HomeActivity) getActivity()).getMyFragmentManager().popBackStack();
            } catch (Exception f) { Log.d("DXITag", "21: " + e); }
        }

        // Starts a fresh list, so a repeated load replaces rather than appends to earlier options.
        list_options = new ArrayList<ArrayAdapter_text_icon_banner>();

        ArrayAdapter_text_icon_banner adapter_list_item;
        adapter_list_item = new ArrayAdapter_text_icon_banner();

        // If the icon can't be loaded, a placeholder drawable from this app is used so the first
        // entry still exists.
        try {
            //Now we've singled out the icon the user has asked for get the actual drawable (image)
            adapter_list_item.icon = resources.getDrawable(iconResourceID);
        }catch (Exception e){
            //A problem has occured getting the icon
            adapter_list_item.icon = getResources().getDrawable(R.drawable._removed);
        }

        // An image counts as a rectangle only when its width exceeds 1.5 times its height, using
        // integer halving. For example, 320x180 gives 320 > 180 + 90 = 270, so rectangle. 96x96
        // gives 96 > 144 false, so square.
        if(adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight()  + (adapter_list_item.icon.getIntrinsicHeight()/2)){
            adapter_list_item.dimensions = "rectangle";
        }else{
            adapter_list_item.dimensions = "square";
        }
        adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
        // 0 marks the plain icon as having no background colour.
        adapter_list_item.backgroundColor = 0;

        list_options.add(adapter_list_item);


        // The banner's failure is reported by toast and doesn't stop the remaining options from
        // being built.
        try {
            if (bannerORlogoResourceID != 0) {
                adapter_list_item = new ArrayAdapter_text_icon_banner();
                adapter_list_item.icon = resources.getDrawable(bannerORlogoResourceID);
                if(adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight()  + (adapter_list_item.icon.getIntrinsicHeight()/2)){
                    adapter_list_item.dimensions = "rectangle";
                }else{
                    adapter_list_item.dimensions = "square";
                }
                adapter_list_item.resourceID_or_DatabaseID = bannerORlogoResourceID;
                list_options.add(adapter_list_item);
            }
        } catch (Exception e) {
            showToastOnUiThread("22: Error: " + e);
        }

        // The icon is turned into a bitmap to find its most common colour; the next lines take its
        // average colour and a contrasting colour for the dominant one.
        int predominientColorOfIcon = ConvolutionMatrix.getDominantColor1(HomeActivityHelper.getBitmapFromDrawable(resources.getDrawable(iconResourceID)));

        //FIND AVERAGE COLOR OF IMAGE
        int averageColor = ConvolutionMatrix.averageColor(HomeActivityHelper.getBitmapFromDrawable(resources.getDrawable(iconResourceID)));

        int predominientColorOfIconContrast = ConvolutionMatrix.getContrastVersionForColor(predominientColorOfIcon);

        // Skipped when only square tiles were requested (value 1).
        if(createSpecificSizeTile != 1) {

            adapter_list_item = new ArrayAdapter_text_icon_banner();
            // The ten generated tiles come from the same call and differ only in the background
            // colour and the "rectangle" or "square" shape argument. Each still gets its
            // dimensions from the returned drawable's measured size.
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    predominientColorOfIcon, "drawableresource", "rectangle", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            // The background colour is stored with the entry so a click can pass it to addTile or
            // updateDrawable.
            adapter_list_item.backgroundColor = predominientColorOfIcon;

            list_options.add(adapter_list_item);

            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    predominientColorOfIconContrast, "drawableresource", "rectangle", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = predominientColorOfIconContrast;

            list_options.add(adapter_list_item);


            // The average colour from earlier gives a third background choice, after the dominant
            // colour and its contrast.
            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    averageColor, "drawableresource", "rectangle", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = averageColor;

            list_options.add(adapter_list_item);


            // Fixed black and white backgrounds follow the colours taken from the icon.
            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    Color.BLACK, "drawableresource", "rectangle", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = Color.BLACK;

            list_options.add(adapter_list_item);


            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    Color.WHITE, "drawableresource", "rectangle", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = Color.WHITE;

            list_options.add(adapter_list_item);
        }



        // Skipped when only rectangle tiles were requested (value 2); a value of 0 adds both
        // groups.
        if(createSpecificSizeTile != 2) {

            adapter_list_item = new ArrayAdapter_text_icon_banner();
            // Same colour sequence as the rectangle group, with "square" as the shape argument.
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    predominientColorOfIcon, "drawableresource", "square", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = predominientColorOfIcon;

            list_options.add(adapter_list_item);

            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    predominientColorOfIconContrast, "drawableresource", "square", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = predominientColorOfIconContrast;

            list_options.add(adapter_list_item);


            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    averageColor, "drawableresource", "square", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = averageColor;

            list_options.add(adapter_list_item);


            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    Color.BLACK, "drawableresource", "square", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = Color.BLACK;

            list_options.add(adapter_list_item);


            adapter_list_item = new ArrayAdapter_text_icon_banner();
            adapter_list_item.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                    packageName, String.valueOf(iconResourceID), null,
                    Color.WHITE, "drawableresource", "square", getContext(), 0, null);
            if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                adapter_list_item.dimensions = "rectangle";
            } else {
                adapter_list_item.dimensions = "square";
            }

            adapter_list_item.resourceID_or_DatabaseID = iconResourceID;
            adapter_list_item.backgroundColor = Color.WHITE;

            list_options.add(adapter_list_item);

        }

        // The logo goes last and has no background colour set; a failure is only logged.
        try {
            if (logoResourceID != 0) {
                adapter_list_item = new ArrayAdapter_text_icon_banner();
                adapter_list_item.icon = resources.getDrawable(logoResourceID);
                adapter_list_item.resourceID_or_DatabaseID = logoResourceID;

                if (adapter_list_item.icon.getIntrinsicWidth() > adapter_list_item.icon.getIntrinsicHeight() + (adapter_list_item.icon.getIntrinsicHeight() / 2)) {
                    adapter_list_item.dimensions = "rectangle";
                } else {
                    adapter_list_item.dimensions = "square";
                }

                list_options.add(adapter_list_item);
            }
        } catch (Exception e) {
            Log.d("DXITag", "24: " + e);
        }

    }





    /**
     * rootView is kept so the loading thread can reach the progress bar.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.custom_dialog_white, container, false);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is looked up here, so setListAdapter depends on this having run first.
        options = view.findViewById(R.id.options); // this is the list view with the list of options

    }


    /**
     * Each row's stored dimensions, resource ID and background colour decide what tile is created
     * or what drawable the editor receives.
     */
    private void addClickListener() {
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick (AdapterView<?> parent, View view, int position, long id){

                //FIRST, FIND OUT WHAT USER OPTION THE TILE IS
                String dimensions = list_options.get(position).dimensions;
                // For every entry this is a resource ID inside the target package, and it is
                // passed on as a string with the "drawableresource" type.
                int resourceID_or_DatabaseID = list_options.get(position).resourceID_or_DatabaseID;
                int backgroundColor = list_options.get(position).backgroundColor;

                // Modes 1 and 2 create a new tile; every other value goes to the editing branch.
                if(quickAddApplication1__quickAddThenMove2 == 1 || quickAddApplication1__quickAddThenMove2 == 2){
                    if(quickAddApplication1__quickAddThenMove2 == 1) {
                        // The dialog only asks whether to continue. "Yes" returns focus to the
                        // application picker beneath, and "No" closes any open fragment through
                        // the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_DARK);

                        builder.setTitle(appName + " has been added.");
                        builder.setMessage("Would you like to add another application?");

                        LayoutInflater factory = LayoutInflater.from(getContext());
                        final View dialogView = factory.inflate(R.layout.alertdiag_layout, (ViewGroup) getView(), false);
                        builder.setView(dialogView);

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                CreateTileFromApplicationFragment.getInstance().requestFocus();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                homeActivity.closeAnyOpenFragment();
                                dialog.dismiss();

                            }
                        });

                        // show() doesn't wait for an answer, so the tile below is added in mode 1
                        // as soon as the dialog appears, whatever the user then picks.
                        builder.show();
                    }

                    ((HomeActivity)getActivity()).addTile(rowID, appName, "drawableresource", packageName,
                            String.valueOf(resourceID_or_DatabaseID), backgroundColor, dimensions, 0, null,
                            quickAddApplication1__quickAddThenMove2, 0,
                            prefs.getInt("showTileNameLastUsed"), null, null, null,
                            "3,3", null, null, 1, null, null);



                    }else{
                        // Editing path: the chosen drawable and colour are handed to the open tile
                        // editor. That editor gets focus back and this fragment is popped.
                        CreateEditTileFragment.getInstance().updateDrawable(packageName, String.valueOf(resourceID_or_DatabaseID),
                            backgroundColor, "drawableresource", null, 1);

                    //RETURN FOCUS TO THE TILE EDITOR UNDERNEATH AND CLOSE THIS FRAGMENT
                        CreateEditTileFragment.getInstance().requestFocus();
                        try {
                            ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                        } catch (Exception e) {
                            Log.d("DXITag", "26: " + e);
                        }
                    }
                }


        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        listener = null;
    }

    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);


    }


}
