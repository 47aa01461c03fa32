/*
 * Drives LoginActivity and VerifyPhoneActivity as a user would, by typing into their fields and
 * clicking their buttons, then checks which activity each screen starts and with what extras.
 * continueWith and signInWith wrap that typing and clicking. sentCode reads back the six-digit
 * code that PhoneAuthProvider logs when it sends a code, so a test can type the right code, a
 * shortened one or a different one. Sign-in is checked on FirebaseAuth.getInstance(), one shared
 * object, after each code is entered or received.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login screen, then the verify screen it opens. */
public class LoginTest extends AppTest {

    /**
     * Returns the next activity the screen started, or null when Continue started none, as for a
     * refused number or when offline. getNextStartedActivity removes what it returns, so a later
     * call sees only later starts.
     */
    private static Intent continueWith(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(number);
        login.findViewById(R.id.buttonContinue).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void numberAndCountryCodeGoToTheVerifyScreen() {
        LoginActivity login = start(LoginActivity.class);

        // A too-short number with spaces around it starts nothing and sets the field's error
        // instead.
        assertNull(continueWith(login, " 123 "));
        assertEquals("Enter a valid mobile", ((EditText) login.findViewById(R.id.editTextMobile)).getError().toString());

        Intent verify = continueWith(login, "9876543210");
        assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("9876543210", verify.getStringExtra("mobile"));
        // The country picker was left alone here, and the code extra still comes out as 91.
        assertEquals("91", verify.getStringExtra("code"));
        // Continue also finishes the login screen.
        assertTrue(login.isFinishing());

        // A fresh screen is started because the first one is finishing.
        login = start(LoginActivity.class);
        Spinner picker = login.findViewById(R.id.ccp);
        // Entries are matched on their displayed label. If no label reads exactly "United States
        // (+1)", nothing is selected, the code stays 91 and the last assert fails.
        for (int i = 0; i < picker.getCount(); i++) {
            if (picker.getItemAtPosition(i).toString().equals("United States (+1)")) picker.setSelection(i);
        }
        // Lets work posted on the main thread run, so the new selection is taken up before
        // Continue reads the code.
        idle();
        assertEquals("1", continueWith(login, "5555550101").getStringExtra("code"));
    }

    @Test
    public void offlineSaysNoInternetAndPrivacyOpensThePolicy() {
        // Goes offline before the screen starts, so the screen starts without a connection.
        offline();
        LoginActivity login = start(LoginActivity.class);
        // Even a valid number starts nothing while offline, and a toast says so.
        assertNull(continueWith(login, "9876543210"));
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.privacy_policy).performClick();
        // The policy link starts an activity whose data string is the policy's web address.
        assertEquals("https://www.freeprivacypolicy.com/privacy/view/1ea105513df16cd4f84b9477e7b090ae", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void skipOpensTheMainScreenAfterTheDialog() {
        LoginActivity login = start(LoginActivity.class);
        // Calls the menu handler directly with the toolbar's skip item rather than clicking the
        // item.
        login.onOptionsItemSelected(((Toolbar) login.findViewById(R.id.login_toolbar)).getMenu().findItem(R.id.action_skip));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip Login", shadowOf(dialog).getTitle().toString());
        // Only the positive button of the confirmation dialog leads on to the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FragmentsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /**
     * Puts the same extras on the intent that the login screen sends (mobile, and code 91 as
     * asserted above), so the verify tests do not go through the login screen.
     */
    private static Intent verifyIntent(String mobile) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", "91");
        return intent;
    }

    /**
     * For mobile "9876543210" with code 91, the number verified is +919876543210, which sentCode
     * checks below.
     */
    private static VerifyPhoneActivity verify(String mobile) {
        return start(VerifyPhoneActivity.class, verifyIntent(mobile));
    }

    /** The code in the last text message to the number, from the log where the stand-in writes it. */
    private static String sentCode(String number) {
        // Uses the newest PhoneAuthProvider log entry, so it must be read after the verify screen
        // asks for a code. With no entry, logs.get(-1) throws. For "Text message to +919876543210:
        // 042517 is your verification code." the groups are +919876543210 and 042517.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        Matcher message = Pattern.compile("Text message to (\\S+): (\\d{6}) ").matcher(logs.get(logs.size() - 1).msg);
        assertTrue(message.find());
        assertEquals(number, message.group(1));
        return message.group(2);
    }

    /**
     * idle() runs after the click so the asserts see what the click set off.
     */
    private static void signInWith(VerifyPhoneActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.editTextCode)).setText(code);
        verify.findViewById(R.id.buttonSignIn).performClick();
        idle();
    }

    @Test
    public void rightCodeSignsInAndOpensTheMainScreen() {
        VerifyPhoneActivity verify = verify("9876543210");
        String code = sentCode("+919876543210");

        // Dropping the first digit leaves five digits. The screen marks the field invalid and
        // nobody signs in.
        signInWith(verify, code.substring(1));
        assertEquals("Enter valid code", ((EditText) verify.findViewById(R.id.editTextCode)).getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        signInWith(verify, code);
        // The signed-in number is the one the code was sent to, +919876543210, so READER must
        // equal it.
        assertEquals(READER, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(FragmentsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() {
        // Six characters typed before the code-sent callback: there is nothing to check them against yet.
        VerifyPhoneActivity early = org.robolectric.Robolectric.buildActivity(VerifyPhoneActivity.class, verifyIntent("9876543210")).create().get();
        signInWith(early, "123456");
        assertEquals("Invalid code entered...", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next assert can only see a toast from the second attempt.
        ShadowToast.reset();

        VerifyPhoneActivity verify = verify("9876543210");
        String code = sentCode("+919876543210");

        // Always a six-digit code unlike the one sent: 000000, or 111111 when 000000 itself was
        // sent.
        signInWith(verify, code.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid code entered...", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void codeFoundInTheMessageIsFilledInAndVerified() {
        VerifyPhoneActivity verify = verify("9876543210");
        String code = sentCode("+919876543210");

        // Moves the main looper's clock on ten seconds, the delay after which PhoneAuthProvider
        // delivers onVerificationCompleted. That delivery happens only when the screen asked for a
        // timeout over ten seconds. The screen then fills in the code and signs in without a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(code, ((EditText) verify.findViewById(R.id.editTextCode)).getText().toString());
        assertEquals(READER, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(FragmentsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
