/*
 * A plain holder of a display text and an optional key. A database mapper fills it through the
 * empty constructor and the setters.
 */
package in.co.valrinex.www.muhibb_e_urdu;

/**
 * One poet entry under "Poet", or one search result: the name or text shown, and the key it
 * leads to.
 */
public class PoetPojo {

    private String name;
    private String key;

    /**
     * Empty constructor lets mappers like Firebase's getValue create the object before calling the
     * setters.
     */
    PoetPojo() {
    }

    /**
     * Leaves the key null, so rows built this way have text but lead nowhere.
     */
    public PoetPojo(String name) {
        this.name = name;
    }

    /**
     * Takes a search row in its column order: the Reference (the key) first, then the Sher text.
     */
    public PoetPojo(String key, String name) {
        // The order is key first and then text, the reverse of the getters' order, so swapping the
        // arguments compiles but files the Sher text as the key.
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
