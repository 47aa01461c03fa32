/*
 * Lists feedback conversation summaries from feedback_numbers, newest first, and opens
 * FeedbackChats for the tapped number after marking its summary read. sortedRef orders by time for
 * reading, while numbersRef is the plain node used for the read flag write. The adapter listens
 * from onCreate and between each onResume and onPause.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class FeedbackNumberList extends AppCompatActivity {

	/**
	 * Unsorted node used only to write read flags under each number.
	 */
	DatabaseReference numbersRef;
	private RecyclerView recyclerView;
	private FirebaseRecyclerAdapter adapter;
	private Query sortedRef;

	private void setupList() {
		FirebaseRecyclerOptions.Builder<FeedbackNumberPojo> builder = new FirebaseRecyclerOptions.Builder<FeedbackNumberPojo>();

		builder.setQuery(sortedRef, FeedbackNumberPojo.class);

		FirebaseRecyclerOptions<FeedbackNumberPojo> options = builder.build();

		adapter = new FirebaseRecyclerAdapter<FeedbackNumberPojo, MessageViewHolder>(options) {
			@Override
			public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_number_list, parent, false);
				return new MessageViewHolder(view);
			}

			@Override
			protected void onBindViewHolder(MessageViewHolder holder, int i, FeedbackNumberPojo fm) {
				holder.numberView.setText(fm.getNumber());

				// Read summaries show their last message in gray, unread ones in black.
				if (fm.isRead()) {
					holder.lastMessageView.setTextColor(Color.GRAY);
				} else {
					holder.lastMessageView.setTextColor(Color.BLACK);
				}

				holder.lastMessageView.setText(fm.getLast_message());
				holder.dateView.setText(fm.getDate());

				holder.itemView.setOnClickListener((v) -> {
						//mark message as read
						numbersRef.child(fm.getNumber()).child("read").setValue(true);

						Intent intent = new Intent(FeedbackNumberList.this, FeedbackChats.class);
						intent.putExtra("number", fm.getNumber());
						startActivity(intent);
				});
			}
		};

		recyclerView.setAdapter(adapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// The query sorts by ascending time; reversed with stack from end, times 100, 200 and 300
		// show as 300, 200, 100 from the top.
		layoutManager.setReverseLayout(true);
		layoutManager.setStackFromEnd(true);

		recyclerView.setLayoutManager(layoutManager);

		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();

		return super.onSupportNavigateUp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_numbers);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerView = findViewById(R.id.feedbackNumberRecycler);

		numbersRef = FirebaseDatabase.getInstance().getReference("feedback_numbers");

		sortedRef = FirebaseDatabase.getInstance().getReference("feedback_numbers").orderByChild("time");

		setupList();

		adapter.startListening();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unlike FeedbackChats, no null check is needed because onCreate always builds the
		// adapter.
		adapter.stopListening();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adapter.startListening();
	}
}
