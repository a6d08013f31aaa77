/*
 * Persists a single serialized UserModel in the app's private internal file and keeps its list of
 * readings in step with the signed-in user's Firestore "readings" subcollection. Writing replaces
 * the whole file, and reading deserializes it back. Refreshing fetches the readings newest first,
 * builds ReadingModel objects, then does a read-modify-write of the stored user so that only its
 * readings change. getReadingsFromLocal starts that refresh and then reads whatever the file holds
 * at that moment.
 */
package com.belmera.demo;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserLocalStorageHandler {
    public DocumentSnapshot currentUser;
    /**
     * Shared by every read and write here, so the stored user lives in one file.
     */
    private String filename = "AEC-User-Data.txt";
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();


    public void writeToUserFile(UserModel theUser, Context context) {
        try {
            // MODE_PRIVATE without append truncates the file, so each call replaces the previously
            // stored user entirely. UserModel must be serializable, or writeObject throws and the
            // exception is only printed.
            FileOutputStream fos = context.openFileOutput(filename, context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(theUser);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateReadingsOnLocalStorage(Context context) {
        List<ReadingModel> readingsList = new ArrayList();
        // Sorting on "readings.timestamp" descending puts the newest reading first in the list
        // that is later stored.
        db.collection("users").document(mAuth.getUid()).collection("readings")
                .orderBy("readings.timestamp", Query.Direction.DESCENDING).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                ReadingModel readRecord = new ReadingModel();
                                readRecord.setJournalId(document.getId()); //document ID on same level as data retrieved
                                //Reading fields sit in the "readings" map, notes at the top level
                                Map<String, Object> data = document.getData();
                                // Each of the five fields read below must exist in this nested
                                // map, since toString or a cast is applied to it directly.
                                Map<String, Object> map = (Map<String, Object>) data.get("readings");
                                readRecord.setReadingName(map.get("readingName").toString());
                                // The count is parsed from its string form, so a stored number 3
                                // and a stored string "3" both give 3.
                                readRecord.setNoOfCards(Integer.parseInt(map.get("noOfCards").toString()));
                                ArrayList<String> selected = (ArrayList<String>) map.get("cardsSelected");
                                readRecord.setCardsSelected(selected);
                                readRecord.setTimestamp(map.get("timestamp").toString());
                                readRecord.setVisibility(map.get("visibility").toString());

                                // Notes are optional at the document's top level; a missing value
                                // becomes the placeholder text.
                                if (data.get("notes") != null) {
                                    readRecord.setNotes(data.get("notes").toString());
                                } else {
                                    readRecord.setNotes("Add a note");
                                }
                                //Add retrieved record to list
                                readingsList.add(readRecord);
                            }
                            Log.d("USER -- ", "updated readings on local " + readingsList.size());
                            //Update local storage
                            UserModel currentUserRetrieved = readFromUserFile(context);
                            currentUserRetrieved.setReadings(readingsList);
                            writeToUserFile(currentUserRetrieved, context);
                        } else {
                            Log.d("USER -- ", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    public UserModel readFromUserFile(Context context) {
        UserModel readUser = new UserModel();
        // On any failure, such as no file yet, the empty UserModel created above is returned
        // instead of null.
        try (FileInputStream fis = context.openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            readUser = (UserModel) ois.readObject();
            ois.close();
        } catch (Exception e) {
            Log.d("readFromUserFile -- ", e + "");
        }
        return readUser;
    }

    public List<ReadingModel> getReadingsFromLocal(Context context) {
        // The refresh only rewrites the file once its query completes, so the read below sees the
        // readings stored before this call.
        updateReadingsOnLocalStorage(context);
        List<ReadingModel> readings = new ArrayList<>();
        try (FileInputStream fis = context.openFileInput(filename)) {
            Log.d("DATA -- ", fis.available() + "");
            ObjectInputStream ois = new ObjectInputStream(fis);
            UserModel user = (UserModel) ois.readObject();
            readings = user.getReadings();
            ois.close();
            return readings;
        } catch (Exception e) {
            Log.d("Get Readings Error -- ", e + "");
        }
        // Reached only when opening or deserializing the file fails.
        return null;
    }
}
