/*
 * A test model with four fields (id, title, stars and done) that the ORM maps to columns. done has
 * only an is-prefixed getter, which the field-info test depends on.
 */
package com.dalsanex.arocklite.db;

/** A caller's model: DBHelper maps the fields a subclass declares (id too) to its table. */
public class Note extends DBModel {
    private String id;
    private String title;
    private int stars;
    private boolean done;

    public Note() {
    }

    public Note(String id, String title, int stars) {
        this.id = id;
        this.title = title;
        this.stars = stars;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getStars() { return stars; }
    public void setStars(int stars) { this.stars = stars; }
    public boolean isDone() { return done; }
    public void setDone(boolean done) { this.done = done; }
}
