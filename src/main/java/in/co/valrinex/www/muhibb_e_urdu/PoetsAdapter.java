/*
 * Lists PoetPojo names in a RecyclerView and opens a follow-up screen on tap. When built with a
 * search term, each name is bound as a SpannableString in which whole-word matches of every search
 * word are bold and colored. A tap chooses the target by name length: short names open
 * FavoriteActivity filtered by poet, longer ones open PoetsSearchActivity with a category derived
 * from the line count. Both intents carry the user name and number given to the constructor.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PoetsAdapter extends RecyclerView.Adapter<PoetNameViewHolder> {
    private Context context;
    private ArrayList<PoetPojo> poets;
    /**
     * selectedName and selectedKey are scratch values overwritten on every bind and tap;
     * searchTerm stays null with the four-argument constructor, which turns highlighting off.
     */
    private String userName, userNumber, selectedName, selectedKey, searchTerm;

    /**
     * Without a search term, names are bound as plain text.
     */
    PoetsAdapter(Context c, ArrayList<PoetPojo> p, String n, String number) {
        context = c;
        poets = p;
        userName = n;
        userNumber = number;
    }

    /**
     * The search text is split on spaces at bind time, and each word is highlighted on its own.
     */
    PoetsAdapter(Context c, ArrayList<PoetPojo> p, String n, String number, String search) {
        context = c;
        poets = p;
        userName = n;
        userNumber = number;
        searchTerm = search;
    }


    /**
     * Ids equal positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(PoetNameViewHolder holder, int position) {
        selectedName = poets.get(position).getName();

        CharSequence finalText = selectedName;  // plain text unless a search term is set (then a SpannableString highlights the matches)

        if (searchTerm != null) {
            SpannableString sText = new SpannableString(selectedName);
            finalText = sText;

            String spaceBeforeText = " ", spaceAfterText = " ", space;
            int shift;
            /*
             * once searchItems are multiple words
             */
            for (String searchItem : searchTerm.split(" ")) {
                int startPoint = selectedName.indexOf(searchItem);

                // Each pass takes the next occurrence, one character after the previous one, and
                // stops once no further occurrence is found.
                for (int i = 0; i < selectedName.length() && startPoint != -1; i = startPoint + 1, startPoint = selectedName.indexOf(searchItem, i)) {
                    // An occurrence at the text start or a line start must be followed by a space;
                    // otherwise a leading space is required too, with shift 1 to skip it. For
                    // example, in "ab cd ef" with search "cd", the occurrence at 3 has the pattern
                    // " cd " at 2, and characters 3 to 5 are bolded.
                    if (startPoint == 0 || selectedName.charAt(startPoint - 1) == '\n') {
                        space = searchItem + spaceAfterText;
                        shift = 0;
                    } else if (startPoint + searchItem.length() == selectedName.length() || selectedName.charAt(startPoint + searchItem.length()) == '\n') {
                        space = spaceBeforeText + searchItem;
                        shift = 1;
                    } else {
                        space = spaceBeforeText + searchItem + spaceAfterText;
                        shift = 1;
                    }

                    // The pattern is checked around this occurrence (shift skips its leading space).
                    if (selectedName.startsWith(space, startPoint - shift)) {

                        // Reached only for whole-word matches, and just the word is styled, not
                        // its spaces; in "abcd" the search "bc" fails the check and stays plain.
                        int endPoint = startPoint + searchItem.length();

                        // A single entry with an empty state set applies this color in every view
                        // state.
                        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#426e86")});

                        // A null family and size -1 keep the view's own font and size, so only
                        // weight and color change.
                        sText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null), startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // finalText is still the plain name when no search term is set.
        holder.poetNameView.setText(finalText);
    }


    @Override
    public int getItemCount() {
        return poets.size();
    }


    /**
     * Each position gets its own view type, so a holder is only reused for the same position and
     * onCreateViewHolder runs for every distinct row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public PoetNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.poetslist, parent, false);
        final PoetNameViewHolder viewHolder = new PoetNameViewHolder(v);

        // The position is read at tap time, not captured when the holder is created.
        viewHolder.itemView.setOnClickListener(view -> {
            PoetPojo p = poets.get(viewHolder.getAdapterPosition());
            selectedKey = p.getKey();
            selectedName = p.getName();

            // For example, a 12-character name opens FavoriteActivity with child "poet", while a
            // 40-character one goes to the search screen.
            if (selectedName.length() < 30) {
                Intent i = new Intent(context, FavoriteActivity.class);
                i.putExtra("name", userName);
                i.putExtra("number", userNumber);
                i.putExtra("child", "poet");
                i.putExtra("poet", selectedName);
                i.putExtra("title", selectedName);
                context.startActivity(i);
            } else {
                Intent i = new Intent(context, PoetsSearchActivity.class);
                i.putExtra("name", userName);
                i.putExtra("number", userNumber);

                // Three lines give "2 line poetry", five give "4 line poetry", eight or more give
                // "gazal"; split drops trailing empty strings, so trailing newlines are not
                // counted.
                int lines = selectedName.split("\n").length;
                String category;
                if (lines < 4) {
                    category = "2 line poetry";
                } else if (lines < 8) {
                    category = "4 line poetry";
                } else {
                    category = "gazal";
                }

                i.putExtra("child", category);
                i.putExtra("poet", selectedName);
                i.putExtra("key", selectedKey);
                context.startActivity(i);
            }

        });
        return viewHolder;
    }
}
