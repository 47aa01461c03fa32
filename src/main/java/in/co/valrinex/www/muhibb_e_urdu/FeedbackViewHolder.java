/*
 * Keeps the feedback and reply text views of one inflated row, looked up once so the adapter can
 * fill them for each bound item.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * view holder to show feedback and reply
 */

class FeedbackViewHolder extends RecyclerView.ViewHolder {

    TextView feedbackView, replyView;

    FeedbackViewHolder(View itemView) {
        super(itemView);

        feedbackView = itemView.findViewById(R.id.feedback);
        replyView = itemView.findViewById(R.id.reply);
    }
}
