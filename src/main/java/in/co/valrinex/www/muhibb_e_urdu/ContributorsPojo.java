/*
 * A plain holder of a contributor's name and number, filled by a mapper through the setters.
 * FragmentsActivityTest shows that a signed-in user gets the add item only while the number stored
 * here matches their own.
 */
package in.co.valrinex.www.muhibb_e_urdu;

/**
 * One contributor, stored under contributors/<phone number>: the name posts are made under and
 * the phone number.
 */
public class ContributorsPojo {

    private String name;
    /**
     * Compared with the signed-in user's number, so it must be written in the same form, such as
     * +919876543210.
     */
    private String number;

    /**
     * Empty constructor lets mappers like Firebase's getValue create the object before calling the
     * setters.
     */
    ContributorsPojo() {
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
