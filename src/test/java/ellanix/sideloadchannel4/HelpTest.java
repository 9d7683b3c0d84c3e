/*
 * Checks the launch extra of Help: 1 shows the Welcome title with the intro text, and 0 hides both
 * the intro and the new_version view.
 */
package ellanix.sideloadchannel4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * The extra "launch" is set before setup, so Help reads it while it is created.
     */
    private Help start(int launch) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Help.class).putExtra("launch", launch);
        return Robolectric.buildActivity(Help.class, intent).setup().get();
    }

    @Test
    public void introGreetsWithWelcome() {
        Help help = start(1);
        assertEquals("Welcome", ((TextView) help.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.setting_help_text_intro1).getVisibility());
    }

    @Test
    public void otherLaunchHidesTheIntro() {
        Help help = start(0);
        assertEquals(View.GONE, help.findViewById(R.id.setting_help_text_intro1).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.new_version).getVisibility());
    }
}
