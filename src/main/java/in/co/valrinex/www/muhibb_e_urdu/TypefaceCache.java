/*
 * Loads the one bundled font asset on the first request and returns that same Typeface on every
 * later call, so the many view holders share one instance instead of each reading the asset. The
 * static map keeps it for the life of the process, and the context is used only for its assets on
 * that first call.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

class TypefaceCache {

    private static Map<String, Typeface> typefaces = new HashMap<>();

    static Typeface loadTypeface(Context context) {

        if (!typefaces.containsKey("JameelNooriNastaleeq.ttf")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "JameelNooriNastaleeq.ttf");
            typefaces.put("JameelNooriNastaleeq.ttf", typeface);

        }

        return typefaces.get("JameelNooriNastaleeq.ttf");

    }
}
