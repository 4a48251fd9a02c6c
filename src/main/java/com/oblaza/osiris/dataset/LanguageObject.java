package com.oblaza.osiris.dataset;

/**
 * One language the site offers: its code, its display name and the config's id for it.
 */
public class LanguageObject {

    /**
     * The strings stay null and languageIcon stays 0 until their setters run.
     */
    private String languageCode;
    private String language;
    private int languageIcon;

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Stores languageCode, the value getLanguageCode returns.
     */
    public void setLangaugeCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageIcon(int languageIcon) {
        this.languageIcon = languageIcon;
    }
}
