/*
 * Screen for writing a new poetry post in the Firebase Realtime Database, or, when launched with a
 * node name and child key, for editing, deleting and favoriting an existing one. onCreate reads
 * the extras and attaches listeners that fill the form, the poster's name and two autocomplete
 * lists. It then wires the buttons, and the post handler files the text under one of three nodes
 * by its displayed line count. The listeners write shared fields (poetry, poetName, postedBy,
 * favorite) that the button and menu handlers read later. onDestroy detaches each listener that
 * was actually added.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormPoetry extends AppCompatActivity {
    /**
     * dbRef is reassigned by several handlers (the Poet node, the root, the edited post), so each
     * use sets it just before writing.
     */
    DatabaseReference dbRef, gazalRef;
    String userId;
    /**
     * refKey names the top-level node and childKey the post under it; both come from the launching
     * intent and are null for a new post.
     */
    String refKey;
    String childKey;

    Button postButton;
    Button updateButton;
    Button removeButton;

    int textLength;
    /**
     * True when the edited post has a favorite child; set by the post listener, flipped by the
     * menu item and read whenever the menu is built.
     */
    private boolean favorite;

    /**
     * Set only when both extras are present; it makes the favorite menu item visible.
     */
    private boolean editMode;

    AutoCompleteTextView poetryInput;
    AutoCompleteTextView poetInput;
    EditText youtubeInput;
    ContributorsPojo contributor;
    PoetryPojo poetryPost;

    String poetName;
    String postedBy;
    String youtubeLink;
    String postDate;
    String poetry;

    FirebaseDatabase database;
    FirebaseUser user;
    private ValueEventListener postListener, contributorListener, poetListener, gazalListener;


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poetry);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        refKey = intent.getStringExtra("refKey");
        childKey = intent.getStringExtra("childKey");

        database = FirebaseDatabase.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();


        postButton = findViewById(R.id.postBtn);
        updateButton = findViewById(R.id.updateBtn);
        removeButton = findViewById(R.id.removeBtn);

        poetryInput = findViewById(R.id.poetry_auto);
        poetInput = findViewById(R.id.poet_auto);
        youtubeInput = findViewById(R.id.youtubeEdt);

        setTitle("Post");
/*
         * If Activity launched to edit, not to make new post
         * Update Mode on */

        if (childKey != null && refKey != null) {
            // Edit mode needs both extras; with either one missing the form stays in posting mode
            // with only the post button shown.
            postButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            editMode = true;
            // Rebuilds the menu so onCreateOptionsMenu sees editMode as true and shows the
            // favorite item.
            invalidateOptionsMenu();

            final DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(refKey).child(childKey);
            // A persistent listener, so a change to the post elsewhere refills the form while it
            // is open; its handle is kept for onDestroy.
            postListener = dbRef.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    poetryPost = dataSnapshot.getValue(PoetryPojo.class);
                    if (poetryPost != null) {
                        poetry = poetryPost.getPoetry();
                        poetName = poetryPost.getPoet();
                        postedBy = poetryPost.getPostedBy();
                        youtubeLink = poetryPost.getYoutube();
                        postDate = poetryPost.getDate();
                        // Removes every character in the bracketed set before the text is shown,
                        // the same set stripped when posting. The update handler compares the box
                        // against this stripped copy, so only an actual edit rewrites the poetry
                        // field.
                        poetry = poetry.replaceAll("[\u060c\u0652\u0652!\u06d4\u0614\u061f.\u061b`\u064e_\"\u064f\u064e\u0650]", "");
                        poetryInput.setText(poetry);
                        poetInput.setText(poetName);
                        youtubeInput.setText(youtubeLink);
                        // The flag is the presence of the child, not its value; the menu handler
                        // either writes true there or deletes the child.
                        favorite = dataSnapshot.hasChild("favorite");
                        // The menu may have been built before this data arrived.
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

        }

/* Get Who posted*/

        userId = user.getPhoneNumber();
        // The signed-in user's phone number is the key under contributors, so this screen expects
        // a user with a phone number.
        Query query = FirebaseDatabase.getInstance().getReference("contributors").child(userId);
        // The first answer adds the listener that keeps the poster's name.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                contributorListener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        contributor = dataSnapshot.getValue(ContributorsPojo.class);
                        // Overwrites postedBy, including any value the edit listener read from the
                        // post, so new posts carry the current contributor's name.
                        postedBy = contributor.getName();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

/* Auto Complete Poet Name Box*/

        dbRef = FirebaseDatabase.getInstance().getReference("Poet");
        // Rebuilds the poet suggestions from every child of Poet each time that node changes,
        // skipping children that do not map to PoetPojo.
        poetListener = dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                List<String> array = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()
                ) {
                    PoetPojo poet = snapshot.getValue(PoetPojo.class);
                    if (poet != null)
                        array.add(poet.getName());

                }


                ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<>(FormPoetry.this, android.R.layout.simple_list_item_1, array);


                // A threshold of 1 shows suggestions after the first typed character.
                poetInput.setThreshold(1);
                poetInput.setAdapter(arrayAdapter);

                // The add-poet click handler is set inside this listener, so it is replaced on
                // each data change and does nothing until Poet has loaded once.
                findViewById(R.id.addPoetBtn).setOnClickListener(view -> {

                    String newPoet = poetInput.getText().toString().trim();
                    // The trimmed name needs at least three characters: "Ali" is saved, while "Mi"
                    // only shows the prompt toast.
                    if (newPoet.length() > 2) {
                        PoetPojo newPoetData = new PoetPojo(newPoet);

                        // The name itself is the node key, so saving a name that already exists
                        // overwrites that entry. Characters that a key cannot hold become "_";
                        // the entry keeps the whole name.
                        database.getReference("Poet").child(newPoet.replaceAll("[.#$\\[\\]/]", "_")).setValue(newPoetData, (error, ref) -> {
                            // The completion callback gets a null error on success, so one toast
                            // reports either the failure message or the saved name.
                            Toast toast = (error != null) ? Toast.makeText(FormPoetry.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT)
                                    : Toast.makeText(FormPoetry.this, "Poet Name Saved Successfully", Toast.LENGTH_SHORT);
                            toast.show();

                        });

                    } else {
                        Toast.makeText(FormPoetry.this, "Enter Poet Name Please", Toast.LENGTH_SHORT).show();
                    }


                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


        /*Auto Complete Poetry Line*/

        gazalRef = FirebaseDatabase.getInstance().getReference("gazal");

        // Suggestions for the poetry box come only from the gazal node, one entry per child's
        // poetry field, rebuilt on every change.
        gazalListener = gazalRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> array = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()
                ) {
                    String poetryLine = snapshot.child("poetry").getValue(String.class);
                    array.add(poetryLine);
                }

                ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<>(FormPoetry.this, android.R.layout.simple_list_item_activated_1, array);


                /*Setup Auto Complete Box*/
                poetryInput.setThreshold(1);
                poetryInput.setAdapter(arrayAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


        /* Update the Post*/
        updateButton.setOnClickListener(v -> {
            /*Update only the fields that changed*/
            String newPoetry = poetryInput.getText().toString();
            String newPoet = poetInput.getText().toString();
            youtubeLink = youtubeInput.getText().toString();

            // Each changed field is written on its own path, so the post's other fields stay
            // untouched.
            dbRef = database.getReference();
            if (!newPoetry.equals(poetry)) {
                dbRef.child(refKey).child(childKey).child("poetry").setValue(newPoetry);
            }
            if (!newPoet.equals(poetName)) {
                dbRef.child(refKey).child(childKey).child("poet").setValue(newPoet);
            }
            // An empty YouTube box writes nothing, so clearing it keeps the stored link.
            if (youtubeLink.length() > 0)
                dbRef.child(refKey).child(childKey).child("youtube").setValue(youtubeLink);


            // The writes are not awaited; the screen closes as soon as they are queued.
            finish();
        });


        removeButton.setOnClickListener(v -> {
            AlertDialog.Builder deleteBox = new AlertDialog.Builder(FormPoetry.this);
            deleteBox.setTitle("Delete Post");
            deleteBox.setMessage("This post will deleted and you won't be able to find it anymore");

            deleteBox.setCancelable(false);
            deleteBox.setIcon(R.drawable.ic_round_delete_24px);

            deleteBox.setPositiveButton("DISCARD", (dialog, which) -> {
                // Writing null removes the whole post node, and the screen closes without waiting
                // for the result.
                dbRef = FirebaseDatabase.getInstance().getReference(refKey).child(childKey);
                dbRef.setValue(null);
                finish();

            });
            deleteBox.setNegativeButton("CANCEL", (dialog, which) -> {

            });
            deleteBox.show();
        });


        postButton.setOnClickListener(v -> {

            // The length is counted before trimming, and more than 10 characters are needed for
            // the text to be taken; 10 or fewer only shows the toast.
            textLength = poetryInput.getText().length();
            poetName = poetInput.getText().toString();
            youtubeLink = youtubeInput.getText().toString();

            /*Limit on Poetry Presence*/
            if (textLength > 10)
                poetry = poetryInput.getText().toString().trim()
                        .replaceAll("[\u060c\u0652\u0652!\u06d4\u0614\u061f.\u061b`\u064e_\"\u064f\u064e\u0650]", "");
            else Toast.makeText(FormPoetry.this, "PLease Enter poetry line", Toast.LENGTH_LONG).show();

            /* Read Post Date*/
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // The date is stored as text in day-month-year order, with two-digit day and month,
            // and the default locale.
            Date currentTime = new Date();

            String postDate = sdf.format(currentTime);

            // poetry is null only when no text has been taken or loaded; in that case nothing is
            // posted.
            if (poetry != null) {
                String key;
                PoetryPojo posting;
                /*Store in section based on number of lines*/
                int lines = poetryInput.getLineCount();

                // getLineCount counts displayed lines, wrapped ones included. One to three lines
                // go to "2 line poetry", four to seven to "4 line poetry", and eight or more to
                // "gazal"; for example, 5 lines file under "4 line poetry".
                if (lines < 4) {
                    // push().getKey() creates a new key on the client; the same key names the node
                    // and is stored inside the post.
                    key = database.getReference("2 line poetry").push().getKey();
                    posting = new PoetryPojo(poetry, poetName, postedBy, postDate, "2 line poetry", key, 0, 0, youtubeLink, false, false);
                    database.getReference("2 line poetry").child(key).setValue(posting);

                } else if (lines < 8) {
                    key = database.getReference("4 line poetry").push().getKey();
                    posting = new PoetryPojo(poetry, poetName, postedBy, postDate, "4 line poetry", key, 0, 0, youtubeLink, false, false);
                    database.getReference("4 line poetry").child(key).setValue(posting);

                } else {
                    key = database.getReference("gazal").push().getKey();
                    posting = new PoetryPojo(poetry, poetName, postedBy, postDate, "gazal", key, 0, 0, youtubeLink, false, false);
                    database.getReference("gazal").child(key).setValue(posting);
                }

                // Closes right after the write is queued, without waiting for it to finish.
                finish();
            } else Toast.makeText(FormPoetry.this, "PLease Enter poetry", Toast.LENGTH_LONG).show();

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners end with the screen; those not yet added are null.
        if (postListener != null) database.getReference(refKey).child(childKey).removeEventListener(postListener);
        // contributorListener stays null until the first single read of the contributor has
        // returned.
        if (contributorListener != null) database.getReference("contributors").child(userId).removeEventListener(contributorListener);
        if (poetListener != null) database.getReference("Poet").removeEventListener(poetListener);
        if (gazalListener != null) gazalRef.removeEventListener(gazalListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the icon and visibility match favorite
        // and editMode at that moment.
        getMenuInflater().inflate(R.menu.menu_fav, menu);
        final MenuItem favItem = menu.findItem(R.id.action_favorite);
        favItem.setOnMenuItemClickListener(item -> {

            // The item is hidden outside edit mode, so refKey and childKey are set whenever this
            // runs.
            dbRef = database.getReference(refKey).child(childKey);
            // The flag flips locally at once, while the icon changes only when the write
            // completes; clearing writes null, which deletes the favorite child.
            if (!favorite) {
                favorite = true;
                dbRef.child("favorite").setValue(true).addOnCompleteListener(task -> favItem.setIcon(ContextCompat.getDrawable(FormPoetry.this, R.drawable.ic_sharp_favorite_24px)));
            } else {
                dbRef.child("favorite").setValue(null).addOnCompleteListener(task ->
                        favItem.setIcon(ContextCompat.getDrawable(FormPoetry.this, R.drawable.ic_sharp_favorite_border_24px)));
                favorite = false;
            }

            // Returning false leaves the click unconsumed, so the normal menu handling still runs.
            return false;
        });


        if (favorite)
            favItem.setIcon(ContextCompat.getDrawable(FormPoetry.this, R.drawable.ic_sharp_favorite_24px));
        else favItem.setIcon(ContextCompat.getDrawable(FormPoetry.this, R.drawable.ic_sharp_favorite_border_24px));

        if (editMode) favItem.setVisible(true);
        else favItem.setVisible(false);

        return true;
    }
}
