package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Moves the highlighted row (moreRow_1__moveTile_2 1) up and down, or the highlighted tile or
 * widget (2) left, right and to the row above or below, with the D-pad. OK ends the move; Back
 * ends it through HomeActivity.onBackPressed.
 */
public class MoveTileOrRowFragment extends Fragment {

    private View rootView;
    private SQLDatabase sqlDatabase;
    private int moveRow_1__moveTile_2;
    private int tileID;
    private int rowID;
    private int startRowID;
    private int tileMoved = 0;

    public MoveTileOrRowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sqlDatabase = new SQLDatabase(getContext());
        moveRow_1__moveTile_2 = getArguments().getInt("moreRow_1__moveTile_2");
        rowID = Integer.parseInt(getArguments().getString("rowID"));
        startRowID = rowID;
        if (moveRow_1__moveTile_2 == 2) {
            tileID = Integer.parseInt(getArguments().getString("tileID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.move_tile_or_row_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (moveRow_1__moveTile_2 == 1) {
            ((TextView) rootView.findViewById(R.id.move_help)).setText("Press up or down to move the row. Press OK or Back when done.");
        } else {
            ((TextView) rootView.findViewById(R.id.move_help)).setText("Press left, right, up or down to move. Press OK or Back when done.");
        }

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String where = null;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) where = "up";
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) where = "down";
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) where = "left";
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) where = "right";

                if (where != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        move(where);
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    // A fresh press only: the key that started the move (a long press) may still be held.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        finishMove();
                    }
                    return true;
                }
                return false;
            }
        });

        // The rows must not take the D-pad while the move is running.
        HomeActivity.FOCUS_BLOCK_DESCENDANTS();
        rootView.requestFocusFromTouch();
        rootView.requestFocus();
    }

    private void move(String where) {
        HomeActivity activity = (HomeActivity) getActivity();
        if (moveRow_1__moveTile_2 == 1) {
            if (where.equals("up") || where.equals("down")) {
                activity.moveRowWhere(rowID, where);
            }
        } else {
            int rowBefore = rowID, orderBefore = sqlDatabase.getTileOrder(tileID);
            activity.moveTileWhere(tileID, rowID, where);
            // A move up or down puts the tile in another row.
            rowID = sqlDatabase.getRowForTileId(tileID);
            if (rowID != rowBefore || sqlDatabase.getTileOrder(tileID) != orderBefore) {
                tileMoved = 1;
            }
        }
        // The move re-adds the row or tile view, which clears the window's focus path down to this
        // view while it stays marked focused; clearing it first lets requestFocus rebuild the path.
        rootView.clearFocus();
        rootView.requestFocus();
    }

    private void finishMove() {
        HomeActivity activity = (HomeActivity) getActivity();
        activity.setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);
        activity.closeAnyOpenFragment();
    }

    @Override
    public void onDestroyView() {
        // The rows' published channels no longer match their tiles.
        if (tileMoved == 1) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.deleteChannelRowAsChangesHaveBeenMade(startRowID);
            if (rowID != startRowID) {
                activity.deleteChannelRowAsChangesHaveBeenMade(rowID);
            }
        }
        super.onDestroyView();
    }
}
