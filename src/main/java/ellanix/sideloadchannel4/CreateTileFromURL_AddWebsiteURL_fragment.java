package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Takes a URL. With "addingBookmarkToTile1__downloadProfile2" 1 it is added to the tile being
 * edited as a bookmark, with 2 it is downloaded through the included browser, and otherwise
 * (opened from the image menus) it becomes the image of the tile, or of the row when
 * "isChannelIcon" is 1.
 */
public class CreateTileFromURL_AddWebsiteURL_fragment extends Fragment {

    private String tileID, rowID, tileDimension;
    private int isChannelIcon, addingBookmarkToTile1__downloadProfile2;
    private EditText url_input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tileID = getArguments().getString("tileID");
        rowID = getArguments().getString("rowID");
        tileDimension = getArguments().getString("tileDimension");
        isChannelIcon = getArguments().getInt("isChannelIcon");
        addingBookmarkToTile1__downloadProfile2 = getArguments().getInt("addingBookmarkToTile1__downloadProfile2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_tile_from_url_add_website_url, container, false);
        TextView title = v.findViewById(R.id.url_title);
        if (addingBookmarkToTile1__downloadProfile2 == 1) {
            title.setText("Add Website URL");
        } else if (addingBookmarkToTile1__downloadProfile2 == 2) {
            title.setText("Download profile");
        }
        url_input = v.findViewById(R.id.url_input);
        ((Button) v.findViewById(R.id.url_ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlEntered();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url_input.requestFocusFromTouch();
        url_input.requestFocus();
    }

    private void urlEntered() {
        String url = url_input.getText().toString().trim();
        if (url.equals("")) {
            Toast.makeText(getContext(), "Please enter a URL", Toast.LENGTH_SHORT).show();
            return;
        }
        HomeActivityHelper.hideKeyboard(getActivity());
        HomeActivity homeActivity = (HomeActivity) getActivity();

        if (addingBookmarkToTile1__downloadProfile2 == 1) {
            // Stored like the bookmarks ticked in AddActionsToTileFragment; a new tile (-1) gets
            // its items moved to its real id when it is saved.
            SQLDatabase.addAppActionToTile__OR__addParamToDB(Integer.parseInt(tileID), "bookmark", url, null);
            CreateEditTileFragment.getInstance().updateActionsList(1);
            // Back to the actions list, where the new bookmark shows ticked.
            homeActivity.addActionsToTile(tileID, rowID, 0, 1);
        } else if (addingBookmarkToTile1__downloadProfile2 == 2) {
            homeActivity.downloadANYfile(url);
        } else {
            if (isChannelIcon == 1) {
                CreateEditRowFragment.getInstance().updateDrawable(url, null, 0, "url", null, tileDimension);
                CreateEditRowFragment.getInstance().requestFocus();
            } else {
                CreateEditTileFragment.getInstance().updateDrawable(url, null, 0, "url", null, 1);
                CreateEditTileFragment.getInstance().requestFocus();
            }
            homeActivity.popBackStack(1, 1, 0);
        }
    }
}
