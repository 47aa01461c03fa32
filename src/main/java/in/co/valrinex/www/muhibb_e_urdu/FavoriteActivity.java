/*
 * Shows poems in up to three tabs, one per poetry category that has entries for the given poet, or
 * for "heart" when none is given. onCreate reads the intent extras, starts a contributor lookup
 * that shows or hides the add menu item, then calls loadPoetry. loadPoetry arms a timeout and runs
 * three database queries one after another; their existence flags decide which tabs setupPager
 * adds. LoadTimeoutTask checks the same flags when the timeout fires and offers a retry dialog
 * when none is set.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FavoriteActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private Query gazalRef, quatrainRef, shersRef;
	private DatabaseReference contributorRef;
	private ValueEventListener gazalListener, quatrainListener, shersListener, contributorListener;
	/**
	 * number comes from the intent but is replaced by the signed-in user's phone number in
	 * onCreate; child names the field each query filters on.
	 */
	private String number, poet, name, child;
	private Timer timer;
	private ProgressBar progressBar;
	/**
	 * The three has flags select the tabs; isContributor selects whether the add item is shown.
	 */
	private boolean hasSher, hasQuatrain, hasGazal, isContributor;
	/**
	 * Checked by showRetryDialog so no dialog is built once the activity is gone.
	 */
	private WeakReference<FavoriteActivity> activityRef;

	private void setupPager(ViewPager viewPager) {
		PoetryPagerAdapter pagerAdapter = new PoetryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

		// Tabs are added in fixed order, two-line, four-line, then gazal, skipping any category
		// without entries; count is how many were added.
		int count = 0;

		if (hasSher) {
			// Each fragment gets the same name, number, child and poet plus its category node
			// name.
			pagerAdapter.addFragment(PoetryFragment.newInstance(name, number, child, poet, "2 line poetry"), "شعر");
			count++;
		}

		if (hasQuatrain) {
			pagerAdapter.addFragment(PoetryFragment.newInstance(name, number, child, poet, "4 line poetry"), "قطعہ");
			count++;
		}

		if (hasGazal) {
			pagerAdapter.addFragment(PoetryFragment.newInstance(name, number, child, poet, "gazal"), "غزل");
			count++;
		}

		// With all three tabs, count is 3 so every page stays alive; ViewPager raises a limit
		// below 1 to 1.
		viewPager.setOffscreenPageLimit(count);
		viewPager.setAdapter(pagerAdapter);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// No active network, or one not yet connected, counts as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	private void loadPoetry() {
		// Without a network the retry dialog can appear after 5 seconds instead of 20.
		if (!isNetworkAvailable()) {
			timer = new Timer();
			timer.schedule(new LoadTimeoutTask(), 5 * 1000);
		} else {
			timer = new Timer();
			timer.schedule(new LoadTimeoutTask(), 20 * 1000);
		}

		// A retry replaces the first query if it is still unanswered.
		if (shersListener != null) shersRef.removeEventListener(shersListener);

		// Query 2 line poetry, filtered by poet ("heart" when no poet is given)
		shersRef = (poet == null ? FirebaseDatabase.getInstance().getReference("2 line poetry").orderByChild(child).equalTo("heart") : FirebaseDatabase.getInstance().getReference("2 line poetry").orderByChild(child).equalTo(poet));

		// The three queries run one after another. Each is answered once, each answer starts the
		// next query, and only the third answer builds the pager. An empty onCancelled ends the
		// chain, and then only the timeout task reacts.
		shersListener = shersRef.addValueEventListener(new ValueEventListener() {

			@Override
			public void onCancelled(DatabaseError firebaseError) {

			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// LoadTimeoutTask reads these flags on the timer thread. The retry dialog appears
				// only if the chain has not ended and none of them is true when it fires.
				hasSher = dataSnapshot.exists();

				// Removing the listener right away makes this a single read, so later changes to
				// the data do not rerun the chain.
				shersRef.removeEventListener(this);

				// Query 4 line poetry, filtered the same way
				quatrainRef = (poet == null ? FirebaseDatabase.getInstance().getReference("4 line poetry").orderByChild(child).equalTo("heart") : FirebaseDatabase.getInstance().getReference("4 line poetry").orderByChild(child).equalTo(poet));

				quatrainListener = quatrainRef.addValueEventListener(new ValueEventListener() {

					@Override
					public void onCancelled(DatabaseError firebaseError) {

					}

					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						hasQuatrain = dataSnapshot.exists();

						quatrainRef.removeEventListener(this);

						// Query gazal, filtered the same way
						gazalRef = (poet == null ? FirebaseDatabase.getInstance().getReference("gazal").orderByChild(child).equalTo("heart") : FirebaseDatabase.getInstance().getReference("gazal").orderByChild(child).equalTo(poet));

						gazalListener = gazalRef.addValueEventListener(new ValueEventListener() {

							@Override
							public void onCancelled(DatabaseError firebaseError) {

							}

							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								hasGazal = dataSnapshot.exists();

								gazalRef.removeEventListener(this);

								// This is reached once per load. A retry builds a new adapter
								// rather than adding tabs to the old one. Loading is done, even
								// with no poems, so the timeout is cancelled.
								timer.cancel();
								progressBar.setVisibility(View.GONE);
								setupPager(viewPager);

								// Linking the tabs after the adapter is set lets TabLayout take
								// titles from getPageTitle.
								TabLayout tabLayout = findViewById(R.id.tabs);
								tabLayout.setupWithViewPager(viewPager);
							}
						});
					}
				});
			}
		});
	}

	private void showRetryDialog() {
		// LoadTimeoutTask calls this from the timer thread, so the dialog is built on the UI
		// thread.
		runOnUiThread(() -> {
			if (activityRef.get() != null && !activityRef.get().isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("Downloading Failed");

				builder.setMessage("Internet connection may not be available");

				// Not cancelable, so the user must either retry, which starts a fresh load with a
				// new timer, or leave the screen.
				builder.setCancelable(false);

				builder.setPositiveButton("TRY AGAIN", (dialogInterface, i) -> loadPoetry());

				builder.setNegativeButton("GO BACK", (dialogInterface, i) -> finish());

				builder.show();
			}
		});
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();

		return super.onSupportNavigateUp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		//get data from intent
		name = getIntent().getStringExtra("name");
		number = getIntent().getStringExtra("number");
		child = getIntent().getStringExtra("child");
		poet = getIntent().getStringExtra("poet");
		String title = getIntent().getStringExtra("title");

		//set toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		//set title
		setTitle((title == null ? "پسندیدہ کلام" : title));

		//add back button
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		//set view pager
		viewPager = findViewById(R.id.viewpager);

		// Created before loadPoetry runs, so the timeout task's dialog check has a reference to
		// test.
		activityRef = new WeakReference<>(this);

		//find contributors
		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		if (firebaseUser != null) {
			// A signed-in user's phone number replaces the number extra before the fragments
			// receive it.
			number = firebaseUser.getPhoneNumber();

			DatabaseReference contributorsRef = FirebaseDatabase.getInstance().getReference("contributors");
			contributorRef = contributorsRef.child(number);

			contributorListener = contributorRef.addValueEventListener(new ValueEventListener() {

				@Override
				public void onCancelled(DatabaseError firebaseError) {

				}

				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					ContributorsPojo contributorsPojo = dataSnapshot.getValue(ContributorsPojo.class);

					// Only a stored record whose number field equals the user's own number counts
					// as a contributor; a missing record gives false.
					isContributor = (contributorsPojo != null && contributorsPojo.getNumber() != null && contributorsPojo.getNumber().equals(number));

					//update menu items
					invalidateOptionsMenu();
				}
			});
		}

		loadPoetry();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sub, menu);

		MenuItem item = menu.findItem(R.id.action_add);

		// Runs on first creation and again after each invalidateOptionsMenu from the contributor
		// listener; the item stays hidden until the lookup reports a contributor.
		if (isContributor) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// timer is always set here because onCreate calls loadPoetry.
		timer.cancel();

		// Answers that come later would otherwise reach this destroyed screen.
		if (shersListener != null) shersRef.removeEventListener(shersListener);
		if (quatrainListener != null) quatrainRef.removeEventListener(quatrainListener);
		if (gazalListener != null) gazalRef.removeEventListener(gazalListener);
		if (contributorListener != null) contributorRef.removeEventListener(contributorListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_add) {
			// Opens the poem entry form; only contributors see this item.
			startActivity(new Intent(this, FormPoetry.class));
	    }

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds fragments and their titles in two parallel lists indexed by tab position; with
	 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown tab is resumed.
	 */
	static class PoetryPagerAdapter extends FragmentPagerAdapter {

		private final ArrayList<Fragment> fragments = new ArrayList<>();
		private final ArrayList<String> titles = new ArrayList<>();

		PoetryPagerAdapter(FragmentManager fm, int behavior) {
			super(fm, behavior);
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
			// Both lists grow together so position i always pairs fragment i with title i.
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Scheduled once per load; it fires after the delay unless the gazal callback cancels the
	 * timer first.
	 */
	private class LoadTimeoutTask extends TimerTask {
		@Override
		public void run() {
			if (!hasSher && !hasQuatrain && !hasGazal) {
				showRetryDialog();
			}

			// Cancelling ends the timer thread; a retry creates a new Timer.
			timer.cancel();
		}
	}
}
