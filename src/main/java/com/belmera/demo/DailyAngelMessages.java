/*
 * Application subclass that provides a random card key from "card1" to "card47".
 */
package com.belmera.demo;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class DailyAngelMessages extends Application {
    //Declare variables
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Resources res;
    int min = 1;
    int max = 47;
    int cardNo;

    public String generateRandomAngelCard()
    {
        // Math.random() times 47 plus 1, truncated, gives 1 to 47; 0.5 gives 24, so "card24".
        cardNo =  (int)(Math.random() * (max - min + 1) + min);
        return "card" + cardNo;

    }


}
