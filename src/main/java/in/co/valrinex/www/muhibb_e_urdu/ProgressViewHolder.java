/*
 * Holds the progress bar of one loading row; PoetryAdapter makes it indeterminate when creating
 * the holder and never binds it afterward.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

class ProgressViewHolder extends RecyclerView.ViewHolder {

    ProgressBar progressBar;

    ProgressViewHolder(View v) {
        super(v);
        progressBar =  v.findViewById(R.id.progress_bar_item);
    }

}
