/*
 * Shows every child of the Poet node in a three-column grid. onCreateView first checks for a
 * signed-in user; if there is one, it reads that user's contributors entry once and keeps the
 * stored name only when its number matches the account's phone, then builds the adapter and calls
 * loadPoets. Without a user the adapter is built at once with null name and number. loadPoets
 * fills the shared poets list from a single read and notifies one insert per item, and onDestroy
 * detaches the two continuous listeners kept in fields.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PoetsFragment extends Fragment {

    /**
     * Handed to the adapter by reference, so the adapter sees each item added here once it is
     * notified.
     */
    private ArrayList<PoetPojo> poets = new ArrayList<>();
    private Query contributorsRef;
    private ValueEventListener contributorsListener, poetsListener;
    private DatabaseReference poetsRef;
    private String contributorNumber, contributorName;
    private PoetsAdapter adapter;
    private RecyclerView poetsRecycler;
    private ProgressBar progressBar;

    /**
     * Needs adapter already built, because it attaches it to the recycler and notifies it once per
     * loaded item.
     */
    private void loadPoets() {
        poetsRecycler.setAdapter(adapter);

        // Only this empty listener is stored in poetsListener and later passed to
        // poetsRef.removeEventListener in onDestroy(); the list-filling listener below is not stored.
        poetsRef.addValueEventListener(poetsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // A single read fills the list, so later changes under Poet are not shown until the view
        // is created again.
        poetsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each delivery rebuilds the list from scratch and passes adapter.notifyItemInserted
                // the index of every added item, from 0 to n-1. An empty snapshot leaves the list
                // empty with the spinner hidden.
                poets.clear();
                progressBar.setVisibility(View.GONE);
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    // Each child is mapped onto PoetPojo fields by name.
                    PoetPojo p = d.getValue(PoetPojo.class);
                    poets.add(p);
                    adapter.notifyItemInserted(poets.size() - 1);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the signed-out path, where contributorsListener is never assigned,
        // and a destroy before loadPoets ran.
        if (contributorsListener != null)
            contributorsRef.removeEventListener(contributorsListener);
        if (poetsListener != null)
            poetsRef.removeEventListener(poetsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_main, container, false);

        FirebaseUser mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        poetsRef = FirebaseDatabase.getInstance().getReference("Poet");

        poetsRecycler = rootView.findViewById(R.id.poetryRecyclerView);
        // With no item animator, the one-by-one inserts appear at once.
        poetsRecycler.setItemAnimator(null);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The spinner stays until the first poets read arrives.
        progressBar.setVisibility(View.VISIBLE);

        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        poetsRecycler.setLayoutManager(manager);


        if (mFirebaseUser != null) {
            // The account's phone number names the child read under contributors.
            contributorNumber = mFirebaseUser.getPhoneNumber();
            contributorsRef = FirebaseDatabase.getInstance().getReference("contributors").child(contributorNumber);
            contributorsRef.addValueEventListener(contributorsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            contributorsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ContributorsPojo contributors = dataSnapshot.getValue(ContributorsPojo.class);
                    // A missing entry, or one with no number, leaves contributorName null; the
                    // name is taken only when the stored number equals the account's.
                    if (contributors != null && contributors.getNumber() != null) {
                        if (contributors.getNumber().equals(contributorNumber)) {
                            contributorName = contributors.getName();
                        }
                    }

                    // The adapter is built only after this read answers, so until then the list
                    // stays empty and the spinner keeps turning.
                    adapter = new PoetsAdapter(getContext(), poets, contributorName, contributorNumber);
                    loadPoets();

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        } else {
            // Signed out, both name and number are null and are passed on as such to the screens
            // the adapter opens.
            adapter = new PoetsAdapter(getContext(), poets, contributorName, contributorNumber);
            loadPoets();
        }

        return rootView;
    }

}
