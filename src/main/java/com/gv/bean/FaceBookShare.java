/*
 * Holds a Facebook link share's name, caption, description, link and picture as public fields;
 * each setter only stores its argument, with no checks, so any field not set stays null.
 */
package com.gv.bean;

/**
 * The link to share on Facebook.
 */
public class FaceBookShare {

    public String name;
    public String caption;
    public String description;
    public String link;
    public String picture;

    public void setName(String name) {
        this.name = name;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
