/*
 * Shows one feedback conversation, stored under the number passed in the intent, and lets the
 * signed-in user add messages. A FirebaseUI adapter lists feedback_chats/<number> in key order and
 * styles each message by whether the peer sent it. Sending writes the message under a new push key
 * and overwrites the conversation summary in feedback_numbers. Nothing is set up without a
 * signed-in user.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackChats extends AppCompatActivity {

	FirebaseDatabase database;
	Button sendButton;
	EditText messageInput;
	private RecyclerView recyclerView;
	private FirebaseRecyclerAdapter adapter;
	String message, peerNumber, myNumber;
	private String lastKey;
	private Query chatRef;
	private LinearLayoutManager layoutManager;
	/**
	 * True while the list is scrolled to its end; it decides whether a shrinking layout should
	 * keep the newest messages in view.
	 */
	private boolean autoScroll = true;

	private void setupList() {
		FirebaseRecyclerOptions.Builder<FeedbackPojo> builder = new FirebaseRecyclerOptions.Builder<FeedbackPojo>();

		builder.setQuery(chatRef, FeedbackPojo.class);

		FirebaseRecyclerOptions<FeedbackPojo> options = builder.build();

		adapter = new FirebaseRecyclerAdapter<FeedbackPojo, FeedbackViewHolder>(options) {
			@Override
			public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_list, parent, false);
				return new FeedbackViewHolder(view);
			}

			@Override
			protected void onBindViewHolder(FeedbackViewHolder holder, int position, FeedbackPojo model) {
				TextView textView;

				// Messages from the peer go in feedbackView, all others in replyView; both
				// visibilities are set each time because holders are recycled.
				if (model.getNumber().equals(peerNumber)) {
					holder.feedbackView.setVisibility(View.VISIBLE);
					holder.replyView.setVisibility(View.GONE);

					textView = holder.feedbackView;
				} else {
					holder.replyView.setVisibility(View.VISIBLE);
					holder.feedbackView.setVisibility(View.GONE);

					textView = holder.replyView;
				}

				textView.setText(model.getFeedback());
			}
		};

		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);

				int friendlyMessageCount = adapter.getItemCount();
				int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
				// Scroll to new messages when nothing is fully visible yet, or when the user was
				// viewing the last item and the insert is at the end. With 10 items and item 9
				// fully visible, an insert at 10 makes the count 11: 10 >= 10 and 9 == 9, so it
				// scrolls.
				if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1)
						&& lastVisiblePosition == (positionStart - 1))) {
					recyclerView.scrollToPosition(positionStart);
				}
			}
		});

		recyclerView.setAdapter(adapter);

		layoutManager = new LinearLayoutManager(this);

		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
				// When the view's bottom rises, as when the keyboard opens, scroll down by the
				// same amount if the user was at the end; a bottom moving from 1800 to 1100
				// scrolls by 700.
				if (autoScroll && (bottom < oldBottom)) {
					recyclerView.scrollBy(0, oldBottom - bottom);
				}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// canScrollVertically(1) is false at the bottom, so autoScroll turns on only when
				// scrolling stops there.
				autoScroll = !recyclerView.canScrollVertically(1);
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
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		if (firebaseUser != null) {
			myNumber = firebaseUser.getPhoneNumber();
			peerNumber = getIntent().getStringExtra("number");

			// The title shows the peer's number only when viewing someone else's conversation.
			if (!peerNumber.equals(myNumber)) {
				setTitle(peerNumber);
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			sendButton = findViewById(R.id.feedbackBtn);
			messageInput = findViewById(R.id.feedbackEdt);

			recyclerView = findViewById(R.id.feedbackRecycler);

			database = FirebaseDatabase.getInstance();

			// Push keys sort by creation time, so ordering by key lists messages in the order they
			// were sent.
			chatRef = FirebaseDatabase.getInstance().getReference("feedback_chats").child(peerNumber).orderByKey();

			setupList();

			adapter.startListening();

			sendButton.setOnClickListener((view) -> {
					message = messageInput.getText().toString();

					if (message.length() > 0) {
						lastKey = database.getReference("feedback_chats").child(peerNumber).push().getKey();

						String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

						FeedbackPojo feedbackPojo = new FeedbackPojo(date, myNumber, message);

						long time = System.currentTimeMillis();

						// The summary's time lets the number list sort conversations, and read
						// false marks it unread there.
						FeedbackNumberPojo feedbackNumberPojo = new FeedbackNumberPojo(message, date, peerNumber, time, false);

						//set data in database
						database.getReference("feedback_chats").child(peerNumber).child(lastKey).setValue(feedbackPojo);

						database.getReference("feedback_numbers").child(peerNumber).setValue(feedbackNumberPojo);

						//clear message input field
						messageInput.setText(null);
					} else {
						// An empty message is not sent; a toast asks for input instead.
						Toast.makeText(FeedbackChats.this, "PLease Enter Your Details", Toast.LENGTH_SHORT).show();
					}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// the adapter exists only when a user was signed in
		if (adapter != null) {
			adapter.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.startListening();
		}
	}
}
