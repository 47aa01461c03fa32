/*
 * Holds the AdView found in a banner-ad row so the adapter can load an ad into it without another
 * lookup.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

/**
 * View Holder for banner ads
 */

class AdViewHolder extends RecyclerView.ViewHolder {

    AdView adView;

    AdViewHolder(View itemView) {
        super(itemView);

        adView = itemView.findViewById(R.id.adView);
    }
}
