/*
 * Receives one read of a poetry entry and, if it still has text, puts its poetry and poet into the
 * given card; otherwise a toast reports it gone. The loaded object replaces the adapter's shared
 * currentPoetry.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PoetryDataListener implements ValueEventListener {

    final PoetryAdapter adapter;
    final PoetryViewHolder holder;

    PoetryDataListener(PoetryAdapter poetryAdapter, PoetryViewHolder poetryViewHolder) {
        adapter = poetryAdapter;
        holder = poetryViewHolder;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        adapter.currentPoetry = dataSnapshot.getValue(PoetryPojo.class);
        // A missing node yields null from getValue, and a node without poetry text is treated the
        // same way.
        if (adapter.currentPoetry == null || adapter.currentPoetry.getPoetry() == null) {
            Toast.makeText(adapter.context, "Poetry deleted or moved", Toast.LENGTH_LONG).show();

        } else {
            holder.poetryView.setText(adapter.currentPoetry.getPoetry());
            holder.poetNameView.setText(adapter.currentPoetry.getPoet());
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
