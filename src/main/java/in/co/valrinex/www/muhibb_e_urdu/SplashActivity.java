package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It loads poetry from Firebase Realtime Database and then opens FragmentsActivity.
 * Whenever the data is not loaded within five seconds, this activity opens FragmentsActivity anyway.
 */

public class SplashActivity extends AppCompatActivity {

    /**
     * Variable declaration
     */

    private Query shortPoetryRef, longPoetryRef, gazalRef;
    /**
     * Each listener is kept next to its ref so onDestroy can hand it back. The refs stay null on
     * the offline path, which the null checks in onDestroy allow.
     */
    private ValueEventListener shortPoetryListener, longPoetryListener, gazalListener;
    private Timer timer;

    /**
     * @return true if the internet is available otherwise false
     */

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection ConstantConditions
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Offline path: FragmentsActivity opens on the first call to the listener's onDataChange method, with no
     * 5 s fallback scheduled.
     */
    private void openHomeOnFirstData(){

        ValueEventListener lst = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Intent intent = new Intent(SplashActivity.this, FragmentsActivity.class);
                startActivity(intent);
                finish();
            }
        };

        FirebaseDatabase.getInstance().getReference("2 line poetry").orderByKey().limitToLast(200).addListenerForSingleValueEvent(lst);
    }

    /**
     * Load data from Firebase Realtime Database and open FragmentsActivity
     * after five seconds at the latest
     */

    private void startDataLoading() {

        // Fallback: after 5000 ms the timer opens FragmentsActivity whether or not any listener
        // below has been called.
        timer.schedule(new SplashTimerTask(), 5000);

        shortPoetryRef = FirebaseDatabase.getInstance().getReference("2 line poetry").orderByKey().limitToLast(200);
        shortPoetryListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }
        };

        shortPoetryRef.addValueEventListener(shortPoetryListener);

        longPoetryRef = FirebaseDatabase.getInstance().getReference("4 line poetry").orderByKey().limitToLast(200);
        longPoetryListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }
        };

        longPoetryRef.addValueEventListener(longPoetryListener);

        gazalRef = FirebaseDatabase.getInstance().getReference("gazal").orderByKey().limitToLast(200);
        gazalListener = new ValueEventListener() {
            // The first call to onDataChange is skipped; FragmentsActivity opens from the second call on.
            private int counter = 0;

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Skipped once this screen is finishing, as the timer may have opened the home screen.
                if (counter > 0 && !isFinishing()) {
                    Intent intent = new Intent(SplashActivity.this, FragmentsActivity.class);
                    startActivity(intent);
                    finish();
                }

                counter++;
            }
        };

        gazalRef.addValueEventListener(gazalListener);
    }

    private void openFragments() {
        // Runs from the Timer thread, so starting the activity is posted to the UI thread, where it
        // is skipped if the gazal listener has already opened the home screen.
        runOnUiThread(() -> {

            if (isFinishing()) return;
            startActivity(new Intent(SplashActivity.this, FragmentsActivity.class));
            finish();
        });
    }

    /**
     * Lifecycle method
     * <p>
     * Full screen implementation of the activity
     * call startDataLoading if the internet is available,
     * otherwise show a snackbar and open FragmentsActivity on the first data
     *
     * @param savedInstanceState parameter
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //full screen implementation of the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is added, hence this comes before
        // super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Created on both paths because onDestroy always cancels it.
        timer = new Timer();

        if (isNetworkAvailable()) startDataLoading();
        else {

            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No Internet", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("TRY AGAIN", (view) -> isNetworkAvailable());
            snackbar.show();

            openHomeOnFirstData();
        }
    }

    /**
     * remove listeners only if not null and cancel the timer
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shortPoetryRef != null) shortPoetryRef.removeEventListener(shortPoetryListener);
        if (longPoetryRef != null) longPoetryRef.removeEventListener(longPoetryListener);
        if (gazalRef != null) gazalRef.removeEventListener(gazalListener);

        // Cancels the pending 5 s task so it cannot open FragmentsActivity after this activity is
        // destroyed.
        timer.cancel();
    }

    private class SplashTimerTask extends TimerTask {

        @Override
        public void run() {

            openFragments();
        }
    }
}
