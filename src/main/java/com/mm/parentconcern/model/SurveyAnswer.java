package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One answer of a survey question (Analytical/getSurveyDetails).
 */
public class SurveyAnswer implements Serializable {

    /**
     * Neither value has a setter. Both come only from Gson and are null when the key is missing.
     */
    private String answerId;
    private String answerText;

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerText() {
        return answerText;
    }

}
