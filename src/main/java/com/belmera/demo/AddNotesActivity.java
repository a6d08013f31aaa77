/*
 * Lets the user edit the notes of one reading and passes them to UserDatabaseHandler for saving.
 * The launching intent supplies a ReadingModel under "currentReadingObject" plus other extras.
 * onCreate fills the text box from that model. The save button runs createJSONNote and then
 * saveSingleNote, and the back icon runs goToReading, which reopens CardDisplayActivity with the
 * same extras.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AddNotesActivity extends AppCompatActivity {
 Bundle getFromSelection;
 EditText readingNotesTxt;
 Button saveNotesBtn;
 ImageView menuBack;
 ReadingModel currentReadingObject;
 NotesModel noteObj;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
        getSupportActionBar().hide();

        // The intent must carry this extra; if it is absent, the getNotes call below throws a
        // NullPointerException.
        currentReadingObject = (ReadingModel) getIntent().getSerializableExtra("currentReadingObject");
        getFromSelection = getIntent().getExtras();

        readingNotesTxt = findViewById(R.id.readingNotesTxt);

        String notesTextVal = "";
        // Notes may be null for a reading that has none yet; the box then starts empty.
        if(currentReadingObject.getNotes()!=null){
            notesTextVal = currentReadingObject.getNotes();
        }

        readingNotesTxt.setText(notesTextVal);

        saveNotesBtn = findViewById(R.id.saveNotes);

        saveNotesBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                createJSONNote();
            }
        });

        menuBack = findViewById(R.id.menuBack);

        menuBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goToReading();
            }
        });

    }

    public void createJSONNote(){
        String tempNote = readingNotesTxt.getText().toString();
        // The length counts every character, spaces included: "abc" (3) is rejected with a toast,
        // while "abcd" (4) is saved.
        if(tempNote.length() > 3){

            saveSingleNote(tempNote);

        }
        else{
            Toast.makeText(AddNotesActivity.this, "Please add a longer note", Toast.LENGTH_LONG).show();
        }
    }

    private void saveSingleNote(String formatedNote) {
        String journalId = currentReadingObject.getJournalId();
        getFromSelection = getIntent().getExtras();

        // With no journal id, nothing is sent to the database handler and only an error toast is
        // shown.
        if(journalId != null) {
            UserDatabaseHandler userDatabaseObj = new UserDatabaseHandler();
            userDatabaseObj.addSingleNotesToReading(AddNotesActivity.this, journalId, formatedNote, getFromSelection, currentReadingObject);
        }
        else{
            Toast.makeText(AddNotesActivity.this, "Something went wrong. Please contact the app developer", Toast.LENGTH_LONG).show();
        }
    }

    public void goToReading(){
        getFromSelection = getIntent().getExtras();

        // If the activity was started without extras, getExtras returns null and the back icon
        // does nothing.
        if(getFromSelection != null) {
            //the selection is passed back to the card display activity,
            //so we put it back like we got it

            Intent i = new Intent(AddNotesActivity.this, CardDisplayActivity.class);
            // Adds a "fromActivity" marker naming this screen to the extras that are forwarded.
            getFromSelection.putString("fromActivity", "AddNotesActivity");
            i.putExtra("currentReadingObject", currentReadingObject);
            i.putExtras(getFromSelection);
            startActivity(i);
        }
    }
}
