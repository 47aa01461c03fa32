/*
 * Holds one poetry post: its text, poet, poster, date, type, key and video link, plus like and
 * heart counts and whether the viewer has liked or hearted it. Every field has a plain getter and
 * setter. The package-private no-argument constructor lets an instance be created empty and then
 * filled through the setters.
 */
package in.co.valrinex.www.muhibb_e_urdu;

public class PoetryPojo {

    /**
     * id is set only through setId; the full constructor leaves it at 0.
     */
    private int id, likes, hearts;
    private String poetry, date, type, poet, key, youtube, postedBy;
    /**
     * The liked and hearted flags sit beside the counts but are independent of them: setting a
     * flag does not change likes or hearts.
     */
    private boolean liked, hearted;

    /**
     * Leaves every field at its default: null strings, zero counts and false flags.
     */
    PoetryPojo() {
    }

    /**
     * Stores the text fields, counts and the viewer's liked and hearted flags.
     */
    public PoetryPojo(String poetry, String poet, String postedBy, String date, String type, String key, int likes, int hearts, String youtube, boolean liked, boolean hearted) {
        this.poetry = poetry;
        this.poet = poet;
        this.postedBy = postedBy;
        this.date = date;
        this.type = type;
        this.key = key;
        this.likes = likes;
        this.hearts = hearts;
        this.youtube = youtube;
        this.liked = liked;
        this.hearted = hearted;
    }

    public String getDate() {
        return date;
    }

    public int getHearts() {
        return hearts;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getLikes() {
        return likes;
    }

    public String getPoet() {
        return poet;
    }

    public String getPoetry() {
        return poetry;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public String getType() {
        return type;
    }

    public String getYoutube() {
        return youtube;
    }

    public boolean isHearted() {
        return hearted;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHearted(boolean hearted) {
        this.hearted = hearted;
    }

    public void setHearts(int hearts) {
        this.hearts = hearts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setPoet(String poet) {
        this.poet = poet;
    }

    public void setPoetry(String poetry) {
        this.poetry = poetry;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
