package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * Model for a multiple-choice survey card in the home feed ("surveymulti"); tapping it opens MultiSurveyFragment
 * with the survey's id. Gson maps the feed item's "surveyId" key onto the field.
 */
public class MultiSurvey implements Serializable {
    /**
     * surveyId stays null when the feed item lacks the key, so check it before opening the survey.
     */
    private String surveyId;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }
}
