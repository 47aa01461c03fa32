/*
 * Declares two no-argument callbacks, onRefresh and onClear, with no return values, for
 * implementers to define.
 */
package in.co.valrinex.www.muhibb_e_urdu;

public interface Refreshable {

    void onRefresh();
    void onClear();
}
