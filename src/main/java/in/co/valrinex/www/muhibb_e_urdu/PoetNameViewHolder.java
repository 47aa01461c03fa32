/*
 * Keeps the poet-name text view of one row and gives it the shared cached typeface once, when the
 * holder is created, so binding only sets text.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class PoetNameViewHolder extends RecyclerView.ViewHolder {

    TextView poetNameView;

    PoetNameViewHolder(View v) {
        super(v);

        poetNameView =  v.findViewById(R.id.poetNameTv);

        poetNameView.setTypeface(TypefaceCache.loadTypeface(v.getContext()));

    }

}
