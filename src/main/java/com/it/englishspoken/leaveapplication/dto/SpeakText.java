/*
 * Holds one mutable story string, null until setStory is called.
 */
package com.it.englishspoken.leaveapplication.dto;

public class SpeakText {

    String story;

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
