package in.co.valrinex.www.muhibb_e_urdu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the app from its launcher (SplashActivity) under Robolectric, with the sample data of
 * stubs/ in the database stand-in, follows it to the main screen and prints what that shows. Run
 * by the README's start command, not by the test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = start(SplashActivity.class, launcher);
        System.out.println("Started " + screen.getClass().getSimpleName() + "; waiting for the main screen...");
        // The loop keeps going while an intent is pending or the splash screen is still in front,
        // and stops only when both are false.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null || screen.getClass() == SplashActivity.class; ) {
            if (next == null) {
                // Sleeping lets timers on other threads fire in real time, and idle then runs
                // whatever they posted to the main thread.
                Thread.sleep(100);
                idle();
                continue;
            }
            // The next screen's class is loaded by the name in the intent's component, so the
            // intent must name an explicit component.
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }

        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        TabLayout tabs = screen.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        // The selected tab prints as " [name]" and the others as "  name ", so for example "Tabs:
        // [شعر]  قطعہ ".
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : " ");
        System.out.println(titles);

        ViewPager pager = screen.findViewById(R.id.viewpager);
        RecyclerView list = list(screen, pager.getCurrentItem());
        // The poem is read from MyView's private "text" field by reflection, so renaming that
        // field breaks this line with NoSuchFieldException.
        Field poem = MyView.class.getDeclaredField("text");
        poem.setAccessible(true);
        int number = 0;
        for (View row : rows(list)) {
            System.out.print(++number + ". ");
            // A row without poetryTv is an ad row if it has adView, and otherwise the loading row.
            if (row.findViewById(R.id.poetryTv) == null) {
                System.out.println(row.findViewById(R.id.adView) != null ? "[ad]" : "[loading]");
                continue;
            }
            // Line breaks become " / " so each poem prints on one line.
            System.out.println(String.valueOf(poem.get(row.findViewById(R.id.poetryTv))).replace("\n", " / "));
            System.out.println("   " + text(row, R.id.poetTv) + " | posted by " + text(row, R.id.postedByTv) + " | " + text(row, R.id.dateTv)
                    + " | hearts " + text(row, R.id.heartCount) + (row.findViewById(R.id.youtubeBtn).getVisibility() == View.VISIBLE ? " | video" : ""));
        }
    }

    /**
     * Casts the found view to TextView, so an id missing from the row gives a
     * NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
