/*
 * Holds one saved reading as a serializable bean, so it can travel in an Intent extra, and orders
 * readings by timestamp through compareTo.
 */
package com.belmera.demo;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadingModel implements Serializable, Comparable <ReadingModel> {
    private ArrayList<String> cardsSelected;
    private String journalId;
    private Integer noOfCards;
    private String timestamp;
    private String readingName;
    private String notes;
    /**
     * Kept as text: UserDatabaseHandler stores "true" for a new reading and "false" once the
     * reading is hidden.
     */
    private String visibility;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setReadingName(String readingName) {
        this.readingName = readingName;
    }

    public void setCardsSelected(ArrayList<String> cardsSelected) {
        this.cardsSelected = cardsSelected;
    }

    public void setNoOfCards(Integer noOfCards) {
        this.noOfCards = noOfCards;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getReadingName() {
        return readingName;
    }

    public String getJournalId() {
        return journalId;
    }


    public ArrayList<String> getCardsSelected() {
        return cardsSelected;
    }

    public Integer getNoOfCards() {
        return noOfCards;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(ReadingModel readingModel) {
        // Compares timestamp strings character by character, so "120" sorts before "121"; that
        // matches time order while both strings have the same length, and a null timestamp on
        // either side throws NullPointerException.
        return this.getTimestamp().compareTo(readingModel.getTimestamp());
    }
}
