/*
 * Holds three strings: a date, a number and the feedback text. The public constructor sets all
 * three, and the package-private empty one leaves them null. Each field has a plain getter and
 * setter that does no checking.
 */
package in.co.valrinex.www.muhibb_e_urdu;

public class FeedbackPojo {

    private String date;
    private String number;
    private String feedback;

    FeedbackPojo() {
    }

    public FeedbackPojo(String date, String number, String feedback) {
        this.date = date;
        this.number = number;
        this.feedback = feedback;
    }

    public String getDate() {
        return date;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getNumber() {
        return number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
