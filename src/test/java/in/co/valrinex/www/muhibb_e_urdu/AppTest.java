/*
 * Gives the app tests shared helpers. They start activities, run the paused main looper, sign a
 * phone number in, and read or write a database path before returning. They also cut the network
 * and reach a tab's RecyclerView laid out tall enough that every row is bound. Each helper idles
 * the main looper after acting, so callers see the results that the main thread delivers.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the sample data of stubs/ in the database stand-in, which
 * starts afresh with each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Signed in, this number gets the add and database menu items in FragmentsActivityTest.
     */
    static final String EDITOR = "+15555550101";
    /**
     * Signed in, this number gets no add item unless it is stored under contributors with its own
     * number.
     */
    static final String READER = "+919876543210";

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks wait until their time passes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup delivers callbacks and database answers posted during start-up.
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Signs the number in as the verify screen does, with the code that the text message brings. */
    static void signIn(String phoneNumber) {
        // A one-slot array, because the anonymous callback can only write to an effectively final
        // variable.
        PhoneAuthCredential[] received = new PhoneAuthCredential[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        received[0] = credential;
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException exception) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        FirebaseAuth.getInstance().signInWithCredential(received[0]);
    }

    /** Runs the main thread until the condition holds, while timers on other threads go off. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of 100 ms, about fifteen seconds. It returns quietly if the condition
        // never holds, so the caller must assert afterwards.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info the app sees itself as offline until the next test's
        // application.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The value at the path once the stand-in has answered. */
    static Object read(String path) {
        // A holder for the answer that the anonymous listener fills.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single answer. value[0] stays null for an empty path, a cancelled
        // read or an answer that has not arrived.
        idle();
        return value[0];
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Idling runs the listeners that react to the write before the caller checks anything.
        idle();
    }

    /** The list on a tab of a screen's pager. */
    static RecyclerView list(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The list is found through the fragment that the pager adapter hands out for that
        // position, and that fragment must already have a view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.poetryRecyclerView);
    }

    /** The rows the recycler shows, laid out at full height so that every row is bound. */
    static List<View> rows(RecyclerView recycler) {
        // 1080 px wide and 100000 px high, exactly, so the recycler binds as many rows as fit in
        // that height, which is all of them for these short lists.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        // Children come back in layout order, top row first.
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }
}
