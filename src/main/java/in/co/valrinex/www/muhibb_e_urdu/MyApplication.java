/*
 * Initialises Firebase once at process start and turns on offline persistence for the Realtime
 * Database, since setPersistenceEnabled must come before any other use of that database instance.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
