/*
 * Drives FormPoetry as the signed-in EDITOR. It checks that a new poem is filed by its line count
 * with the date and poster, and that a too-short poem or poet name is refused. It also checks that
 * poet names are saved with a key the database accepts, that a closed form stops following the
 * poet list, and that edit mode updates, favourites and deletes a post. Each step idles so the
 * database writes land before the reads check them.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FormPoetryTest extends AppTest {

    /**
     * With both keys null the form is for a new post; with a section and a post key it opens that
     * post in edit mode.
     */
    private static FormPoetry form(String refKey, String childKey) {
        signIn(EDITOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormPoetry.class);
        intent.putExtra("refKey", refKey);
        intent.putExtra("childKey", childKey);
        return start(FormPoetry.class, intent);
    }

    private static void type(FormPoetry form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        idle();
    }

    /** Posts the poem and returns what was filed under the section, if exactly one new poem. */
    private static Map<?, ?> post(String poetry, String section) {
        FormPoetry form = form(null, null);
        // read returns a Map only when the section already has children; an empty section gives
        // null and this line throws.
        int before = ((Map<?, ?>) read(section)).size();
        type(form, R.id.poetry_auto, poetry);
        type(form, R.id.poet_auto, "مرزا غالب");
        form.findViewById(R.id.postBtn).performClick();
        idle();
        Map<?, ?> filed = (Map<?, ?>) read(section);
        // Exactly one more child, so a failed or doubled post is caught here.
        assertEquals(before + 1, filed.size());
        // A successful post finishes the form.
        assertTrue(form.isFinishing());
        // reduce keeps the last value in the map's iteration order.
        return (Map<?, ?>) filed.values().stream().reduce((first, last) -> last).get();
    }

    @Test
    public void newPoemIsFiledByItsLineCountWithDateAndPoster() {
        // Two lines are filed under "2 line poetry".
        Map<?, ?> poem = post("ایک مصرع\nدوسرا مصرع", "2 line poetry");
        assertEquals("ایک مصرع\nدوسرا مصرع", poem.get("poetry"));
        // postedBy is filled with the signed-in editor's name, not typed in the form.
        assertEquals("Sample Editor", poem.get("postedBy"));
        // The date is today's in dd-MM-yyyy, so a run that crosses midnight can see a different
        // day.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), poem.get("date"));
        assertEquals("2 line poetry", poem.get("type"));

        // Four lines go to "4 line poetry".
        assertEquals("4 line poetry", post("ایک\nدو\nتین\nچار", "4 line poetry").get("type"));
        // Eight lines go to "gazal".
        assertEquals("gazal", post("ایک\nدو\nتین\nچار\nپانچ\nچھ\nسات\nآٹھ", "gazal").get("type"));
    }

    @Test
    public void tooShortPoemOrPoetNameIsRefused() {
        FormPoetry form = form(null, null);
        // A single word is refused with a toast, and the form stays open.
        type(form, R.id.poetry_auto, "مختصر");
        form.findViewById(R.id.postBtn).performClick();
        assertTrue(ShadowToast.showedToast("PLease Enter poetry line"));
        assertFalse(form.isFinishing());

        // Trimmed, " مو " has two letters and is refused as too short.
        type(form, R.id.poet_auto, " مو ");
        form.findViewById(R.id.addPoetBtn).performClick();
        assertEquals("Enter Poet Name Please", ShadowToast.getTextOfLatestToast());

        // Trimmed to "مومن", the name is saved under Poet/مومن with only a name field.
        type(form, R.id.poet_auto, " مومن ");
        form.findViewById(R.id.addPoetBtn).performClick();
        idle();
        assertEquals(Map.of("name", "مومن"), read("Poet/مومن"));
        assertEquals("Poet Name Saved Successfully", ShadowToast.getTextOfLatestToast());

        // A name with initials: the periods cannot stand in a key.
        type(form, R.id.poet_auto, "ن. م. راشد");
        form.findViewById(R.id.addPoetBtn).performClick();
        idle();
        // Each period becomes an underscore in the key, "ن. م. راشد" → "ن_ م_ راشد", while the
        // stored name keeps them.
        assertEquals(Map.of("name", "ن. م. راشد"), read("Poet/ن_ م_ راشد"));
    }

    @Test
    public void aClosedFormNoLongerFollowsThePoets() {
        signIn(EDITOR);
        // Built without extras, so this is a new-post form.
        ActivityController<FormPoetry> closed = Robolectric.buildActivity(FormPoetry.class).setup();
        idle();
        AutoCompleteTextView poet = closed.get().findViewById(R.id.poet_auto);
        // The poet suggestions before the form closes.
        int poets = poet.getAdapter().getCount();
        closed.destroy();

        // A new poet written after destroy does not change the old adapter's count.
        write("Poet/فیض احمد فیض", Map.of("name", "فیض احمد فیض"));
        assertEquals(poets, poet.getAdapter().getCount());
    }

    @Test
    public void editModeUpdatesChangedFieldsTogglesFavouriteAndDiscards() {
        // Edit mode hides the post button and fills the fields from gazal/-Ngazal03.
        FormPoetry form = form("gazal", "-Ngazal03");
        assertEquals(View.GONE, form.findViewById(R.id.postBtn).getVisibility());
        assertEquals("بہادر شاہ ظفر", ((EditText) form.findViewById(R.id.poet_auto)).getText().toString());

        // Only the poet changes, so the update must leave other fields such as youtube as they
        // were.
        type(form, R.id.poet_auto, "ظفر");
        form.findViewById(R.id.updateBtn).performClick();
        idle();
        Map<?, ?> poem = (Map<?, ?>) read("gazal/-Ngazal03");
        assertEquals("ظفر", poem.get("poet"));
        assertEquals("https://youtu.be/sample-zafar", poem.get("youtube"));
        assertTrue(form.isFinishing());

        form = form("gazal", "-Ngazal03");
        // In edit mode the menu is read from AppCompat's action_bar toolbar.
        Menu menu = ((Toolbar) form.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_favorite).isVisible());
        // The post's data changes after the menu is built, as when it arrives late: the icon follows.
        write("gazal/-Ngazal03/favorite", true);
        // The favourite item shows the filled heart once favorite is true.
        assertEquals(R.drawable.ic_sharp_favorite_24px, shadowOf(menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId());
        // favorite is cleared first, so the first toggle sets it to true and the second removes it
        // again.
        write("gazal/-Ngazal03/favorite", null);
        menu.performIdentifierAction(R.id.action_favorite, 0);
        idle();
        assertEquals(true, read("gazal/-Ngazal03/favorite"));
        menu.performIdentifierAction(R.id.action_favorite, 0);
        idle();
        assertNull(read("gazal/-Ngazal03/favorite"));

        // Remove asks for confirmation first; the positive button deletes the whole post and
        // finishes the form.
        form.findViewById(R.id.removeBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("gazal/-Ngazal03"));
        assertTrue(form.isFinishing());
    }
}
