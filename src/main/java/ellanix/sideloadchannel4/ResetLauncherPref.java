package ellanix.sideloadchannel4;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second HOME activity, disabled in the manifest. HomeActivity.resetPreferedLauncher() enables it
 * for a moment, so the set of home apps changes and the device asks again which launcher to use.
 * If it is ever picked it has nothing to show and just closes.
 */
public class ResetLauncherPref extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
