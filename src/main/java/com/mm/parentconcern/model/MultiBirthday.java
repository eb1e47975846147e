/*
 * Serializable wrapper around one list of Birthday entries; the setter stores the given list
 * itself and the getter returns it, which stays null until set.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiBirthday implements Serializable {

    private ArrayList<Birthday> birthdays;

    public ArrayList<Birthday> getBirthdays() {
        return birthdays;
    }

    public void setBirthdays(ArrayList<Birthday> birthdays) {
        this.birthdays = birthdays;
    }
}
