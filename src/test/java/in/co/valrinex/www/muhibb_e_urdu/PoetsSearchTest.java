/*
 * Checks the poets grid in the fourth tab and PoetsSearchActivity, which is used in two ways.
 * Given a "poet" extra, it lists the poems and poets that match the text, and highlights the
 * matching words with TextAppearanceSpan. Given "child" and "key" extras, it shows that one poem.
 * search() opens the screen for a text, results() reads each row's poetNameTv, and highlighted()
 * pulls the spanned words out of one result.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The poet grid and the search screen, whose results open poets' pages and poems. */
public class PoetsSearchTest extends AppTest {

    /**
     * The full eight-line text expected for -Ngazal01.
     */
    private static final String GAZAL_01 = "کوئی امید بر نہیں آتی\nکوئی صورت نظر نہیں آتی\nموت کا ایک دن معین ہے\nنیند کیوں رات بھر نہیں آتی\nآگے آتی تھی حال دل پہ ہنسی\nاب کسی بات پر نہیں آتی\nہم وہاں ہیں جہاں سے ہم کو بھی\nکچھ ہماری خبر نہیں آتی";

    /**
     * The query goes in the "poet" extra. The intent is built from a started main screen.
     */
    private static PoetsSearchActivity search(String text) {
        FragmentsActivity main = start(FragmentsActivity.class);
        Intent intent = new Intent(main, PoetsSearchActivity.class);
        intent.putExtra("poet", text);
        return start(PoetsSearchActivity.class, intent);
    }

    private static List<TextView> results(PoetsSearchActivity screen) {
        List<TextView> results = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.poetryRecyclerView);
        // A list with no adapter counts as no results, so a search with no match returns an empty
        // list.
        if (list.getAdapter() != null) for (View row : rows(list)) results.add(row.findViewById(R.id.poetNameTv));
        return results;
    }

    /** The highlighted parts of a result. */
    private static List<String> highlighted(TextView result) {
        Spanned text = (Spanned) result.getText();
        List<String> parts = new ArrayList<>();
        for (TextAppearanceSpan span : text.getSpans(0, text.length(), TextAppearanceSpan.class)) {
            // Each span gives the text it covers, so a span over one word adds just that word.
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    @Test
    public void poetGridTapOpensThatPoetsPage() {
        FragmentsActivity main = start(FragmentsActivity.class);
        View poet = rows(list(main, 3)).get(0);

        poet.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("poet", page.getStringExtra("child"));
        // The poet extra is the tapped cell's own text, so the grid cell itself is a TextView.
        assertEquals(((TextView) poet).getText().toString(), page.getStringExtra("poet"));
    }

    @Test
    public void searchFindsPoemsWithTheWordsHighlightedAndOpensThem() {
        PoetsSearchActivity screen = search("  اُمید اور ");

        // The title drops the spaces around the query.
        assertEquals("اُمید اور", screen.getTitle().toString());
        List<TextView> results = results(screen);
        assertEquals(1, results.size());
        assertEquals(GAZAL_01, results.get(0).getText().toString());
        // Only "امید" is highlighted, spelled as it is in the poem, not as it was typed with its
        // vowel mark. The query's other word does not occur in this gazal.
        assertEquals(List.of("امید"), highlighted(results.get(0)));

        results.get(0).performClick();
        Intent poem = shadowOf(screen).getNextStartedActivity();
        // A poem result opens this same screen again, with the poem's branch and key instead of a
        // query.
        assertEquals(PoetsSearchActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals("gazal", poem.getStringExtra("child"));
        assertEquals("-Ngazal01", poem.getStringExtra("key"));

        // Opened with those extras, the screen shows the poem with its poet.
        PoetsSearchActivity shown = start(PoetsSearchActivity.class, poem);
        RecyclerView list = shown.findViewById(R.id.poetryRecyclerView);
        assertEquals("مرزا غالب", ((TextView) rows(list).get(0).findViewById(R.id.poetTv)).getText().toString());
    }

    @Test
    public void searchFindsPoetsAndSaysWhenNothingMatches() {
        List<TextView> results = results(search("غالب"));
        assertEquals(1, results.size());
        results.get(0).performClick();
        // The start is found on the application rather than on the screen, so a poet result opens
        // its page through the application context.
        assertEquals("مرزا غالب", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("poet"));

        // A text with no match gives no rows, and a toast says so.
        assertEquals(List.of(), results(search("سمندر")));
        assertEquals("no match found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWordEndingALineIsHighlightedToo() {
        // In this gazal "ہے" occurs once, at the end of line three, just before a line break.
        TextView gazal = results(search("ہے")).stream().filter(r -> r.getText().toString().equals(GAZAL_01)).findFirst().get();
        assertEquals(List.of("ہے"), highlighted(gazal));

        // In mid-line on line five, and at the ends of lines before and after it, the last ending the poem.
        gazal = results(search("آتی")).stream().filter(r -> r.getText().toString().equals(GAZAL_01)).findFirst().get();
        // Lines one, two, four, six and eight end with "آتی", and line five has it mid-line: six
        // spans in all.
        assertEquals(Collections.nCopies(6, "آتی"), highlighted(gazal));
    }

    @Test
    public void poemNotInWithinFiveSecondsOfflineSaysNoInternet() throws InterruptedException {
        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoetsSearchActivity.class);
        intent.putExtra("child", "gazal");
        intent.putExtra("key", "-Ngazal01");
        // Only created, so the database's answer waits on the main thread while the five seconds pass.
        Robolectric.buildActivity(PoetsSearchActivity.class, intent).create();
        // Six real seconds pass, one more than the limit, before idle() runs the waiting
        // main-thread work.
        Thread.sleep(6000);
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This is an androidx AlertDialog, so its title is read from the alertTitle view.
        assertEquals("No Internet", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
