package ellanix.sideloadchannel4;

import android.app.Application;

/**
 * The application of the tests (robolectric.properties). Robolectric terminates it at the end of
 * each test, as the process ends on a device, and what the test started ends with it.
 */
public class TestApplication extends Application {

    @Override
    public void onTerminate() {
        HomeScreen.end();
        super.onTerminate();
    }
}
