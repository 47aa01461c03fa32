/*
 * Checks the rows of the couplets list, the first tab of FragmentsActivity: sharing by click and
 * long click, the video button, the heart toggle, and long press on a post. Rows come from row(),
 * and database values are set and checked with write and read on slash-separated paths under "2
 * line poetry/<key>/". Which user signIn chooses decides whose hearts are added or removed and
 * whose posts a long press may open.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PoetryAdapterTest extends AppTest {

    /**
     * Suffix expected at the end of every shared text. SHER_01 is the couplet text expected for
     * -Nsher01.
     */
    private static final String STORE = "\n\nFind More: https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu";
    private static final String SHER_01 = "ہزاروں خواہشیں ایسی کہ ہر خواہش پہ دم نکلے\nبہت نکلے مرے ارمان لیکن پھر بھی کم نکلے";

    /** The couplets tab's rows: 0 is -Nsher06 (no video), 6 is -Nsher01 (a video, hearted by the editor). */
    private static View row(FragmentsActivity main, int position) {
        // Positions follow the list's order of entries, so the indexes named above hold only for
        // that data.
        return rows(list(main, 0)).get(position);
    }

    @Test
    public void shareCopiesOrSharesAndVideoOpensTheLink() {
        FragmentsActivity main = start(FragmentsActivity.class);
        View row = row(main, 6);

        row.findViewById(R.id.shareBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain click copies the couplet, a blank line, the poet and STORE, with no poster line.
        assertEquals(SHER_01 + "\n\nمرزا غالب" + STORE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.shareBtn).performLongClick();
        // A long click starts a chooser. The text shared is on the intent the chooser wraps, and
        // it adds "Posted By: " and the poster before the couplet.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Posted By: Sample Editor\n\n" + SHER_01 + "\n\nمرزا غالب" + STORE, shared.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(View.VISIBLE, row.findViewById(R.id.youtubeBtn).getVisibility());
        row.findViewById(R.id.youtubeBtn).performClick();
        assertEquals("https://youtu.be/sample-ghalib", shadowOf(main).getNextStartedActivity().getDataString());

        View noVideo = row(main, 0);
        assertEquals(View.GONE, noVideo.findViewById(R.id.youtubeBtn).getVisibility());
        // performClick still reaches the hidden button, and the row answers with a toast instead
        // of a link.
        noVideo.findViewById(R.id.youtubeBtn).performClick();
        assertEquals("No video Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartTogglesTheUsersHeartAndCount() {
        signIn(EDITOR);
        FragmentsActivity main = start(FragmentsActivity.class);
        View row = row(main, 6);
        // The count of 1 is the editor's own heart on -Nsher01.
        assertEquals("1", ((TextView) row.findViewById(R.id.heartCount)).getText().toString());

        row.findViewById(R.id.heartBtn).performClick();
        idle();
        // The first click takes the editor's heart away. The heart node disappears rather than
        // becoming empty, and hearts drops to 0.
        assertNull(read("2 line poetry/-Nsher01/heart"));
        assertEquals(0L, read("2 line poetry/-Nsher01/hearts"));
        assertEquals("0", ((TextView) row.findViewById(R.id.heartCount)).getText().toString());

        row.findViewById(R.id.heartBtn).performClick();
        idle();
        // A second click puts the heart back as {EDITOR: "heart"}, and hearts is 1 again.
        assertEquals(Map.of(EDITOR, "heart"), read("2 line poetry/-Nsher01/heart"));
        assertEquals(1L, read("2 line poetry/-Nsher01/hearts"));

        // Another user's heart comes in while this row still shows the old count.
        write("2 line poetry/-Nsher01/heart/" + READER, "heart");
        row.findViewById(R.id.heartBtn).performClick();
        idle();
        // The editor's heart is removed, yet hearts stays 1. It matches the one heart left,
        // READER's, and not the stored or shown 1 minus one.
        assertEquals(1L, read("2 line poetry/-Nsher01/hearts"));
    }

    @Test
    public void heartSignedOutAsksToLogin() {
        FragmentsActivity main = start(FragmentsActivity.class);
        row(main, 0).findViewById(R.id.heartBtn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Login", shadowOf(dialog).getTitle().toString());
        // The positive button of the login dialog starts LoginActivity and finishes the main
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressOnOwnPostOpensItsFormAndRefreshesTheRow() {
        signIn(EDITOR);
        FragmentsActivity main = start(FragmentsActivity.class);
        View row = row(main, 0);
        // Changed after the row was bound, so the row shows the new poet only if the long press
        // refreshes it.
        write("2 line poetry/-Nsher06/poet", "اقبال");

        row.performLongClick();
        idle();

        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(FormPoetry.class.getName(), form.getComponent().getClassName());
        // The form gets the list's path and the entry's key, so it can load and save that one
        // entry.
        assertEquals("2 line poetry", form.getStringExtra("refKey"));
        assertEquals("-Nsher06", form.getStringExtra("childKey"));
        assertEquals("اقبال", ((TextView) row.findViewById(R.id.poetTv)).getText().toString());
    }

    @Test
    public void longPressOnSomeoneElsesPostDoesNothing() {
        signIn(READER);
        FragmentsActivity main = start(FragmentsActivity.class);

        // -Nsher06 was posted by EDITOR, so a long press as READER starts nothing.
        row(main, 0).performLongClick();
        idle();

        assertNull(shadowOf(main).getNextStartedActivity());

        // A row that showed one's own post (-Nsher06) and is scrolled on to show others' posts.
        for (int i = 1; i <= 5; i++) write("2 line poetry/-Nsher0" + i + "/postedBy", "Another Poster");
        signIn(EDITOR);
        main = start(FragmentsActivity.class);
        RecyclerView recycler = list(main, 0);
        for (int position = 0; position < 6; position++) {
            recycler.scrollToPosition(position);
            // A 10-pixel-high list holds a single row, so child 0 is always the row at the
            // scrolled position. Position 0, the editor's own post, is bound but not pressed.
            // Positions 1 to 5 are pressed, and a start from any of them would fail the assert
            // below.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 10);
            if (position > 0) recycler.getChildAt(0).performLongClick();
        }
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
