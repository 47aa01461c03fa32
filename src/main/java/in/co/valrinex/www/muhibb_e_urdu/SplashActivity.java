package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.c_2;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.h;
import com.google.firebase.database.q;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It loads poetry from Firebase Realtime Database and then opens FragmentsActivity.
 * Whenever the data is not loaded within five seconds, this activity opens FragmentsActivity anyway.
 */

public class SplashActivity extends c_2 {

    /**
     * Variable declaration
     */

    private com.google.firebase.database.n shortPoetryRef, longPoetryRef, gazalRef;
    /**
     * Each listener is kept next to its ref so onDestroy can hand it back. The refs stay null on
     * the offline path, which the null checks in onDestroy allow.
     */
    private q shortPoetryListener, longPoetryListener, gazalListener;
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
     * Offline path: FragmentsActivity opens on the first call to the listener's b method, with no
     * 5 s fallback scheduled.
     */
    private void openHomeOnFirstData(){

        q lst = new q() {
            @Override
            public void a(@NonNull com.google.firebase.database.c_2 databaseError) {

            }

            @Override
            public void b(@NonNull com.google.firebase.database.b dataSnapshot) {
                Intent intent = new Intent(SplashActivity.this, FragmentsActivity.class);
                startActivity(intent);
                finish();
            }
        };

        h.c().a("2 line poetry").c().b(200).a(lst);
    }

    /**
     * Load data from Firebase Realtime Database and open FragmentsActivity
     * after five seconds at the latest
     */

    private void startDataLoading() {

        // Fallback: after 5000 ms the timer opens FragmentsActivity whether or not any listener
        // below has been called.
        SplashActivity.SplashTimerTask splashTimerTask = new SplashActivity.SplashTimerTask();
        timer.schedule(splashTimerTask, 5000);

        shortPoetryRef = h.c().a("2 line poetry").c().b(200);
        q listener = new q() {
            @Override
            public void a(@NonNull com.google.firebase.database.c_2 databaseError) {

            }

            @Override
            public void b(@NonNull com.google.firebase.database.b dataSnapshot) {

            }
        };

        shortPoetryRef.b(listener);
        shortPoetryListener = listener;

        longPoetryRef = h.c().a("4 line poetry").c().b(200);
        q listener1 = new q() {
            @Override
            public void a(@NonNull com.google.firebase.database.c_2 databaseError) {

            }

            @Override
            public void b(@NonNull com.google.firebase.database.b dataSnapshot) {

            }
        };

        longPoetryRef.b(listener1);
        longPoetryListener = listener1;

        gazalRef = h.c().a("gazal").c().b(200);
        q listener2 = new q() {
            // The first call to b is skipped; FragmentsActivity opens from the second call on.
            private int counter = 0;

            @Override
            public void a(@NonNull com.google.firebase.database.c_2 databaseError) {

            }

            @Override
            public void b(@NonNull com.google.firebase.database.b dataSnapshot) {

                if (counter > 0) {
                    Intent intent = new Intent(SplashActivity.this, FragmentsActivity.class);
                    startActivity(intent);
                    finish();
                }

                counter++;
            }
        };

        gazalRef.b(listener2);
        gazalListener = listener2;
    }

    private void openFragments() {
        // Runs from the Timer thread, so starting the activity is posted to the UI thread.
        runOnUiThread(() -> {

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

            Snackbar snackbar = Snackbar.a(getWindow().getDecorView().getRootView(), "No Internet", Snackbar.LENGTH_INDEFINITE);
            snackbar.a("TRY AGAIN", (view) -> isNetworkAvailable());
            snackbar.j();

            openHomeOnFirstData();
        }
    }

    /**
     * remove listeners only if not null and cancel the timer
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shortPoetryRef != null) shortPoetryRef.c(shortPoetryListener);
        if (longPoetryRef != null) longPoetryRef.c(longPoetryListener);
        if (gazalRef != null) gazalRef.c(gazalListener);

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
