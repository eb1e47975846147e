package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One choice of a multiple-choice contest question, and whether it is the correct one.
 */
public class ContestOption implements Serializable {

    private String option;
    /**
     * correct defaults to false, so an option counts as wrong unless the data or setCorrect marks
     * it.
     */
    private boolean correct;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
