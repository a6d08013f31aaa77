package com.belmera.demo;

/*
    TEXT: The textual content of the note. It can be edited by the user.
 */


public class NotesModel {


    /**
     * No checks are made, so null or empty text is kept as given.
     */
    String noteText;

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }
}
