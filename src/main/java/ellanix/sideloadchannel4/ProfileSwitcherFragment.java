/*
 * Fills profiles_container with one focusable entry per saved profile ID, then appends a New
 * profile entry and a Download profile entry. onCreate opens the database that onViewCreated then
 * queries for names and images. addItem inflates and appends each entry and gives it a focus
 * outline, and addAction builds the two non-profile entries on top of it. Clicks hand off to
 * HomeActivity or HomeActivityHelper. The last step puts focus on the current profile's entry, or
 * falls back to the first entry that exists.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists the saved profiles. Selecting one loads it, the button under it edits it, and the last
 * entries create a new profile and download one. Pref disableNew_AND_EditButton at 1 hides the
 * edit buttons and the new profile entry.
 */
public class ProfileSwitcherFragment extends Fragment {

    private View rootView;
    /**
     * Assigned in onViewCreated before any addItem call, because addItem inflates into it and
     * appends to it.
     */
    private LinearLayout profiles_container;
    private SQLDatabase sqlDatabase;

    public ProfileSwitcherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here because onViewCreated reads names and images from it as soon as the view
        // exists.
        sqlDatabase = new SQLDatabase(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_switcher_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profiles_container = rootView.findViewById(R.id.profiles_container);

        ((TextView) rootView.findViewById(R.id.current_profile_name)).setText("Current profile: " + sqlDatabase.getCurrentLoadedProfileName());
        // Through loadImage, a missing or unreadable image shows the launcher icon instead.
        loadImage(sqlDatabase.getCurrentLoadedProfileImage(), (ImageView) rootView.findViewById(R.id.current_profile_image));

        // Each profile ID is compared with this to decide which entry gets focus first.
        int currentProfileID = SQLDatabase.getCurrentLoadedProfileID();
        // Settings' "Disable the New and Edit button"
        boolean newAndEditDisabled = new SharedPreference(getContext()).getInt("disableNew_AND_EditButton") == 1;
        View itemToFocus = null;

        // profilesIDs comes sorted by name.
        ArrayList<String> profileIDs = HomeActivityHelper.GetValues("profilesIDs", 0, sqlDatabase, 0);
        for (String id : profileIDs) {
            final int profileID = Integer.parseInt(id);
            // Kept final so the click listener below can load the profile by this name later.
            final String profileName = sqlDatabase.getProfileName(profileID);
            View item = addItem(profileName);
            loadImage(sqlDatabase.getProfileImage(profileID), (ImageView) item.findViewById(R.id.profile_item_image));

            item.findViewById(R.id.profile_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivityHelper.loadProfile(getContext(), sqlDatabase, profileName, (HomeActivity) getActivity(), 0);
                }
            });
            item.findViewById(R.id.profile_item_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).createEditProfileFragment(0, profileID);
                }
            });
            // INVISIBLE keeps the button's space, so every entry keeps the same layout, and an
            // invisible view cannot take focus.
            if (newAndEditDisabled) {
                item.findViewById(R.id.profile_item_edit).setVisibility(View.INVISIBLE);
            }
            // The first entry is taken as a fallback, and the current profile's entry replaces it.
            // For IDs 3, 5 and 7 with current profile 5, focus goes to 5; with current profile 9,
            // it stays on 3.
            if (itemToFocus == null || profileID == currentProfileID) {
                itemToFocus = item.findViewById(R.id.profile_item);
            }
        }

        // This passes 1 and 0, where the edit buttons pass 0 and the profile's ID.
        View newItem = addAction("New profile", R.drawable.additem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).createEditProfileFragment(1, 0);
            }
        });
        if (newAndEditDisabled) {
            // GONE drops the entry from the layout entirely, so no blank row is left, unlike the
            // INVISIBLE edit buttons.
            newItem.setVisibility(View.GONE);
        } else if (itemToFocus == null) {
            itemToFocus = newItem.findViewById(R.id.profile_item);
        }

        // Takes the URL of a profile to download through the included browser.
        View downloadItem = addAction("Download profile", R.drawable.image_url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).addBookMarkToTile(null, null, 2);
            }
        });
        // Reached only when there are no profiles and New is hidden, so Download is the only entry
        // left to focus.
        if (itemToFocus == null) {
            itemToFocus = downloadItem.findViewById(R.id.profile_item);
        }

        // The home rows are blocked from focus while this is open.
        itemToFocus.requestFocusFromTouch();
        // requestFocusFromTouch runs first so the view leaves touch mode and the focus outline
        // actually shows.
        itemToFocus.requestFocus();
    }

    private View addItem(String name) {
        // The container is passed so the item's layout params resolve against it, but attachToRoot
        // is false because the item is added explicitly below.
        View item = getActivity().getLayoutInflater().inflate(R.layout.profile_switcher_item, profiles_container, false);
        ((TextView) item.findViewById(R.id.profile_item_name)).setText(name);
        // Both the entry and its edit button are separately focusable, so each gets its own
        // outline.
        SetOnFocusChangeListener(item.findViewById(R.id.profile_item));
        SetOnFocusChangeListener(item.findViewById(R.id.profile_item_edit));
        profiles_container.addView(item);
        return item;
    }

    // An entry that is not a profile, so it has no edit button.
    private View addAction(String name, int image, View.OnClickListener onClick) {
        View item = addItem(name);
        ((ImageView) item.findViewById(R.id.profile_item_image)).setImageResource(image);
        item.findViewById(R.id.profile_item_edit).setVisibility(View.INVISIBLE);
        // addItem sets no click listener, so action entries get theirs only here.
        item.findViewById(R.id.profile_item).setOnClickListener(onClick);
        return item;
    }

    private void loadImage(String image, ImageView imageView) {
        // The same launcher icon serves as placeholder while loading and as the error image.
        Glide.with(getContext()).load(image).placeholder(R.drawable.ic_launcher360_round).error(R.drawable.ic_launcher360_round).into(imageView);
    }

    /**
     * White outline while focused, transparent otherwise.
     */
    private void SetOnFocusChangeListener(final View objectName) {
        objectName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    objectName.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    // On losing focus the outline drawable is replaced by a plain transparent
                    // colour.
                    objectName.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }
}
