/*
 * Shows one mixed list in a RecyclerView: getItemViewType maps each entry of items to a poetry
 * card (PoetryPojo, type 0), an ad row (String, type 2) or a progress row (anything else, type 1).
 * onCreateViewHolder inflates the row and, for cards, wires the copy, share, video and heart
 * buttons once per holder; each listener re-reads the item at the holder's current adapter
 * position. A heart tap changes the item and the view first, then writes to the database and
 * recounts the total in a transaction. onBindViewHolder fills cards and adds a long-press edit
 * action for permitted users. currentPoetry is scratch state overwritten by every bind, click and
 * PoetryDataListener read.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;

public class PoetryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for toasts, the clipboard service, dialogs and starting activities; PoetryDataListener
     * also reads it for its toast.
     */
    Context context;
    /**
     * Every handler assigns this before reading it, so between events it holds whatever item the
     * last bind, click or database read left there.
     */
    PoetryPojo currentPoetry;
    /**
     * Kept as the caller's own list, so entries the caller adds or removes show up here once the
     * adapter is notified.
     */
    private ArrayList<Object> items;
    /**
     * Reassigned on every heart tap and long press to point at that item's entry node.
     */
    private DatabaseReference dbReference;
    private AdRequest adRequest;
    /**
     * A null userPhone sends heart taps to the login dialog; a null userName turns long-press
     * editing off.
     */
    private String userName, userPhone;
    private Activity activity;

    /**
     * The one adRequest given here is loaded into every ad row, and the activity is finished when
     * the user chooses to log in.
     */
    PoetryAdapter(Context c, ArrayList<Object> list, String name, String phone, Activity a, AdRequest adRequest) {
        context = c;
        items = list;
        userName = name;
        userPhone = phone;
        activity = a;
        this.adRequest = adRequest;
    }


    /**
     * Ids equal positions, so an item's id changes whenever earlier entries are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Checked in order, so anything that is neither a String nor a PoetryPojo, null included, is
     * type 1; for example the list [poem, "ad", null] gives types 0, 2, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 2;
        } else if (items.get(position) instanceof PoetryPojo)
            return 0;
        else
            return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            // Type 0 has no case label and lands here, as would any other unlisted type; listeners
            // are attached once per holder, not on each bind.
            default:
                View v = inflater.inflate(R.layout.poetrylist, parent, false);
                final PoetryViewHolder poetryViewHolder = new PoetryViewHolder(v);
                viewHolder = poetryViewHolder;

                poetryViewHolder.shareButton.setOnClickListener(view -> {
                    // The position is read at tap time, so the copied text belongs to the item the
                    // holder shows now, even after recycling.
                    currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip holds the poetry, the poet and a store link, separated by blank
                    // lines.
                    ClipData clip = ClipData.newPlainText("poetry", currentPoetry.getPoetry() + "\n\n" + currentPoetry.getPoet() + "\n\nFind More: https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();

                });

                poetryViewHolder.shareButton.setOnLongClickListener(view -> {
                    currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Unlike the copied text, the shared text starts with the poster's name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Posted By: " + currentPoetry.getPostedBy() + "\n\n" + currentPoetry.getPoetry() + "\n\n" + currentPoetry.getPoet() + "\n\nFind More: https://play.google.com/store/apps/details?id=in.co.valrinex.www.muhibb_e_urdu");
                    context.startActivity(Intent.createChooser(shareIntent, "Share This Poetry"));
                    // Consumed, so lifting the finger does not also run the tap listener.
                    return true;
                });

                poetryViewHolder.youtubeButton.setOnClickListener(view -> {
                    currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());
                    // A null link, or one without this prefix, gets a toast instead of a viewer;
                    // onBindViewHolder uses the same test to show or hide the button.
                    if (currentPoetry.getYoutube() != null && currentPoetry.getYoutube().contains("https://you"))
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentPoetry.getYoutube())));
                    else
                        Toast.makeText(context, "No video Found", Toast.LENGTH_SHORT).show();
                });

                poetryViewHolder.heartButton.setOnClickListener(view -> {
                    currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());

                    // A non-null phone counts as signed in here, and it is also the child key
                    // under heart, so one user has at most one heart entry per poem.
                    if (userPhone != null) {
                        // The entry lives at type/key, with type naming the top-level node.
                        dbReference = FirebaseDatabase.getInstance().getReference(currentPoetry.getType()).child(currentPoetry.getKey());
                        // The flag and count change locally first. The stored total is then counted
                        // from the heart children in a transaction, so no other heart is lost.
                        if (!currentPoetry.isHearted()) {
                            currentPoetry.setHearted(true);
                            currentPoetry.setHearts(currentPoetry.getHearts() + 1);
                            // Only the presence of this child counts toward the total, not its
                            // value.
                            dbReference.child("heart").child(userPhone).setValue("heart");
                            poetryViewHolder.heartButton.setBackgroundResource(R.drawable.ic_sharp_favorite_24px);
                        } else {
                            // Writing null removes this user's heart child.
                            dbReference.child("heart").child(userPhone).setValue(null);
                            currentPoetry.setHearted(false);
                            currentPoetry.setHearts(currentPoetry.getHearts() - 1);
                            poetryViewHolder.heartButton.setBackgroundResource(R.drawable.ic_sharp_favorite_border_24px);
                        }
                        // The card shows the locally adjusted count before the server answers.
                        poetryViewHolder.heartCountView.setText(String.valueOf(currentPoetry.getHearts()));
                        dbReference.runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData data) {
                                // Example: with three phone children under heart, hearts is set to
                                // 3 whatever it held before; the database may run this again if
                                // the node changed meanwhile.
                                data.child("hearts").setValue(data.child("heart").getChildrenCount());
                                return Transaction.success(data);
                            }

                            @Override
                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot data) {
                            }
                        });
                    } else {
                        // Signed-out users get a dialog that back or an outside tap cannot
                        // dismiss, so one of its buttons must be pressed.
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Please Login");
                        // alert message
                        alert.setMessage("Please login first, if you want to make like, dislike etc....");
                        alert.setCancelable(false);

                        alert.setIcon(R.drawable.ic_round_delete_24px);
                        // on pressing login button
                        alert.setPositiveButton("LOGIN", (dialog, which) -> {
                            // The login screen opens from the adapter's context and the hosting
                            // activity is then finished, so going back from login does not return
                            // to this list.
                            Intent i = new Intent(context, LoginActivity.class);
                            context.startActivity(i);
                            activity.finish();
                        });
                        // Cancel only closes the dialog.
                        alert.setNegativeButton("CANCEL", (dialog, which) -> {

                        });
                        alert.show();
                    }
                });

                break;
            case 2:
                View adView = inflater.inflate(R.layout.ads_view, parent, false);
                final AdViewHolder adViewHolder = new AdViewHolder(adView);
                viewHolder = adViewHolder;
                // Every ad row created is given the same adRequest instance that was passed to the
                // constructor.
                adViewHolder.adView.loadAd(adRequest);
                break;
            case 1:
                // Progress rows spin indeterminately and are left untouched by onBindViewHolder.
                View progressView = inflater.inflate(R.layout.progress_item, parent, false);
                final ProgressViewHolder progressViewHolder = new ProgressViewHolder(progressView);
                viewHolder = progressViewHolder;
                progressViewHolder.progressBar.setIndeterminate(true);
                break;

        }
        // Every path assigns viewHolder, since default covers all types other than 1 and 2.
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only poetry cards are bound; ad and progress rows keep what onCreateViewHolder set.
        if (holder.getItemViewType() == 0) {
            final PoetryViewHolder poetryViewHolder = (PoetryViewHolder) holder;
            currentPoetry = (PoetryPojo) items.get(position);
            poetryViewHolder.poetryView.setText(currentPoetry.getPoetry());

            poetryViewHolder.poetNameView.setText(currentPoetry.getPoet());

            poetryViewHolder.postedByView.setText(currentPoetry.getPostedBy());

            poetryViewHolder.dateView.setText(currentPoetry.getDate());

            poetryViewHolder.heartCountView.setText(String.valueOf(currentPoetry.getHearts()));

            // GONE removes the button and its space for items whose link is null or lacks the
            // prefix.
            poetryViewHolder.youtubeButton.setVisibility(currentPoetry.getYoutube() != null && currentPoetry.getYoutube().contains("https://you") ? View.VISIBLE : View.GONE);

            // Both icon states are set because a recycled holder may still show the previous
            // item's heart.
            if (currentPoetry.isHearted())
                poetryViewHolder.heartButton.setBackgroundResource(R.drawable.ic_sharp_favorite_24px);
            else
                poetryViewHolder.heartButton.setBackgroundResource(R.drawable.ic_sharp_favorite_border_24px);

            // Editing by long press needs a user name, and either authorship or one of two fixed
            // phone numbers. userPhone must not be null whenever userName is set and is not the
            // poster. A reused holder drops the previous item's listener first.
            poetryViewHolder.itemView.setOnLongClickListener(null);
            if (userName != null) {
                currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());
                if (userName.equals(currentPoetry.getPostedBy()) || userPhone.equals("+910000000001") || userPhone.equals("+910000000002")) {
                    poetryViewHolder.itemView.setOnLongClickListener(v -> {

                        currentPoetry = (PoetryPojo) items.get(poetryViewHolder.getAdapterPosition());
                        // The long press reloads the entry once, and PoetryDataListener then
                        // writes its stored text into this same holder.
                        dbReference = FirebaseDatabase.getInstance().getReference(currentPoetry.getType()).child(currentPoetry.getKey());

                        dbReference.addListenerForSingleValueEvent(new PoetryDataListener(this, poetryViewHolder));

                        String type = currentPoetry.getType();
                        String key = currentPoetry.getKey();

                /*
                Starting the poetry form for this entry.
                 */
                        Context c = v.getContext();
                        // FormPoetry receives refKey and childKey, the same two path parts used
                        // above, so it can locate this entry.
                        Intent i = new Intent(c, FormPoetry.class);
                        i.putExtra("refKey", type);
                        i.putExtra("childKey", key);
                        c.startActivity(i);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    });
                }
            }
        }
    }
}
