/*
 * Holds the number, last-message and date text views of one inflated row, looked up by id once
 * when the holder is created.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class MessageViewHolder extends RecyclerView.ViewHolder {
    TextView numberView;
    TextView lastMessageView;
    TextView dateView;

    MessageViewHolder(View v) {
        super(v);
        numberView = v.findViewById(R.id.number);
        lastMessageView = v.findViewById(R.id.last_message);
        dateView = v.findViewById(R.id.date);
    }
}
