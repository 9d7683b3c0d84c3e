/*
 * Shows a selectable list of wallpapers and records which ones are ticked in the app's database.
 * The list merges wallpaper names from the asset folder "wallpapers" with names the database
 * reports for all profiles, removes duplicates and sorts them. It puts an add row first that
 * starts the image picker. Tapping any other row flips its tick, then inserts or removes that
 * wallpaper in the database. A static field keeps the most recently created fragment, so other
 * code can call refreshList or the progress-spinner methods on it.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FilePicker_Fragment extends Fragment {

    /**
     * Set in onCreate and never cleared here, so getInstance returns the last fragment created, or
     * null before the first onCreate.
     */
    private static FilePicker_Fragment instance;
    private LinearLayout progressBarContainer;
    private int IsTile_0__IsChannelIcon_1__IsProfileIcon_2;
    private int CopyAction_1__CutAction_2;
    private TextView path_to_cut_copy;
    private ArrayList<String> wallpapersAlreadyAdded,deviceVolumesAndWallpapers;
    private File CopyCutFileFolder;
    private String CopyCutFileName,CopyCutDirectory;
    private ListView lv;
    private LinearLayout file_viewer_list_main_section;
    private boolean canWriteOnDrive = false;
    private String mCurrentPath, mCurrentDrive, mLongClickedDirectoryORFile;
    private int tileID = 0;
    private int ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 = 0;
    private ArrayList<String> deviceVolumesWithoutIcons, inc_wallpapers;
    private String path = "root";
    private SharedPreference prefs;
    private LinearLayout backArrow;
    private SQLDatabase SQLDatabase;

    private int optionSelected = 0;

    private View v;

    private List<ArrayAdapter_text_icon_banner> apps;
    private ArrayList<ArrayAdapter_text_icon_banner> allItems;

    private ArrayList<String> wallpapers, wallpapersOnAllProfiles;

    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapterDrives;

    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;

    FragmentActivity listener;

    private int viewingDrives = 0;

    private int someFilesSkippedAsTheyAlreadyExisted = 0;

    public FilePicker_Fragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publish this fragment before the view exists. Callers of getInstance must not touch view
        // methods until onViewCreated has run, since the view fields are still null.
        instance=this;
        try{
            prefs=new SharedPreference(getContext());
            // Reuse the database helper if one is already set, so recreating the view does not
            // open a second helper.
            if(SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }

        }catch(Exception e){
            // The logging itself is wrapped so that a failure while reporting falls back to a
            // toast instead of crashing creation.
            try{
                Log.d("DXITag","7: "+e);
            }catch(Exception f){
                Log.d("DXITagFile","27: "+"Error: " + f);
                Toast.makeText(getContext(), "27: "+"Error: " + f, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.file_manager_layout, container, false);

        progressBarContainer = v.findViewById(R.id.progressBarContainer);

        backArrow=v.findViewById(R.id.backArrow);

        lv=v.findViewById(R.id.list);

        file_viewer_list_main_section=v.findViewById(R.id.file_viewer_list_main_section);

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Add a click listener

        super.onViewCreated(view, savedInstanceState);

        // Closing goes through backArrowPressed, the same path other callers use.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backArrowPressed();
            }
        });

        lv.setTextFilterEnabled(true);

        // Build and bind the list only after the view references from onCreateView are set,
        // because the method needs lv and backArrow.
        listWallpapersWithinDirectory();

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


    /**
     * Keeps the row model, the visible checkbox and the database in step for row i. The model and
     * checkbox are flipped first, then the new checkbox state decides between insert and remove.
     */
    private void addRemoveWallpaperToDB(String wallpaperpath,View itemView,int i){

        apps.get(i).changeTickedValue();

        CheckBox isSelected = itemView.findViewById(R.id.item_checkbox);

        isSelected.setChecked(!isSelected.isChecked());

        if(isSelected.isChecked()){
            try {
                // Stores the path, its display name and its image data as a string from the
                // database helper. Any exception is shown as a toast asking for a smaller image,
                // and the checkbox stays ticked.
                SQLDatabase.insertWallpaper(wallpaperpath, SQLDatabase.getBackGroundWallpaperName(wallpaperpath), SQLDatabase.getWallpaperBytesForPath(wallpaperpath), 1);
            }catch (Exception e){
                Toast.makeText(getContext(),"Something went wrong, try using a smaller image",Toast.LENGTH_SHORT).show();
            }
        }else{
            SQLDatabase.removeWallpaper(wallpaperpath);
            // Asset wallpapers, with the "_-dxi-_" prefix, keep their row because the asset list
            // always supplies them, so only the checkbox changes. Other wallpapers are relisted so
            // the rows follow the database after removal.
            if(!wallpaperpath.startsWith("_-dxi-_")){
                listWallpapersWithinDirectory();
            }
        }

    }

    /**
     * Each of the three steps has its own try block that swallows any exception. A step that fails
     * because the fragment is already removed or detached does not stop the steps after it.
     */
    public void backArrowPressed(){
        try{
            getActivity().getFragmentManager().beginTransaction().remove(FilePicker_Fragment.this).commit();

            ((HomeActivity) getActivity()).ENABLE_DESCENDANTS();
        }catch(Exception e){
        }
        try {
            ((HomeActivity) getActivity()).popBackStack(1,1,1);

            ((HomeActivity) getActivity()).ENABLE_DESCENDANTS();
        }catch(Exception f){
        }
        try {
            getActivity().getFragmentManager().beginTransaction().remove(FilePicker_Fragment.this).commit();
        }catch(Exception g){

        }
    }


    public static FilePicker_Fragment getInstance(){
        return instance;
    }

    /**
     * Rebuilds the whole list from scratch each time: row models, adapter, focus links and click
     * handling. Because of that, a refresh always shows the current database state.
     */
    private void listWallpapersWithinDirectory() {


        if (apps == null) {
            apps = new ArrayList<ArrayAdapter_text_icon_banner>();
        } else {
            apps.clear();
        }

        inc_wallpapers =  new ArrayList<String>();

        // If the asset folder is missing or unreadable, inc_wallpapers stays empty and only
        // database wallpapers are listed.
        try{
            AssetManager mAssetManager =  getContext().getAssets();
            String[] list = mAssetManager.list("wallpapers");
            inc_wallpapers = new ArrayList<String>(Arrays.asList(list));
        }catch(Exception e){
            Log.d("DXITag", "Wallpapers not found");
        }


        wallpapersAlreadyAdded = null;
        wallpapersAlreadyAdded = HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, SQLDatabase,0);



        wallpapersOnAllProfiles = null;
        wallpapersOnAllProfiles = HomeActivityHelper.GetValues("wallpapersAddedForAllProfiles", -2, SQLDatabase,0);


        wallpapersOnAllProfiles.addAll(inc_wallpapers);

        // Asset and database names can overlap, so they pass through a HashSet before sorting.
        // That leaves one row per name in alphabetical order.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(wallpapersOnAllProfiles);
        wallpapersOnAllProfiles.clear();
        wallpapersOnAllProfiles.addAll(hs);


        Collections.sort(wallpapersOnAllProfiles);



        // The add row is always position 0. Its name equals its label, and the click handler uses
        // that to tell it apart from wallpaper rows.
        ArrayAdapter_text_icon_banner band = new ArrayAdapter_text_icon_banner();
        band.label = "➕   Add Wallpaper";
        band.name = "➕   Add Wallpaper";
        band.isAddWallpaper1=1;
        apps.add(band);

        for (int i = 0; i < wallpapersOnAllProfiles.size(); i++) {
            ArrayAdapter_text_icon_banner h = new ArrayAdapter_text_icon_banner();

            if(wallpapersOnAllProfiles.get(i).startsWith("_-dxi-_")){
                String largeString=wallpapersOnAllProfiles.get(i).replace("_-dxi-_","");
                // Asset names become labels by dropping the prefix and capitalising the first
                // letter. For example, "_-dxi-_forest.jpg" becomes "forest.jpg", then
                // "Forest.jpg".
                largeString = largeString.substring(0,1).toUpperCase() + largeString.substring(1);
                h.label = largeString;
            }else {
                h.label = SQLDatabase.getBackGroundWallpaperName(wallpapersOnAllProfiles.get(i));
            }
            h.name = wallpapersOnAllProfiles.get(i);

            // Rows whose name is among the wallpapers already added for the profile start with
            // checkbox set to 1.
            if(wallpapersAlreadyAdded != null && wallpapersAlreadyAdded.contains(wallpapersOnAllProfiles.get(i))){
                h.checkbox = 1;
            }

            apps.add(h);
        }



        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(
                getContext(),
                R.layout.application_checkbox_icon_text_list_item,
                apps
        ) {

            // Views are recycled through convertView, so every call resets the checkbox visibility
            // and the icon instead of relying on earlier state.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);
                }

                ImageView appIcon = convertView
                        .findViewById(R.id.item_icon);

                TextView appLabel = convertView
                        .findViewById(R.id.item_label);
                appLabel.setText(apps.get(position).label);
                appLabel.setTextColor(getResources().getColor(R.color.DimGray));
                appLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));



                CheckBox isSelected = convertView
                        .findViewById(R.id.item_checkbox);
                isSelected.setChecked(apps.get(position).isSelected());

                String image="";
                if(apps.get(position).isAddWallpaper1 == 1){
                    convertView.findViewById(R.id.item_checkbox).setVisibility(View.GONE);
                    image="android.resource://" + getContext().getPackageName() + "/" + R.drawable.additem;
                }else {
                    if (apps.get(position).name.toString().startsWith("_-dxi-_")) {
                        convertView.findViewById(R.id.item_checkbox).setVisibility(View.VISIBLE);
                        image = "file:///android_asset/wallpapers/"+apps.get(position).name.toString();
                    } else {
                        convertView.findViewById(R.id.item_checkbox).setVisibility(View.VISIBLE);
                        // Names ending in ".gif" in any letter case match after upper-casing and
                        // show a placeholder drawable instead of their stored image.
                        if(apps.get(position).name.toString().toUpperCase().matches(".*\\.GIF")){
                            image="android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_small_white;
                        }else{
                            image = SQLDatabase.getWallpaperBytesForPath(apps.get(position).name.toString());
                        }
                    }
                }

                // Glide first loads a 10%-scale thumbnail. If the string in image cannot be
                // loaded, it falls back to the placeholder drawable.
                Glide.with(getContext())
                        .asDrawable()
                        .load(image)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .error(R.drawable.file_small_white)
                  .into(appIcon);



                return convertView;
            }

        };




        lv.setAdapter(adapter);



            // Left and down from the list go to the back arrow. The back arrow's left, up and down
            // point to itself, so D-pad focus stays between these two views.
            lv.setNextFocusLeftId(backArrow.getId());
            lv.setNextFocusDownId(backArrow.getId());
        backArrow.setNextFocusLeftId(backArrow.getId());
        backArrow.setNextFocusUpId(backArrow.getId());
        backArrow.setNextFocusDownId(backArrow.getId());



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int i, long l) {


                // Reads the row's name, not its label, so only the add row matches the text below.
                path=apps.get(i).name.toString();

                if(path.equals("➕   Add Wallpaper")){
                    Runtime.getRuntime().gc();

                    // Request code 105 is passed to the picker; handling of the result is not in
                    // this fragment.
                    HomeActivityHelper.pickImage(105,getContext(),getActivity(),0);

                }else {
                        addRemoveWallpaperToDB(path, itemView, i);
                }

            }})
        ;

        if(lv.getCount() > 0) {
            lv.requestFocus();
        }


        adapter.notifyDataSetChanged();

    }


    /**
     * Public entry point for rebuilding the list from outside, for example through getInstance().
     */
    public void refreshList(){
        listWallpapersWithinDirectory();
    }


 /**
  * Shows the spinner and takes focus. Every D-pad direction points back to the container, so focus
  * cannot leave while it is visible.
  */
 public void showProgressBarSpinner(){
     progressBarContainer.setVisibility(View.VISIBLE);
     progressBarContainer.requestFocusFromTouch();
     progressBarContainer.requestFocus();
     progressBarContainer.setNextFocusDownId(progressBarContainer.getId());
     progressBarContainer.setNextFocusUpId(progressBarContainer.getId());
     progressBarContainer.setNextFocusLeftId(progressBarContainer.getId());
     progressBarContainer.setNextFocusRightId(progressBarContainer.getId());

 }


    /**
     * Only hides the container; focus is not handed back to the list here.
     */
    public void hideProgressBarSpinner(){
        progressBarContainer.setVisibility(View.GONE);
    }


}
