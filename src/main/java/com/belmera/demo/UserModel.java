package com.belmera.demo;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as kept in the local user file by UserLocalStorageHandler, so every field
 * must stay serializable.
 */
public class UserModel implements Serializable {
    private String uID;
    private String email;
    private String name;
    private List<ReadingModel> readings;

    public void setuID(String uID) {
        this.uID = uID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ReadingModel> getReadings() {
        return readings;
    }

    public void setReadings(List<ReadingModel> readings) {
        this.readings = readings;
    }
}
