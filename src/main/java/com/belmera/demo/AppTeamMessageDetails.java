/*
 * Holds the four text parts of one pushed team message, each with a plain getter and setter. Being
 * Serializable lets it travel as an intent extra between screens.
 */
package com.belmera.demo;

import java.io.Serializable;

/**
 * A pushed team message, passed to AppTeamMessageActivity as the "data" extra.
 */
public class AppTeamMessageDetails implements Serializable {
    /**
     * All four fields start null and stay so until set; no setter checks or trims its value.
     */
    private String title;
    private String content;
    private String buttonLabel;
    private String buttonUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }
}
