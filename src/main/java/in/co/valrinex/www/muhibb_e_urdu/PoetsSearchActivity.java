package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * this activity search data from sqlite database on search query
 * this activity also shows a single poetry item loaded from firebase by key
 */

public class PoetsSearchActivity extends AppCompatActivity {

    /**
     * Both views are looked up once in onCreate and shared by the search and single-item modes.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ArrayList<Object> items = new ArrayList<>();
    private String poet;
    private String name, number;
    private String childKey, key;
    /**
     * Kept beside listener so onDestroy can hand the same listener back to query; both stay null
     * in search mode.
     */
    private DatabaseReference query;
    private ValueEventListener listener;
    private Timer timer;
    /**
     * Held weakly so the delayed no-internet check can see whether the activity is gone without
     * this reference keeping it alive.
     */
    private WeakReference<PoetsSearchActivity> activityRef;

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent i = getIntent();
        poet = i.getStringExtra("poet");
        name = i.getStringExtra("name");
        number = i.getStringExtra("number");
        childKey = i.getStringExtra("child");
        key = i.getStringExtra("key");

        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.poetryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        activityRef = new WeakReference<>(this);

        // A key extra selects single-item mode, read from childKey and key; without it the poet
        // extra is the search text and must be non-null, since performSearch trims it.
        if (key == null) {
            performSearch();
        } else {
            loadPoetry();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (query != null) query.removeEventListener(listener);
    }

    /**
     * search query on sqlite database and show results in recyclerView
     */
    void performSearch() {

        // Hidden at once because the local search below runs synchronously on this thread.
        progressBar.setVisibility(View.GONE);

        //trim the text
        poet = poet.trim();

        //set search term in toolbar
        setTitle(poet);

        //remove diacritics from search query
        poet = poet.replaceAll("[\u060c\u0652\u0652!\u06d4\u0614\u061f.\u061b`\u064e_\"\u064f\u064e\u0650]", "");

        String stopWordsText = "";

        StringBuilder builder = new StringBuilder();
        // Each stop word sits on its own line in the asset; the lines are rejoined with newlines
        // and split again below. The reader, and the asset under it, is closed afterwards.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("stop_words.txt")))) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {

                builder.append(line).append("\n");
            }

            builder.deleteCharAt(builder.length() - 1);
            stopWordsText = String.valueOf(builder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //stop words list like us, on, etc
        String[] stopWords = stopWordsText.split("\n");
        ArrayList<String> stopWordsList = new ArrayList<>(Arrays.asList(stopWords));

        //split the search query
        String[] strArr = poet.split(" ");

        String searchQuery;

        //a single word is searched as it is, otherwise stop words are removed
        if (strArr.length < 2) searchQuery = poet;
        else {
            // For example, if "on" is a stop word, the query "x on y" becomes "x y", while the
            // single word "on" is still searched because single words skip this filter.
            StringBuilder queryBuilder = new StringBuilder();

            for (int i = 0; i < strArr.length; i++) {
                String word = strArr[i];

                //check whether any word is in stopWordsList
                if (!stopWordsList.contains(word)) {

                    //append the word
                    queryBuilder.append(word);

                    //append space
                    if (i != strArr.length - 1) queryBuilder.append(" ");

                }
            }

            //convert builder to string
            searchQuery = queryBuilder.toString();
        }

        //search the local sqlite database
        ArrayList<PoetPojo> entries = searchPoets(searchQuery);

        //show result on recyclerView
        showResults(entries);

    }

    /**
     * search query on sqlite database and return the result
     *
     * @param name is search  query
     * @return ArrayList
     */

    private ArrayList<PoetPojo> searchPoets(String name) {

        ArrayList<PoetPojo> entries = new ArrayList<>();

        // The search text is passed as a bound argument, not joined into the SQL string.
        String query = "SELECT * FROM search WHERE Sher MATCH ?";

        // The database is opened and closed again on every search.
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("urdu.db", Context.MODE_PRIVATE, null);

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{name});

        while (cursor.moveToNext()) {

            // Columns are read by position, so this depends on the column order of the search
            // table: first the Reference (the key), then the Sher text.
            String reference = cursor.getString(0);
            String sher = cursor.getString(1);

            entries.add(new PoetPojo(reference, sher));
        }

        cursor.close();
        sqLiteDatabase.close();

        return entries;
    }

    /**
     * show found results in recyclerView
     *
     * @param entries to show result
     */
    private void showResults(ArrayList<PoetPojo> entries) {

        if (entries.size() > 0) {
            RecyclerView.Adapter adapter = new PoetsAdapter(this, entries, name, number, poet);
            recyclerView.setAdapter(adapter);

            //call notify items changed to refresh recyclerview as adapter already set
            adapter.notifyDataSetChanged();
        } else Toast.makeText(this, "no match found", Toast.LENGTH_LONG).show();
    }

    /**
     * convert firebase snapshot to the poetryPojo and setHeart and likes
     *
     * @param sp DataSnapshot
     * @return PoetryPojo after set Hearts and Likes
     */

    private PoetryPojo toPoetryPojo(DataSnapshot sp) {

        PoetryPojo pojo = sp.getValue(PoetryPojo.class);

        if (pojo != null) {

            // The counts default to 0 when the check on their key fails.
            if (sp.hasChild("like"))
                pojo.setLikes((int) sp.child("like").getChildrenCount());
            else pojo.setLikes(0);

            if (sp.hasChild("heart"))
                pojo.setHearts((int) sp.child("heart").getChildrenCount());
            else pojo.setHearts(0);

            // The flags are set only when a number is known; otherwise they keep the values the
            // pojo was built with.
            if (number != null) {
                if (sp.child("heart").hasChild(number))
                    pojo.setHearted(true);
                else pojo.setHearted(false);

                if (sp.child("like").hasChild(number))
                    pojo.setLiked(true);
                else pojo.setLiked(false);
            }
        }

        return pojo;
    }

    /**
     * if key is not null then load the poetry stored under that key from firebase
     */

    private void loadPoetry() {

        // When offline, a one-shot 5000 ms timer shows the no-internet dialog if nothing has
        // arrived yet. The request below is made in either case.
        if (!isNetworkAvailable()) {
            timer = new Timer();
            timer.schedule(new SearchTimeoutTask(), 5000);
        }

        // A retry replaces the listener of the earlier attempt.
        if (query != null) query.removeEventListener(listener);
        query = FirebaseDatabase.getInstance().getReference(childKey).child(key);

        // Stored so onDestroy can hand it back to query.
        listener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Cleared first so a repeat delivery replaces the single entry instead of adding a
                // second one.
                items.clear();
                PoetryPojo pojo = toPoetryPojo(dataSnapshot);
                items.add(pojo);

                // The adapter is rebuilt on each delivery; null goes where PoetryFragment passes
                // an ad request.
                RecyclerView.Adapter adapter = new PoetryAdapter(PoetsSearchActivity.this, items, name, number, PoetsSearchActivity.this, null);
                progressBar.setVisibility(View.GONE);

                recyclerView.setAdapter(adapter);

                //call notify items changed to refresh recyclerview as adapter already set
                adapter.notifyDataSetChanged();
            }
        };

        query.addValueEventListener(listener);
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void showNoInternetDialog() {
        // Called from the Timer thread, so the dialog is built on the UI thread.
        runOnUiThread(() -> {

            // A dialog needs a live window, so nothing is shown once the activity is gone or
            // finishing.
            if (activityRef.get() == null || activityRef.get().isFinishing()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet");
            builder.setMessage("Downloading failed as Internet connection not available");
            builder.setCancelable(false);
            builder.setPositiveButton("TRY AGAIN", (dialog, which) -> loadPoetry());
            builder.setNegativeButton("GO BACK", (dialog, which) -> PoetsSearchActivity.this.finish());
            builder.show();
        });
    }

    /**
     * Runs once on the Timer thread after 5 s and shows the dialog only if no item has been
     * delivered by then.
     */
    private class SearchTimeoutTask extends TimerTask {

        @Override
        public void run() {

            if (items.size() == 0) showNoInternetDialog();

            // Cancelling inside run ends this timer after its only task; TRY AGAIN calls
            // loadPoetry, which creates a new Timer if still offline.
            timer.cancel();
        }
    }
}
