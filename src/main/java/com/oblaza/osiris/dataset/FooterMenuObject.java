package com.oblaza.osiris.dataset;

/**
 * One footer menu entry: the value the site is given when it is tapped, and its label.
 */
public class FooterMenuObject {

    /**
     * Both fields stay null until their setters are called; nothing here checks or defaults them.
     */
    private String value;
    private String content;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
