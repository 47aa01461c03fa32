/*
 * Opens FeedbackChats for a number and reads each row as feedback or reply by whichever view is
 * visible. Sending writes the message and the chat summary under feedback_numbers/<number>. The
 * editors' FeedbackNumberList sorts the chats by time, greys the read ones and marks a chat read
 * when it opens.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A feedback chat, and the editors' list of chats. */
public class FeedbackTest extends AppTest {

    /**
     * The chat is chosen by the "number" extra alone, not by the signed-in user.
     */
    private static FeedbackChats chat(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackChats.class);
        intent.putExtra("number", number);
        return start(FeedbackChats.class, intent);
    }

    /** Each message as "feedback: text" or "reply: text", by the side it shows on. */
    private static List<String> messages(FeedbackChats chat) {
        List<String> messages = new ArrayList<>();
        for (View row : rows(chat.findViewById(R.id.feedbackRecycler))) {
            TextView feedback = row.findViewById(R.id.feedback), reply = row.findViewById(R.id.reply);
            // A row counts as feedback when its feedback view is visible, and as a reply
            // otherwise.
            messages.add(feedback.getVisibility() == View.VISIBLE ? "feedback: " + feedback.getText() : "reply: " + reply.getText());
        }
        return messages;
    }

    @Test
    public void chatShowsBothSidesAndSendsMessages() {
        signIn(READER);
        FeedbackChats chat = chat(READER);
        assertEquals(List.of("feedback: Please add more poems by Momin.", "reply: Thank you, we will add them soon."), messages(chat));

        // Sending with an empty box only shows a toast.
        chat.findViewById(R.id.feedbackBtn).performClick();
        assertEquals("PLease Enter Your Details", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.feedbackEdt)).setText("And Mir's too.");
        chat.findViewById(R.id.feedbackBtn).performClick();
        // Idling lets the write finish and the chat list receive the new message.
        idle();
        assertEquals("feedback: And Mir's too.", messages(chat).get(2));
        // Sending also updates the summary for the chat list: the last message, and read set to
        // false.
        Map<?, ?> summary = (Map<?, ?>) read("feedback_numbers/" + READER);
        assertEquals("And Mir's too.", summary.get("last_message"));
        assertEquals(false, summary.get("read"));
        // The input box is cleared once the message is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.feedbackEdt)).getText().toString());
    }

    @Test
    public void editorsListShowsUnreadChatsByTimeAndOpensThem() {
        // A second chat, marked read and later than the sample chat, is stored before the list
        // opens.
        write("feedback_numbers/+447700900123", new FeedbackNumberPojo("Lovely app", "15-01-2026", "+447700900123", 1768435200000L, true));
        signIn(EDITOR);
        FeedbackNumberList list = start(FeedbackNumberList.class);

        RecyclerView recycler = list.findViewById(R.id.feedbackNumberRecycler);
        // rows lays the recycler out so that both view holders exist.
        rows(recycler);
        // Position 0 holds the older chat, so the list runs oldest first.
        View older = recycler.findViewHolderForAdapterPosition(0).itemView, newer = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lovely app", ((TextView) newer.findViewById(R.id.last_message)).getText().toString());
        // The read chat's last message is grey and the unread one black.
        assertEquals(Color.GRAY, ((TextView) newer.findViewById(R.id.last_message)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) older.findViewById(R.id.last_message)).getCurrentTextColor());

        // Clicking a row writes read = true before starting the chat, which the next read checks.
        older.performClick();
        idle();
        assertEquals(true, read("feedback_numbers/" + READER + "/read"));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedbackChats.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the row's number as its "number" extra.
        assertEquals(READER, chat.getStringExtra("number"));
    }
}
