/*
 * Looks up the views of one poetry card once, so binding and the click handlers reach them through
 * fields. The four text views get the shared cached typeface; the buttons and the heart count keep
 * the font from the layout.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for a poetry list item.
 */
class PoetryViewHolder extends RecyclerView.ViewHolder {

    MyView poetryView;
    TextView poetNameView;
    TextView postedByView;
    TextView dateView;
    Button youtubeButton;
    TextView heartCountView;
    Button heartButton;
    Button shareButton;

    PoetryViewHolder(View v) {
        super(v);

        poetryView = v.findViewById(R.id.poetryTv);
        poetNameView = v.findViewById(R.id.poetTv);
        postedByView = v.findViewById(R.id.postedByTv);
        dateView = v.findViewById(R.id.dateTv);
        youtubeButton = v.findViewById(R.id.youtubeBtn);
        heartCountView = v.findViewById(R.id.heartCount);
        heartButton = v.findViewById(R.id.heartBtn);
        shareButton = v.findViewById(R.id.shareBtn);

        // After the first call, every holder receives the same cached Typeface instance.
        poetryView.setTypeface(TypefaceCache.loadTypeface(v.getContext()));
        poetNameView.setTypeface(TypefaceCache.loadTypeface(v.getContext()));
        postedByView.setTypeface(TypefaceCache.loadTypeface(v.getContext()));
        dateView.setTypeface(TypefaceCache.loadTypeface(v.getContext()));

    }

}
