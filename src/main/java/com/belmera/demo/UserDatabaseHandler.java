/*
 * Wraps Firestore writes for user documents in the users collection and for readings in each
 * user's readings subcollection. saveCurrentReading builds a map with createNewReadingObject and
 * stores it nested under a "readings" key in a new document. On success it opens
 * CardDisplayActivity with a ReadingModel carrying the generated document id.
 * addSingleNotesToReading, deleteReading and changeReadingName later address that document by id,
 * and each refreshes the local reading cache through UserLocalStorageHandler once its write
 * succeeds. Every write is asynchronous, so results arrive only in the success and failure
 * listeners.
 */
package com.belmera.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDatabaseHandler {
    FirebaseFirestore db  = FirebaseFirestore.getInstance();
    public DocumentSnapshot currentUserReadings;

    private FirebaseAuth mAuth;

    public UserDatabaseHandler(){
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Calling set without merge replaces users/{userID} wholesale, so after this the document
     * holds only the email field.
     */
    public void addUser(String userID, String email){
        Map<String, Object> user = new HashMap<>();
        user.put("email", email);

        db.collection("users").document(userID)
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("USER--", "User - " + userID + " created on firestore");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("USER--", "Error creating user" + userID, e);
                    }
                });
    }


    /**
     * A signed-in user is required, because user.getUid() is called without a null check;
     * cardsSelected must hold "selectedCards" and "noOfCardsSelected".
     */
    public void saveCurrentReading(final Bundle cardsSelected, final Context context){
        final FirebaseUser user = mAuth.getCurrentUser();

        Map<String, Object> reading = new HashMap<>();
        final Map newReading = createNewReadingObject(cardsSelected);
        // Nesting the reading under "readings" is why later updates use dotted paths such as
        // readings.visibility; add() then lets Firestore generate the document id.
        reading.put("readings", newReading);

        // Add a new document reference ID
        db.collection("users").document(user.getUid()).collection("readings")
                .add(reading)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(final DocumentReference ref) {
                        Toast.makeText(context, "Reading saved", Toast.LENGTH_LONG).show();
                        Intent cardActivity = new Intent(context, CardDisplayActivity.class);
                        Bundle bundle = new Bundle();

                        // Only the cards and the count are copied into the new bundle; other keys
                        // in cardsSelected are not forwarded.
                        ArrayList<String> selectedCards = cardsSelected.getStringArrayList("selectedCards");
                        int noOfCards = cardsSelected.getInt("noOfCardsSelected");

                        bundle.putStringArrayList("selectedCards", selectedCards);
                        bundle.putInt("noOfCardsSelected", noOfCards);

                        ReadingModel currentReadingObject = new ReadingModel();
                        // The generated document id becomes the journal id, which later rename,
                        // notes and delete calls use to address this document. Id, name, count
                        // and cards are set here.
                        currentReadingObject.setJournalId(ref.getId());
                        currentReadingObject.setReadingName((String) newReading.get("readingName"));
                        currentReadingObject.setNoOfCards(noOfCards);
                        currentReadingObject.setCardsSelected(selectedCards);

                        
                        cardActivity.putExtras(bundle);
                        cardActivity.putExtra("fromActivity", "UserDatabaseHandler");

                        // context may be a non-activity context such as the application context,
                        // and starting an activity from one requires FLAG_ACTIVITY_NEW_TASK.
                        cardActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cardActivity.putExtra("currentReadingObject", currentReadingObject);
                        context.startActivity(cardActivity);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("CARD--", "Error saving reading " + user.getUid(), e);
                        Toast.makeText(context, "Error saving reading " + e, Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Builds the map stored for a new reading. timestamp is whole seconds since the epoch as text,
     * for example 1700000000123 ms / 1000 gives "1700000000". The default name formats local time
     * with the pattern dd.MMM.yyyy hh:mm, which has a 12-hour hour and no AM/PM marker. Returns
     * null when the selectedCards list is empty, and throws NullPointerException when the list is
     * missing.
     */
    public Map createNewReadingObject( Bundle cardsSelected){
        Log.d("User -- ", "" + cardsSelected);
        Long tsLong = System.currentTimeMillis()/1000;
        String timestamp = Long.toString(tsLong);
        String dateAndTime = new SimpleDateFormat("dd.MMM.yyyy hh:mm").format(new Date());
        String defaultReadingName = "Reading on " + dateAndTime;

        List<String> selectedCards = cardsSelected.getStringArrayList("selectedCards");
        if(selectedCards.size() > 0){
            // The count comes separately from the bundle and is not checked against the list size.
            int noOfCards = cardsSelected.getInt("noOfCardsSelected");

            //Create a reading object:
            Log.d("USER--", ""+selectedCards);
            Map<String, Object> reading = new HashMap<>();

            reading.put("timestamp", timestamp);
            reading.put("readingName", defaultReadingName);
            reading.put("noOfCards", noOfCards);
            reading.put("cardsSelected", selectedCards);
            // Stored as the string "true"; deleteReading later changes it to "false".
            reading.put("visibility", "true");
            // A null value still creates the notes key in the stored document.
            reading.put("notes", null);

            return reading;
        }else{
            Log.d("User -- ", "No cards selected data here");
            return null;
        }
    }

    /**
     * Needs both a signed-in user and a journal id; otherwise it only shows a toast.
     */
    public void addSingleNotesToReading(final Context appContext, String journalId, String addNotes, Bundle cardsSelected, final ReadingModel currentReadingObject){
        final FirebaseUser user = mAuth.getCurrentUser();

        if(user != null && journalId != null){

            Map<String, Object> reading = new HashMap<>();
            // SetOptions.merge keeps the document's other fields, and notes is written as a
            // top-level field beside the nested readings map.
            reading.put("notes", addNotes);

            // Merge the notes into the existing reading document
            db.collection("users").document(user.getUid()).collection("readings").document(journalId).set(reading, SetOptions.merge())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("USER--", "notes successfully written!");
                            UserLocalStorageHandler userLocalStorageHandler = new UserLocalStorageHandler();
                            userLocalStorageHandler.updateReadingsOnLocalStorage(appContext);
                            goHome(appContext);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("USER--", "Error saving notes", e);
                        }
                    });

        }else{
            Toast.makeText(appContext, "Cannot save notes", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * appContext must be an Activity context here, because this Intent carries no
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void goHome(Context appContext) {
        Toast.makeText(appContext, "Added to Saved Readings" , Toast.LENGTH_LONG).show();
        //Go home
        Intent homePage = new Intent(appContext, HomePage.class);
        appContext.startActivity(homePage);
    }

    /**
     * Reopens CardDisplayActivity with the given bundle after writing "AddNotesActivity" as
     * fromActivity into that same bundle; a null bundle does nothing.
     */
    private void goBackToReading(Context appContext, Bundle cardsSelected, ReadingModel currentReadingObject){
        if(cardsSelected != null){
            Intent cardDisplayActivity = new Intent(appContext, CardDisplayActivity.class);
            cardsSelected.putString("fromActivity", "AddNotesActivity");
            cardDisplayActivity.putExtras(cardsSelected);
            appContext.startActivity(cardDisplayActivity);

        }
    }

    public void deleteReading( final Context appContext, String readingID) {
        final FirebaseUser user = mAuth.getCurrentUser();

        // readingID is the journal id produced by saveCurrentReading, and user.getUid() needs a
        // signed-in user.
        final DocumentReference readingRef = db.collection("users").document(user.getUid()).collection("readings").document(readingID);

        // Readings are hidden rather than removed
        db.runTransaction(new Transaction.Function<Void>() {
            // The dotted path changes only visibility inside the nested readings map, and update
            // fails if the document does not exist.
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {

                // Firestore can re-run this function when the document changes concurrently, so
                // the local refresh waits for the commit below.
                transaction.update(readingRef,"readings.visibility", "false");
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("User --", "Transaction success!");
                UserLocalStorageHandler userLocalStorageHandler = new UserLocalStorageHandler();
                userLocalStorageHandler.updateReadingsOnLocalStorage(appContext);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("User --", "Transaction failure.", e);
                    }
                });


    }

    /**
     * The dotted path renames only readingName and leaves the rest of the nested map as it is.
     * Like deleteReading, this needs a signed-in user and fails if the journal id names no
     * document. On success only the local cache is refreshed; readingObject itself keeps its old
     * name.
     */
    public void changeReadingName(final Context appContext, ReadingModel readingObject, String newReadingName) {
        final FirebaseUser user = mAuth.getCurrentUser();

        db.collection("users").document(user.getUid()).collection("readings").document(readingObject.getJournalId())
                .update("readings.readingName", newReadingName)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("CARD--", "Reading successfully saved! ");

                        UserLocalStorageHandler userLocalStorageHandler = new UserLocalStorageHandler();
                        userLocalStorageHandler.updateReadingsOnLocalStorage(appContext);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("CARD--", "Error saving reading ", e);
                    }
                });
    }
}
