/*
 * Shows a list of saved readings as journal cards and wires each card's two tap actions.
 * onCreateViewHolder inflates the card layout, and the ViewHolder looks up its views once;
 * onBindViewHolder then fills those views from the ReadingModel at the given position. Only the
 * title, the date and the card count stay visible, while the id, the selected cards, the notes and
 * the visibility are set but hidden. Tapping the card opens CardDisplayActivity with the reading's
 * data. Tapping the delete icon passes the journal id to UserDatabaseHandler.deleteReading.
 */
package com.belmera.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class JournalAdapter extends RecyclerView.Adapter<JournalAdapter.ViewHolder> {
    /**
     * The constructor stores this reference as passed, so getItemCount and each bind read whatever
     * the list holds at that moment.
     */
    List<ReadingModel> readingModelList;

    public JournalAdapter(List<ReadingModel> readingModelList) {
        this.readingModelList = readingModelList;
        Log.d("User -- ","ReadingModelList filled "+this.readingModelList);
    }

    @Override
    public JournalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.journal_card_layout, parent, false);
        // Caching the looked-up views in the holder means a recycled card is rebound without
        // calling findViewById again.
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that both anonymous listeners below capture the reading for this position; when
        // the holder is rebound, setOnClickListener replaces them with listeners for the new item.
        final ReadingModel readingModelObj = readingModelList.get(position);
        //SETTING READING MODEL OBJECT VALUES TO CARD LAYOUT
        holder.journal_id.setText(readingModelObj.getJournalId());
        holder.journal_id.setVisibility(View.GONE);
        holder.journal_title.setText(readingModelObj.getReadingName());
        // The stored timestamp is a string of seconds; setReadingTimeString turns it into a date
        // label.
        String readingTime = setReadingTimeString(readingModelObj.getTimestamp());
        holder.journal_creation_time.setText(readingTime);
        String cardNoText = setCardNoString(readingModelObj.getNoOfCards());
        holder.no_of_cards.setText(cardNoText);
        // getCardsSelected must not return null here, because toString is called on the ArrayList
        // it returns, giving text such as "[a, b]".
        holder.selected_cards.setText(readingModelObj.getCardsSelected().toString());
        holder.selected_cards.setVisibility(View.GONE);
        // The placeholder is written on every bind, so a recycled card never keeps the notes of
        // the item it showed before.
        holder.notes.setText("No Notes");
        if(readingModelObj.getNotes() != null){
            holder.notes.setText(readingModelObj.getNotes());
        }
        holder.notes.setVisibility(View.GONE);


        holder.visibility.setText(readingModelObj.getVisibility());
        holder.visibility.setVisibility(View.GONE);

        //SETTING ONCLICK LISTENER ON THE CARD PAGE
        holder.journal_wrapper_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToCardDisplay(view.getContext(), readingModelObj);
            }
        });

        //DELETING THE READING WHEN THE DELETE BUTTON IS CLICKED
        holder.deleteJournalEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is created for each click, and the reading is identified only by
                // its journal id. This adapter neither removes the item from its list nor calls
                // notifyItemRemoved.
                UserDatabaseHandler userDatabaseHandler = new UserDatabaseHandler();
                userDatabaseHandler.deleteReading(v.getContext(),
                        readingModelObj.getJournalId());
            }
        });
    }

    private String setCardNoString(Integer no_of_cards) {
        // String concatenation gives, for example, 3 -> "3 card reading"; a null count becomes
        // "null card reading".
        String cardNoText = "" + no_of_cards + " card reading";
        return cardNoText;
    }

    private String setReadingTimeString(String timestamp) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric timestamp, and
        // nothing here catches it.
        Long journal_creation_time = Long.parseLong(timestamp);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);

        String timetext;

        // Timestamp is stored in seconds
        cal.setTimeInMillis(journal_creation_time * 1000);
        // The seconds are multiplied by 1000 into milliseconds, so "1500" becomes 1,500,000 ms.
        // The pattern gives a two-digit day, a short month name and a four-digit year, joined by
        // dots, in the Calendar's default time zone.
        timetext = DateFormat.format("dd.MMM.yyyy", cal).toString();
        return timetext;
    }

    private void sendToCardDisplay(Context currentContext, ReadingModel readingModelObject) {
        //SENDING THE OBJECT TO ANOTHER ACTIVITY

        Integer no_of_cards = readingModelObject.getNoOfCards();
        // The reading is sent twice: as a whole object under currentReadingObject, and as separate
        // fields in the bundle below.
        ArrayList<String> selectedCards = readingModelObject.getCardsSelected();

        Bundle readingBundle = new Bundle();
        Intent goToCardDisplay = new Intent(currentContext, CardDisplayActivity.class);
        readingBundle.putStringArrayList("selectedCards", selectedCards);
        // putInt unboxes the Integer count, so a null count throws NullPointerException before the
        // activity starts.
        readingBundle.putInt("noOfCardsSelected", no_of_cards);
        readingBundle.putString("readingName", readingModelObject.getReadingName());
        readingBundle.putString("journalID", readingModelObject.getJournalId());
        // The fromActivity value records that this screen was opened from the journal list.
        readingBundle.putString("fromActivity", "JournalAdapter");

        goToCardDisplay.putExtra("currentReadingObject",readingModelObject);

        // putExtras merges the bundle's keys into the intent's extras, next to the
        // currentReadingObject extra added above.
        goToCardDisplay.putExtras(readingBundle);
        currentContext.startActivity(goToCardDisplay);
    }

    @Override
    public int getItemCount() {
        try{
            // A null list raises an exception here, which is caught below, so the adapter reports
            // zero items instead of failing.
            return readingModelList.size();
        }
        catch (Exception e){
            Log.d("User -- ",""+e);
            return 0;
        }
    }
    /**
     * Looks up the card's views once per inflated card. Each id must exist in journal_card_layout
     * with the view type of its field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView journal_title;
        public TextView journal_creation_time;
        public TextView no_of_cards;
        public TextView selected_cards;
        public TextView notes;
        public TextView journal_id;
        public TextView visibility;
        /**
         * The wrapper layout is the tap target that opens the card display.
         */
        public LinearLayout journal_wrapper_layout;
        public ImageView deleteJournalEntry;

        public ViewHolder(View v) {
            super(v);

            journal_id = v.findViewById(R.id.journal_id);
            journal_creation_time = v.findViewById(R.id.journal_creation_time);
            journal_title = v.findViewById(R.id.journal_title);
            no_of_cards = v.findViewById(R.id.no_of_cards);
            selected_cards = v.findViewById(R.id.selected_cards);
            visibility = v.findViewById(R.id.visibility);
            notes = v.findViewById(R.id.notes);
            journal_wrapper_layout = v.findViewById(R.id.journal_wrapper_layout);
            deleteJournalEntry = v.findViewById(R.id.deleteJournalEntry);



        }
    }
}
