/*
 * Drives FragmentsActivity. It checks the tab titles, the couplet list with its ad and paged load,
 * and the poets grid. It records the adapter's insert and remove notices on reload and scroll, and
 * checks the offline toasts. It also covers the menu for signed-out users, the editor, readers and
 * contributors, the update dialog, and the editor's download of the tree into a searchable SQLite
 * file. choose selects a menu item, idles, and hands back the activity that item started, or null.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentsActivityTest extends AppTest {

    /** Each row's poet, or "ad" for an ad row. */
    private static List<String> poets(RecyclerView recycler) {
        List<String> poets = new ArrayList<>();
        for (View row : rows(recycler)) {
            TextView poet = row.findViewById(R.id.poetTv);
            // Each row is a poem with poetTv, an ad with adView, or otherwise the loading row.
            poets.add(poet != null ? poet.getText().toString() : row.findViewById(R.id.adView) != null ? "ad" : "loading");
        }
        return poets;
    }

    @Test
    public void tabsListPoemsNewestFirstWithAdsThenThePagedLoad() {
        FragmentsActivity main = start(FragmentsActivity.class);

        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"شعر", "قطعہ", "غزل", "شاعر"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        // Six couplets, newest (-Nsher06, Iqbal) first, an ad after five; then the paged load, oldest first.
        List<String> iqbalFirst = List.of("علامہ اقبال", "داغ دہلوی", "میر تقی میر", "علامہ اقبال", "مرزا غالب", "ad", "مرزا غالب");
        List<String> ghalibFirst = List.of("مرزا غالب", "مرزا غالب", "علامہ اقبال", "میر تقی میر", "داغ دہلوی", "ad", "علامہ اقبال");
        List<String> expected = new ArrayList<>(iqbalFirst);
        expected.addAll(ghalibFirst);
        // Fourteen rows in all: seven from the first page and seven from the paged load.
        assertEquals(expected, poets(list(main, 0)));

        RecyclerView poets = list(main, 3);
        // The poets tab is a grid three cells wide.
        assertEquals(3, ((GridLayoutManager) poets.getLayoutManager()).getSpanCount());
        // Five bound cells, one for each poet in the sample data.
        assertEquals(5, rows(poets).size());
    }

    /** The rows that the list's adapter reports inserted ("+start,count") and removed ("-start,count"). */
    private static List<String> changes(RecyclerView recycler) {
        List<String> changes = new ArrayList<>();
        recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("-" + start + "," + count);
            }
        });
        return changes;
    }

    @Test
    public void reloadReportsTheFirstPageTheLoadingRowAndThePagedLoad() {
        FragmentsActivity main = start(FragmentsActivity.class);
        // The reload is chosen before the observer is registered, but its answers arrive only at
        // the idle below, so the observer still sees them.
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_reload));
        // The first fragment in the manager is the couplet tab, whose list gets the observer.
        List<String> changes = changes(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.poetryRecyclerView));
        idle();

        // Six couplets and an ad, the loading row after them, then the paged load in its place.
        assertEquals(List.of("+0,7", "+7,1", "-7,1", "+7,7"), changes);
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() {
        FragmentsActivity main = start(FragmentsActivity.class);
        // A seventh couplet, -Nsher07, exists before the scroll, so the next page has exactly one
        // poem.
        write("2 line poetry/-Nsher07", new PoetryPojo("نئی غزل کا شعر\nدوسرا مصرع", "داغ دہلوی", "Sample Editor", "15-01-2026", "2 line poetry", "-Nsher07", 0, 0, null, false, false));
        RecyclerView recycler = list(main, 0);
        int before = recycler.getAdapter().getItemCount();
        List<String> changes = changes(recycler);

        // Scrolling to the last row and then a little further is what fires the list's load-more
        // check.
        recycler.scrollToPosition(before - 1);
        // Laying the rows out makes the jump to the last position take effect before the small
        // scroll.
        rows(recycler);
        recycler.smoothScrollBy(0, 10);
        idle();

        List<String> poets = poets(recycler);
        // One new row, the Daagh couplet, sits at index before.
        assertEquals(before + 1, poets.size());
        assertEquals("داغ دہلوی", poets.get(before));
        // The observer sees only the loading row come and go at index before, not the new poem's
        // insert.
        assertEquals(List.of("+" + before + ",1", "-" + before + ",1"), changes);
    }

    @Test
    public void scrollingOfflineSaysOffline() {
        FragmentsActivity main = start(FragmentsActivity.class);
        RecyclerView recycler = list(main, 0);
        // The network is cut after the first page, so only the scroll's load meets it.
        offline();

        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        rows(recycler);
        recycler.smoothScrollBy(0, 10);
        idle();

        assertEquals("offline", ShadowToast.getTextOfLatestToast());
    }

    private static Menu menu(FragmentsActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Returns null when the item only shows a dialog and starts nothing.
     */
    private static Intent choose(FragmentsActivity main, int item) {
        main.onOptionsItemSelected(menu(main).findItem(item));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertLoginPrompt() {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please login first to use this feature.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt and idling lets its action run before the caller checks.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void signedOutMenuPromptsForLogin() {
        FragmentsActivity main = start(FragmentsActivity.class);
        // Signed out, the add and database items are hidden.
        assertFalse(menu(main).findItem(R.id.action_add).isVisible());
        assertFalse(menu(main).findItem(R.id.action_database).isVisible());

        // Favourites start nothing at first; accepting the prompt opens LoginActivity.
        assertNull(choose(main, R.id.action_favorite));
        assertLoginPrompt();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen, since the previous one has started the login activity.
        main = start(FragmentsActivity.class);
        assertNull(choose(main, R.id.action_feedback));
        assertLoginPrompt();
        // Accepting the feedback prompt finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void editorMenuOpensTheirScreens() {
        signIn(EDITOR);
        FragmentsActivity main = start(FragmentsActivity.class);
        assertTrue(menu(main).findItem(R.id.action_add).isVisible());
        assertTrue(menu(main).findItem(R.id.action_database).isVisible());

        assertEquals(FormPoetry.class.getName(), choose(main, R.id.action_add).getComponent().getClassName());
        Intent favourites = choose(main, R.id.action_favorite);
        assertEquals(FavoriteActivity.class.getName(), favourites.getComponent().getClassName());
        // Favourites open the editor's hearted poems at heart/<number>.
        assertEquals("heart/" + EDITOR, favourites.getStringExtra("child"));
        assertEquals(FeedbackNumberList.class.getName(), choose(main, R.id.action_feedback).getComponent().getClassName());
        // Share starts a chooser whose EXTRA_INTENT carries the Play Store link as text.
        Intent share = choose(main, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, choose(main, R.id.action_privacy).getAction());

        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) menu(main).findItem(R.id.action_search).getActionView();
        // Choosing the search item first lets the submitted query reach the activity's listener.
        choose(main, R.id.action_search);
        search.setQuery("غالب", true);
        // Submitting the query opens PoetsSearchActivity with the text as its "poet" extra.
        Intent searching = shadowOf(main).getNextStartedActivity();
        assertEquals(PoetsSearchActivity.class.getName(), searching.getComponent().getClassName());
        assertEquals("غالب", searching.getStringExtra("poet"));

        // Logout signs out and finishes the screen.
        choose(main, R.id.action_logout);
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void readerFeedbackOpensOwnChatAndReloadNeedsNetwork() {
        signIn(READER);
        FragmentsActivity main = start(FragmentsActivity.class);
        assertFalse(menu(main).findItem(R.id.action_add).isVisible());

        // For a reader, feedback opens their own chat, keyed by their number.
        Intent chat = choose(main, R.id.action_feedback);
        assertEquals(FeedbackChats.class.getName(), chat.getComponent().getClassName());
        assertEquals(READER, chat.getStringExtra("number"));

        offline();
        // Reload checks the network and only toasts while offline.
        choose(main, R.id.action_reload);
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersTheUpdateOnlyOnline() {
        // With 41 stored under app/version, starting the screen shows the update dialog.
        write("app/version", 41);
        start(FragmentsActivity.class);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update Available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Dismissed so that the next check sees only whether a new dialog was shown.
        dialog.dismiss();
        offline();
        start(FragmentsActivity.class);
        // The latest dialog is not showing, so no update dialog came while offline.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editorDownloadsTheTreeAsASearchDatabase() throws InterruptedException {
        signIn(EDITOR);
        FragmentsActivity main = start(FragmentsActivity.class);

        // The download runs off the main thread and starts with a toast; waitFor polls until a
        // "db" log entry appears, for about fifteen seconds at most.
        choose(main, R.id.action_database);
        assertEquals("downloading database", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("db").isEmpty());

        // The file urdu.db is opened on external storage, where the download wrote it.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                new java.io.File(android.os.Environment.getExternalStorageDirectory(), "urdu.db").getPath(), null, 0);
        // The search table is queried with full-text MATCH on Sher, returning the Reference, which
        // is the post key.
        android.database.Cursor found = db.rawQuery("SELECT Reference FROM search WHERE Sher MATCH ?", new String[]{"امید"});
        assertTrue(found.moveToNext());
        assertEquals("-Ngazal01", found.getString(0));
        found.close();
        db.close();
    }

    @Test
    public void contributorsNeedTheirOwnNumberStoredAndOnlyOneMayDownload() {
        // READER is stored as a contributor with their own number before signing in.
        write("contributors/" + READER, java.util.Map.of("name", "Reader", "number", READER));
        signIn(READER);
        FragmentsActivity main = start(FragmentsActivity.class);
        // A contributor gets the add item, but the database item stays with EDITOR.
        assertTrue(menu(main).findItem(R.id.action_add).isVisible());
        assertFalse(menu(main).findItem(R.id.action_database).isVisible());

        // Changing the stored number to a different one makes READER no longer count as a
        // contributor.
        write("contributors/" + READER + "/number", "+910000000000");
        main = start(FragmentsActivity.class);
        // The rebuilt screen hides the add item again.
        assertFalse(menu(main).findItem(R.id.action_add).isVisible());
    }
}
