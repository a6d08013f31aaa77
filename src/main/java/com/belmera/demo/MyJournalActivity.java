/*
 * Lists the signed-in user's saved readings. When FirebaseAuth has a uid, the activity takes the
 * readings passed in the intent under FetchedReadingsFromHome, sorts them in place by
 * ReadingModel's natural order, and shows them through JournalAdapter in a vertical list. With no
 * uid it opens LoginActivity instead.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;
import java.util.List;

public class MyJournalActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_journal);

        getSupportActionBar().hide();

        mAuth = FirebaseAuth.getInstance();
        String userUid = mAuth.getUid() ;


        // A null uid means no one is signed in, so the activity opens login and is not itself
        // finished.
        if(userUid != null) {
            //ADDING THE RECYCLER VIEWS
            RecyclerView journalRecyclerView;
            RecyclerView.LayoutManager RecyclerViewLayoutManager;
            RecyclerView.Adapter RecyclerViewAdapter;

            journalRecyclerView = findViewById(R.id.journal_recycler_view);
            journalRecyclerView.setHasFixedSize(false);
            RecyclerViewLayoutManager = new LinearLayoutManager(this);

            journalRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

            Intent intent = getIntent();

            // This cast is unchecked. If the extra is missing, no adapter is set and the list
            // stays empty.
            List<ReadingModel> rm = (List<ReadingModel>) intent.getSerializableExtra("FetchedReadingsFromHome");

            if(rm != null) {


                //Sorting the readings
                Collections.sort(rm);

                // Collections.sort, on the line above, needs ReadingModel to be Comparable; the
                // sorted list is handed to the adapter as is.
                RecyclerViewAdapter = new JournalAdapter(rm);

                journalRecyclerView.setAdapter(RecyclerViewAdapter);
            }
        } else {
            Intent goToLogin = new Intent(this, LoginActivity.class);
            startActivity(goToLogin);
        }


    }

}
