/*
 * Holds five values with no logic: a last-message string, a date string, a number string, a long
 * time value and a read flag. The public constructor sets all five. The package-private
 * no-argument one leaves the strings null, time 0 and read false until the setters fill them. Each
 * field has exactly one getter and one setter, and none of them checks or converts its value.
 */
package in.co.valrinex.www.muhibb_e_urdu;

public class FeedbackNumberPojo {

    private String last_message;
    private String date;
    private String number;
    private long time;
    private boolean read;

    FeedbackNumberPojo() {
    }

    public FeedbackNumberPojo(String last_message, String date, String number, long time, boolean read) {
        this.last_message = last_message;
        this.date = date;
        this.number = number;
        this.time = time;
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    public String getLast_message() {
        return last_message;
    }

    public String getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
