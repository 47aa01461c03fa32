/*
 * Runs the main tabbed screen. On create it deletes any old local database, copies the bundled one
 * from the assets, and then calls loadContributors. loadContributors does the setup: with a
 * signed-in user it waits for a one-shot read of that user's contributors entry to set
 * isContributor and userName, then builds the tabs, links the tab strip and starts
 * checkAppVersion. Without a user it does those last three steps at once. The options menu reads
 * isContributor, userNumber and refreshing, so each change to them is followed by
 * invalidateOptionsMenu.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentsActivity extends AppCompatActivity implements Refreshable {

    private ViewPager viewPager;
    /**
     * Location of the signed-in user's entry under contributors. It is set together with
     * contributorsListener so that a reload or onDestroy can detach that listener from the right
     * place.
     */
    private Query contributorsRef;
    private DatabaseReference versionRef;
    /**
     * Read once in onCreate. Null means nobody is signed in, which sends the favorites and
     * feedback items to the login prompt.
     */
    private FirebaseUser currentUser;
    /**
     * userNumber is the signed-in phone number and keys the contributors and heart paths. userName
     * stays null unless a contributors record matches that number.
     */
    private String userNumber, userName;
    /**
     * isContributor comes from the contributors read. refreshing hides the reload item between
     * onRefresh and the timer reset.
     */
    private boolean isContributor, refreshing;
    private ValueEventListener contributorsListener, versionListener;
    /**
     * Opened, filled and closed only on the background thread started by downloadDatabase.
     */
    private SQLiteDatabase db;
    /**
     * Scratch values overwritten for each row while downloadDatabase fills its tables.
     */
    private String poetName, poetryKey, poetryText;
    private Timer timer;
    /**
     * Lets the version listener check that the activity is not finishing before it shows a dialog.
     */
    private WeakReference<FragmentsActivity> activityRef;

    /**
     * Tab order and titles are fixed here. The type strings must match the Firebase child names
     * read in downloadDatabase. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab
     * is resumed.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The first three tabs share one fragment class and differ only in the type string.
        // userName and userNumber are passed as they are at this call, which is why
        // loadContributors builds the tabs after its contributors read.
        adapter.addFragment(PoetryFragment.newInstance(userName, userNumber, null, null, "2 line poetry"), "شعر");
        adapter.addFragment(PoetryFragment.newInstance(userName, userNumber, null, null, "4 line poetry"), "قطعہ");
        adapter.addFragment(PoetryFragment.newInstance(userName, userNumber, null, null, "gazal"), "غزل");
        adapter.addFragment(new PoetsFragment(), "شاعر");
        // With four pages and an off-screen limit of three, every page is within three of the
        // visible one, so all four tabs stay created while the user switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    private void checkAppVersion() {
        // A reload replaces the listener of the previous check.
        if (versionRef != null) versionRef.removeEventListener(versionListener);
        // This is a continuous listener, so a later change to app/version while the screen is open
        // runs the check again.
        versionRef = FirebaseDatabase.getInstance().getReference().child("app").child("version");
        versionListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Integer version = dataSnapshot.getValue(Integer.class);
                // Any stored version above 40 shows the prompt: 41 prompts, 40 does not. A missing
                // value gives null, and nothing happens.
                if (version != null && version > 40) {
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        // Shown only when online, because the OK button opens the app's store
                        // listing through ACTION_VIEW.
                        if (isNetworkAvailable()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentsActivity.this);
                            builder.setTitle("Update Available");
                            builder.setMessage("You are using old version of this app. Please consider updating for better user experience");
                            builder.setPositiveButton("OK", (dialog, which) -> {
                                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            });
                            builder.setNegativeButton("NO THANKS", (dialog, which) -> {
                            });
                            builder.show();
                        }
                    }
                }
            }
        };
        // Registered last. onDestroy and the next call to this method remove it through
        // versionListener.
        versionRef.addValueEventListener(versionListener);

    }

    // Copies the bundled database from the assets into the app's database folder, which a fresh
    // install does not have yet
    private void copyDatabaseFromAssets() throws IOException {
        // getDatabasePath points into the app's databases folder. onCreate runs deleteOldDatabase
        // just before this, so each launch writes a fresh copy.
        File file = getDatabasePath("urdu.db");
        // Creates the databases folder when it is missing, so that FileOutputStream can open the
        // file.
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("urdu.db");
             OutputStream out = new FileOutputStream(file)) {
            // Copies in chunks until read returns -1 at end of stream. try-with-resources closes
            // both streams even when a read or write throws, and the IOException goes to onCreate.
            byte buffer[] = new byte[2024];
            int i = 0;
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }
            out.flush();
        }
    }

    // Rebuilds a searchable database from the whole Firebase tree
    private void downloadDatabase() {
        // Removes any earlier build at the external storage path before the rebuild starts.
        deleteDatabase(new File(Environment.getExternalStorageDirectory(), "urdu.db").getPath());
        Toast.makeText(this, "downloading database", Toast.LENGTH_LONG).show();
        // One read of the whole database root, so the snapshot holds every poet and every poetry
        // type at once.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // The inserts run off the main thread so the callback returns at once. db,
                // poetName, poetryKey and poetryText are all written from this thread.
                new Thread() {
                    @Override
                    public void run() {
                        db = openOrCreateDatabase(new File(Environment.getExternalStorageDirectory(), "urdu.db").getPath(), MODE_PRIVATE, null);
                        // sher keeps the plain rows and search is an FTS3 full-text table with the
                        // same two columns. Every row below goes into both tables, so they hold
                        // the same data.
                        db.execSQL("CREATE TABLE IF NOT EXISTS sher(Reference VARCHAR, Sher VARCHAR)");
                        db.execSQL("CREATE VIRTUAL TABLE search USING fts3(Reference, Sher)");
                        // Poet rows all carry the reference '1' with the name in the text column.
                        // The poetry rows below carry their own key as the reference.
                        for (DataSnapshot poet : dataSnapshot.child("Poet").getChildren()) {
                            poetName = poet.child("name").getValue(String.class);
                            db.execSQL("INSERT INTO sher VALUES('1',?)", new Object[]{poetName});
                            db.execSQL("INSERT INTO search VALUES('1',?)", new Object[]{poetName});
                        }
                        // The three loops read the same key and poetry fields from the three type
                        // nodes, whose names match the type strings the tabs are built with.
                        for (DataSnapshot poetry : dataSnapshot.child("2 line poetry").getChildren()) {
                            poetryKey = poetry.child("key").getValue(String.class);
                            poetryText = poetry.child("poetry").getValue(String.class);
                            db.execSQL("INSERT INTO sher VALUES(?,?)", new Object[]{poetryKey, poetryText});
                            db.execSQL("INSERT INTO search VALUES(?,?)", new Object[]{poetryKey, poetryText});
                        }
                        for (DataSnapshot poetry : dataSnapshot.child("4 line poetry").getChildren()) {
                            poetryKey = poetry.child("key").getValue(String.class);
                            poetryText = poetry.child("poetry").getValue(String.class);
                            db.execSQL("INSERT INTO sher VALUES(?,?)", new Object[]{poetryKey, poetryText});
                            db.execSQL("INSERT INTO search VALUES(?,?)", new Object[]{poetryKey, poetryText});
                        }
                        for (DataSnapshot poetry : dataSnapshot.child("gazal").getChildren()) {
                            poetryKey = poetry.child("key").getValue(String.class);
                            poetryText = poetry.child("poetry").getValue(String.class);
                            db.execSQL("INSERT INTO sher VALUES(?,?)", new Object[]{poetryKey, poetryText});
                            db.execSQL("INSERT INTO search VALUES(?,?)", new Object[]{poetryKey, poetryText});
                        }
                        // Closed once all rows are in. Nothing else in this class reads db.
                        db.close();
                        Log.d("db", "database completed");
                    }
                }.start();
            }
        });
    }

    /**
     * True only when there is an active network that reports itself connected. A null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the tabs and starts the version check, first learning the user's contributor status
     * when someone is signed in.
     */
    private void loadContributors() {
        if (currentUser != null) {
            // A reload replaces the listener of the previous load.
            if (contributorsListener != null) contributorsRef.removeEventListener(contributorsListener);
            // The phone number is the key of this user's entry under contributors.
            userNumber = currentUser.getPhoneNumber();
            contributorsRef = FirebaseDatabase.getInstance().getReference("contributors").child(userNumber);
            // This persistent listener ignores the data. It keeps the location attached until
            // onDestroy or the next reload removes it.
            contributorsListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                }
            };
            contributorsRef.addValueEventListener(contributorsListener);
            // A separate one-shot read decides contributor status, so the tabs are built once per
            // call rather than on every later change to the entry.
            contributorsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ContributorsPojo contributorsPojo = dataSnapshot.getValue(ContributorsPojo.class);
                    // The stored number must equal the signed-in number. A missing entry gives a
                    // null pojo and a non-contributor. userName is set only on a match, so
                    // otherwise it keeps its earlier value, which is null on the first load.
                    if (contributorsPojo != null && contributorsPojo.getNumber() != null && contributorsPojo.getNumber().equals(userNumber)) {
                        isContributor = true;
                        userName = contributorsPojo.getName();
                    } else {
                        isContributor = false;
                    }
                    // Rebuilds the menu so the add and download items follow the new status.
                    invalidateOptionsMenu();
                    // Each reload builds a fresh adapter with new fragments carrying the current
                    // userName and userNumber.
                    setupViewPager(viewPager);
                    TabLayout tabLayout = findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);
                    checkAppVersion();
                }
            });
        } else {
            // Signed-out path: there is no lookup, so the fragments get null userName and
            // userNumber.
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            checkAppVersion();
        }
    }

    /**
     * Modal prompt. LOGIN opens the login screen with an extra naming this activity and then
     * finishes this one; CANCEL only closes the dialog.
     */
    private void showLoginPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Login");
        builder.setMessage("Please login first to use this feature.");
        // Back presses and outside taps do not dismiss it, so one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setPositiveButton("LOGIN", (dialog, which) -> {
            Intent intent = new Intent(FragmentsActivity.this, LoginActivity.class);
            intent.putExtra("activity", "FragmentsActivity");
            startActivity(intent);
            FragmentsActivity.this.finish();
        });
        builder.setNegativeButton("CANCEL", (dialog, which) -> {
        });
        builder.show();
    }

    @Override
    public void onRefresh() {
        // Hides the reload item until the timer started by onClear clears the flag again.
        refreshing = true;
        invalidateOptionsMenu();
    }

    @Override
    public void onClear() {
        // Brings the reload item back 5000 ms later. Each call cancels the previous Timer, creates
        // a new one and replaces the field.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new ReloadResetTask(), 5000);
    }

    // Shows the reload menu item again after the delay
    private class ReloadResetTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread after the delay. Cancelling the timer lets that
            // thread end, and the menu rebuild then shows the reload item again.
            refreshing = false;
            timer.cancel();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before loadContributors so the version listener can use it.
        activityRef = new WeakReference<>(this);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Delete and then copy, so the bundled database replaces whatever a previous launch left.
        // A failed copy is only printed, and the screen still loads.
        deleteOldDatabase();
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must be found before loadContributors, which passes it to setupViewPager.
        viewPager = findViewById(R.id.viewpager);
        loadContributors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Visibility is recomputed from the current fields each time the menu is invalidated.
        MenuItem itemAdd = menu.findItem(R.id.action_add);
        MenuItem itemDownloadDb = menu.findItem(R.id.action_database);
        MenuItem itemRefresh = menu.findItem(R.id.action_reload);

        // Contributors get the add item. The download item is shown only for one fixed number and
        // otherwise keeps its visibility from the menu resource. isContributor is true only after
        // a number match, so userNumber is not null here.
        if (isContributor) {
            itemAdd.setVisible(true);
            if (userNumber.equals("+15555550101")) {
                itemDownloadDb.setVisible(true);
            }
        } else {
            itemAdd.setVisible(false);
            itemDownloadDb.setVisible(false);
        }

        // Reload stays hidden while refreshing is set.
        if (refreshing) {
            itemRefresh.setVisible(false);
        } else {
            itemRefresh.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both persistent listeners. Each reference is set only together with its
        // listener, so these null checks cover both fields.
        if (contributorsListener != null) {
            contributorsRef.removeEventListener(contributorsListener);
        }
        if (versionRef != null) {
            versionRef.removeEventListener(versionListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {

            case R.id.action_add:
                intent = new Intent(this, FormPoetry.class);
                startActivity(intent);
                break;

            case R.id.action_database:
                downloadDatabase();
                break;

            case R.id.action_favorite:
                // Favorites and feedback need a signed-in user; otherwise the login prompt
                // appears.
                if (currentUser != null) {
                    intent = new Intent(this, FavoriteActivity.class);
                    intent.putExtra("name", userName);
                    intent.putExtra("number", userNumber);
                    // Hands FavoriteActivity this user's path under heart, keyed by phone number.
                    intent.putExtra("child", "heart/" + userNumber);
                    startActivity(intent);
                } else {
                    showLoginPrompt();
                }
                break;

            case R.id.action_feedback:

                if (currentUser != null) {
                    // Two fixed numbers open the list of feedback threads. Any other signed-in
                    // user opens their own chat, keyed by number.
                    if (userNumber.equals("+15555550101") || userNumber.equals("+15555550102")) {
                        intent = new Intent(this, FeedbackNumberList.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, FeedbackChats.class);
                        intent.putExtra("number", userNumber);
                        startActivity(intent);
                    }
                } else {
                    showLoginPrompt();
                }
                break;

            case R.id.action_logout:
                // Signs out and closes this screen.
                FirebaseAuth.getInstance().signOut();
                finish();
                break;

            case R.id.action_search:
                // The listener is attached when the item is selected. Typing returns false and
                // does nothing; submitting opens the poet search with the query as the poet extra.
                SearchView searchView  = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        Intent intent = new Intent(FragmentsActivity.this, PoetsSearchActivity.class);
                        intent.putExtra("name", userName);
                        intent.putExtra("number", userNumber);
                        intent.putExtra("poet", s);
                        startActivity(intent);
                        return true;
                    }
                });
                break;

            case R.id.action_share:
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu");
                intent = Intent.createChooser(intentShare, "Share This Application");
                startActivity(intent);
                break;

            case R.id.action_privacy:
                final Uri uri = Uri.parse("https://www.freeprivacypolicy.com/privacy/view/1ea105513df16cd4f84b9477e7b090ae");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.action_reload:
                // Reload reruns the contributor lookup and rebuilds the tabs, but only when
                // online.
                if (isNetworkAvailable()) {
                    loadContributors();
                } else {
                    Toast.makeText(this, "offline", Toast.LENGTH_LONG).show();
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills in the same order,
     * so position i gives both the page and its tab title.
     */
    static class FragmentsPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        FragmentsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Removes the file at the app's database path if it exists and logs whether the delete
     * succeeded. onCreate calls it just before copying the bundled file into the same path.
     */
    public void deleteOldDatabase() {
        File file = getDatabasePath("urdu.db");
        if (file.exists()) {
            String deleted = file.delete() ? "deleted" : "fail to delete";
            Log.d("database", deleted);
        }
    }

}
