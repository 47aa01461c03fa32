/*
 * Checks the three ways SplashActivity moves on to FragmentsActivity. Online, the main screen
 * opens on the second delivery of gazal data, or after five seconds at the latest. Offline, a No
 * Internet snackbar with a TRY AGAIN action appears, and the main screen opens as soon as any data
 * comes. write() causes a fresh delivery, and waitFor() polls until a start shows up.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void onlineOpensMainOnSecondGazalDelivery() {
        SplashActivity splash = start(SplashActivity.class);
        // Just after start nothing has opened, so the first gazal delivery alone does not open the
        // main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Changing a value under gazal makes the second delivery.
        write("gazal/-Ngazal03/hearts", 2);

        assertEquals(FragmentsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineOpensMainAfterFiveSecondsAtTheLatest() throws InterruptedException {
        SplashActivity splash = start(SplashActivity.class);
        // peekNextStartedActivity leaves the start in place, so getNextStartedActivity below still
        // finds it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(FragmentsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsSnackbarAndOpensMainOnFirstData() {
        offline();
        SplashActivity splash = start(SplashActivity.class);

        TextView text = splash.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        TextView action = splash.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("No Internet", text.getText().toString());
        assertEquals("TRY AGAIN", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        // While offline, the main screen has already been started by the time start() returns.
        assertEquals(FragmentsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
