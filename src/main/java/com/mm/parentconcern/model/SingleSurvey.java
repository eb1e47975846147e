package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * Model for a single-choice survey card in the home feed ("surveysingle"); tapping it opens SingleSurveyFragment
 * with the survey's id. Gson maps the feed item's "surveyId" key onto the field.
 */
public class SingleSurvey implements Serializable {
    /**
     * The field name must stay "surveyId" to match the key. Otherwise Gson leaves it null.
     */
    private String surveyId;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }
}
