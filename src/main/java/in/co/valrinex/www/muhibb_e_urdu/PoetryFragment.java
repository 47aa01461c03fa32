/*
 * Lists poetry entries from the Firebase Realtime Database path named by reference in a
 * RecyclerView, in one of two modes picked in onCreateView. With no childKey it shows the newest
 * 200 entries, then appends a batch read from the lowest keys upward, sized by a page count kept
 * in SharedPreferences, and while online reads one more page each time the list is scrolled to the
 * bottom. With a childKey it shows only entries whose childKey field equals poet, or "heart" when
 * poet is null. Every loader edits the items list the adapter shares and then notifies the
 * adapter; listeners kept in fields are detached in onDestroy.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This Fragment
 * 1. responsible for to show poetry
 * 2. responsible to show favourites
 */
public class PoetryFragment extends Fragment {

    private RecyclerView poetryList;

    private ProgressBar progressBar;

    private String name, number, childKey, poet, reference;
    /**
     * Shared with the adapter: holds PoetryPojo entries, the String "ads" where a banner row goes,
     * and a trailing null while a page query is pending.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * The batch from loadPagedPoetry is built here first, so ad markers are spaced within the
     * batch before it is appended to items.
     */
    private ArrayList<Object> newItems = new ArrayList<>();
    /**
     * currentKey is the key of the last entry read and becomes the startAt of the next page;
     * lastKey is the key that ended the previous page, used to drop that entry when the next page
     * returns it again.
     */
    private String lastKey, currentKey;
    /**
     * Set before loadNextPage starts and cleared when its answer arrives, so scrolling at the
     * bottom cannot start a second page query meanwhile.
     */
    private boolean isLoading;
    private PoetryAdapter adapter;
    /**
     * Number of ten-entry pages read at once by loadPagedPoetry; starts at the saved value, or 1
     * when none is saved.
     */
    private int pageNumber;
    private SharedPreferences prefs;
    /**
     * Listeners attached with addValueEventListener are held in fields only so onDestroy can
     * detach them from the matching query.
     */
    private ValueEventListener firstPageListener, favoriteListener, nextPageListener, pagedListener;
    private Query firstPageQuery, favoriteQuery, nextPageQuery, pagedQuery;

    /**
     * Reads the snapshot into a PoetryPojo and fills like and heart totals as the number of
     * children under "like" and "heart"; for example two children under "like" give 2 likes. A
     * null result, or one without poetry text, is returned unchanged.
     */
    private PoetryPojo toPoetryPojo(DataSnapshot sp) {

        PoetryPojo pojo = sp.getValue(PoetryPojo.class);

        if (pojo != null && pojo.getPoetry() != null) {

            if (sp.hasChild("like"))
                pojo.setLikes((int) sp.child("like").getChildrenCount());
            else pojo.setLikes(0);

            if (sp.hasChild("heart"))
                pojo.setHearts((int) sp.child("heart").getChildrenCount());
            else pojo.setHearts(0);

            // The liked and hearted flags are set only when a number was passed in; a child under
            // like or heart whose key equals number marks this user's reaction.
            if (number != null) {
                if (sp.child("heart").hasChild(number)) pojo.setHearted(true);
                else pojo.setHearted(false);

                if (sp.child("like").hasChild(number)) pojo.setLiked(true);
                else pojo.setLiked(false);
            }
        }

        return pojo;
    }

    /**
     * The arguments are stored under keys that onCreateView reads back; childKey goes under
     * "child".
     */
    static PoetryFragment newInstance(String name, String number, String childKey, String poet, String reference) {

        PoetryFragment fragment = new PoetryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("number", number);
        bundle.putString("child", childKey);
        bundle.putString("poet", poet);
        bundle.putString("reference", reference);

        fragment.setArguments(bundle);

        return fragment;
    }


    private boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection ConstantConditions
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Clears the list, tells the host activity a refresh began, then reads the newest 200 entries
     * once and starts paging when they arrive.
     */
    private void loadFirstPage() {

        items.clear();
        // Whatever getActivity() returns must implement Refreshable or this cast throws; a null
        // result skips the call.
        Refreshable refreshable = (Refreshable) getActivity();
        if (refreshable != null) refreshable.onRefresh();

        // Ordered by key and limited to the last 200, the query returns the 200 highest keys in
        // ascending order.
        firstPageQuery = FirebaseDatabase.getInstance().getReference(reference).orderByKey().limitToLast(200);
        firstPageListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }
        };

        firstPageQuery.addValueEventListener(firstPageListener);

        firstPageQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                progressBar.setVisibility(View.GONE);

                for (DataSnapshot sp : dataSnapshot.getChildren()) {

                    PoetryPojo pojo = toPoetryPojo(sp);

                    if (pojo.getPoetry() != null)
                        items.add(pojo);
                }

                // Reversal puts the highest key, the newest entry, at the top.
                Collections.reverse(items);

                // The loop runs over a growing list; with 12 entries it inserts "ads" at index 5,
                // then at 10, giving five entries before the first ad and four between later ads.
                for (int i = 1; i < items.size(); i++) {
                    if (i % 5 == 0) items.add(i, "ads");
                }

                adapter.notifyItemRangeInserted(0, items.size());

                // Paging starts only after the first page is in place, so its rows follow the
                // first page.
                loadPagedPoetry();
            }
        });
    }

    /**
     * Appends a null loading row, scrolls to it, and reads 11 entries starting at currentKey;
     * since startAt includes currentKey, the first one repeats the last shown entry and is
     * dropped, leaving at most ten new ones.
     */
    private void loadNextPage() {

        items.add(null);
        adapter.notifyItemInserted(items.size() - 1);
        poetryList.scrollToPosition(items.size() - 1);

        // pagedQuery is set in loadPagedPoetry, which also adds the scroll listener that leads
        // here, so it is set before this runs.
        pagedQuery.orderByKey().startAt(currentKey).limitToFirst(11).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                items.remove(items.size() - 1);
                // After the removal, size equals the removed row's old index.
                adapter.notifyItemRemoved(items.size());

                // Count rises for every child, the dropped one included, plus once more after each
                // ad. Tracing 11 children with the repeat first: ads follow the 3rd and the 7th
                // added entries, so ads after the first sit four entries apart.
                int count = 2;

                for (DataSnapshot sp : dataSnapshot.getChildren()) {

                    PoetryPojo pojo = toPoetryPojo(sp);

                    // Updated for every child, so after the loop it holds the last key received,
                    // where the next page starts.
                    currentKey = pojo.getKey();

                    // Only the repeated first entry matches lastKey, so only it is skipped.
                    if (!lastKey.equals(currentKey) && pojo.getPoetry() != null) {

                        items.add(pojo);

                        //add banner ads
                        if (count % 5 == 0) {

                            items.add("ads");
                            count++;
                        }
                    }

                    count++;
                }

                // The page count is saved under the reference name, so a later opening for the
                // same path reads that many pages at once; after two extra pages from 1 it becomes
                // 3 and loadPagedPoetry asks for 30.
                pageNumber = pageNumber + 1;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(reference, pageNumber);
                editor.apply();

                // Cleared here, so the next scroll to the bottom can start another page.
                isLoading = false;

                lastKey = currentKey;

                refreshAdapter();
            }
        });
    }

    /**
     * Adds a loading row, reads the first pageNumber*10 entries by key once, spaces ads every
     * fifth slot in that batch, appends it after the first page, tells the host activity to clear
     * its refresh state, and from then on loads a page when the list cannot scroll further down.
     */
    private void loadPagedPoetry() {

        items.add(null);
        adapter.notifyItemInserted(items.size() - 1);

        newItems.clear();

        pagedQuery = FirebaseDatabase.getInstance().getReference(reference);
        pagedListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }
        };

        // With pageNumber 1 this reads 10 entries, with 3 it reads 30.
        pagedQuery.orderByKey().limitToFirst(pageNumber * 10).addValueEventListener(pagedListener);

        pagedQuery.orderByKey().limitToFirst(pageNumber * 10).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());

                for (DataSnapshot sp : dataSnapshot.getChildren()) {

                    PoetryPojo pojo = toPoetryPojo(sp);

                    if (pojo.getPoetry() != null)
                        newItems.add(pojo);

                    // Set for every child, so lastKey below is the final key and loadNextPage
                    // starts from it and drops it.
                    currentKey = pojo.getKey();
                }

                lastKey = currentKey;

                for (int i = 1; i < newItems.size(); i++) {
                    if (i % 5 == 0) newItems.add(i, "ads");
                }

                items.addAll(newItems);
                // The range starts at the list size before addAll, where the batch begins.
                adapter.notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());

                Refreshable refreshable = (Refreshable) getActivity();
                if (refreshable != null) refreshable.onClear();

                poetryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {

                        super.onScrollStateChanged(view, newState);

                        // canScrollVertically(1) is false once the last row is fully shown.
                        if (!view.canScrollVertically(1) && !isLoading) {

                            isLoading = true;

                            if (isOnline()) loadNextPage();
                            else {
                                Toast.makeText(getActivity(), "offline", Toast.LENGTH_LONG).show();
                                // Reset so a later scroll to the bottom tries again.
                                isLoading = false;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the first pageNumber*10 entries once; the snapshot is not used, and on its answer the
     * whole list is redrawn.
     */
    private void refreshAdapter() {

        Query query = FirebaseDatabase.getInstance().getReference(reference).orderByKey().limitToFirst(pageNumber * 10);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Selects entries whose childKey field equals poet, or "heart" when poet is null, replaces the
     * list with them newest first, and spaces ads every fourth slot.
     */
    private void loadFavorites() {

        favoriteQuery = poet == null ?
                FirebaseDatabase.getInstance().getReference(reference).orderByChild(childKey).equalTo("heart") :
                FirebaseDatabase.getInstance().getReference(reference).orderByChild(childKey).equalTo(poet);

        favoriteListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }
        };

        favoriteQuery.addValueEventListener(favoriteListener);

        favoriteQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                items.clear();

                for (DataSnapshot sp : dataSnapshot.getChildren()) {

                    PoetryPojo pojo = toPoetryPojo(sp);

                    if (pojo.getPoetry() != null) {

                        items.add(pojo);

                        currentKey = pojo.getKey();
                    }
                }

                lastKey = currentKey;

                progressBar.setVisibility(View.GONE);

                Collections.reverse(items);

                // With 9 entries "ads" goes to index 4, then 8, so four entries come before the
                // first ad and three between later ones.
                for (int i = 1; i < items.size(); i++) {
                    if (i % 4 == 0) items.add(i, "ads");
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each listener is detached only if its mode created it: the favourites mode sets
        // favoriteListener, the paging mode sets firstPageListener and pagedListener.
        if (favoriteListener != null) favoriteQuery.removeEventListener(favoriteListener);

        if (firstPageListener != null) firstPageQuery.removeEventListener(firstPageListener);

        if (nextPageListener != null) nextPageQuery.removeEventListener(nextPageListener);

        if (pagedListener != null) pagedQuery.removeEventListener(pagedListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.content_main, container, false);

        AdRequest adRequest = new AdRequest.Builder().build();

        poetryList = view.findViewById(R.id.poetryRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        poetryList.setLayoutManager(manager);

        progressBar.setVisibility(View.VISIBLE);

        // Without arguments every field stays null and childKey being null selects the paging
        // mode.
        if (getArguments() != null) {
            name = getArguments().getString("name");
            number = getArguments().getString("number");
            childKey = getArguments().getString("child");
            poet = getArguments().getString("poet");
            reference = getArguments().getString("reference");
        }

        //noinspection ConstantConditions
        prefs = getContext().getSharedPreferences("urdu", Context.MODE_PRIVATE);

        // The saved page count is keyed by reference, so each database path keeps its own count; 1
        // on first use.
        pageNumber = prefs.getInt(reference, 1);

        // The adapter gets the same items list, so every later change to items must be followed by
        // a notify call.
        adapter = new PoetryAdapter(getContext(), items, name, number, getActivity(), adRequest);
        poetryList.setAdapter(adapter);

        if (childKey == null) loadFirstPage();
        else loadFavorites();

        return view;
    }


}
