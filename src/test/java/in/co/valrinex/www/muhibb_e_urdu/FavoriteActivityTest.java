/*
 * Opens FavoriteActivity with the child path, poet and title extras. It checks the category tabs
 * and poem counts for a poet's page and for a signed-in user's hearted poems, and whether the add
 * item shows. It also checks that a destroyed page ignores later data and that a page with no
 * answer in time offers a retry dialog.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteActivityTest extends AppTest {

    /**
     * The poet name serves as the title as well, so favourites pages pass a null title and show
     * their own.
     */
    private static Intent page(String child, String poet) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class);
        intent.putExtra("child", child);
        intent.putExtra("poet", poet);
        intent.putExtra("title", poet);
        return intent;
    }

    private static FavoriteActivity open(String child, String poet) {
        return start(FavoriteActivity.class, page(child, poet));
    }

    private static List<String> tabs(FavoriteActivity page) {
        TabLayout tabs = page.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    private static int poems(FavoriteActivity page, int tab) {
        int poems = 0;
        // Only rows with poetTv count, so ad and loading rows are left out.
        for (View row : rows(list(page, tab))) if (row.findViewById(R.id.poetTv) != null) poems++;
        return poems;
    }

    @Test
    public void poetPageHasATabForEachCategoryWithTheirPoems() {
        // child "poet" with a poet's name lists that poet's poems from every category.
        FavoriteActivity page = open("poet", "مرزا غالب");

        assertEquals("مرزا غالب", page.getTitle().toString());
        assertEquals(List.of("شعر", "قطعہ", "غزل"), tabs(page));
        // Tab 0 holds the couplets, with two by Ghalib in the sample data, and tabs 1 and 2 hold
        // one poem each.
        assertEquals(2, poems(page, 0));
        assertEquals(1, poems(page, 1));
        assertEquals(1, poems(page, 2));
        // Signed out, the add item stays hidden on a poet's page.
        assertFalse(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add).isVisible());
    }

    @Test
    public void favouritesAreTheUsersHeartedPoemsAndContributorsMayAdd() {
        // Signing in first makes the page see a user when it builds its menu.
        signIn(EDITOR);
        // The hearted poems are read from heart/<number>, and the null poet is what sends the page
        // to its favourites title.
        FavoriteActivity page = open("heart/" + EDITOR, null);

        assertEquals("پسندیدہ کلام", page.getTitle().toString());
        // Only the categories with hearted poems get a tab, so there is no ghazal tab here.
        assertEquals(List.of("شعر", "قطعہ"), tabs(page));
        assertEquals(1, poems(page, 0));
        assertTrue(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add).isVisible());
    }

    @Test
    public void aClosedPageIsNotBuiltByLaterData() {
        // Zafar has a ghazal but no couplet, so the couplet query is answered with nothing.
        ActivityController<FavoriteActivity> closed = Robolectric.buildActivity(FavoriteActivity.class, page("poet", "بہادر شاہ ظفر")).setup();
        // The first answers arrive before destroy, so the page has its ghazal tab already.
        idle();
        closed.destroy();

        // A new couplet for the same poet arrives after the page is destroyed.
        write("2 line poetry/-Nsher08", Map.of("poetry", "نئی ردیف\nدوسرا مصرع", "poet", "بہادر شاہ ظفر", "key", "-Nsher08", "type", "2 line poetry"));
        // The tabs are still only the ghazal, so no couplet tab was added by the late write.
        assertEquals(List.of("غزل"), tabs(closed.get()));
    }

    @Test
    public void nothingInTimeOffersARetry() throws InterruptedException {
        // The network is cut before the activity exists, so its first loads already run offline.
        offline();
        // Only created, so the database's answers wait on the main thread while the five seconds pass.
        Robolectric.buildActivity(FavoriteActivity.class, page("poet", "نامعلوم")).create();
        // Six seconds of real time exceeds the five-second limit the existing comment names.
        Thread.sleep(6000);
        // Idling now runs both the late answers and the timeout on the main thread.
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog title is read through AppCompat's alertTitle id.
        assertEquals("Downloading Failed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
