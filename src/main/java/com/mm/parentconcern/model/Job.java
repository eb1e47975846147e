/*
 * Holds one job posting as strings for its ids, title, description, pay and location, plus a
 * private applied flag, passed around as a Serializable bean.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class Job implements Serializable {
/**
 * Fields without a modifier are package-private, so other classes in this package can read and
 * write them directly without going through the setters.
 */
String userId;
    String jobPostId;
    String businessPageId;
    String jobTitle;
    String jobDescription;
    /**
     * Coordinates are kept as strings; nothing in this class parses them or checks that they hold
     * numbers.
     */
    String jobLat;
    String jobLong;
    /**
     * salary and perMonthYear are independent strings; setting one never changes or checks the
     * other.
     */
    String salary;
    String perMonthYear;
    String fullPartTime;
    String aditional;
    String jobLocation;
    /**
     * The only private field, false until setApply runs, and read through isApply.
     */
    private boolean isApply;
public String getUserId(){return userId;
}
    public void setUserId(String userId){

        this.userId=userId;
    }

    public String getBusinessPageId() {
        return businessPageId;
    }

    public void setBusinessPageId(String businessPageId) {
        this.businessPageId = businessPageId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getJobLat() {
        return jobLat;
    }

    public void setJobLat(String jobLat) {
        this.jobLat = jobLat;
    }

    public String getJobLong() {
        return jobLong;
    }

    public void setJobLong(String jobLong) {
        this.jobLong = jobLong;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPerMonthYear() {
        return perMonthYear;
    }

    public void setPerMonthYear(String perMonthYear) {
        this.perMonthYear = perMonthYear;
    }

    public String getFullPartTime() {
        return fullPartTime;
    }

    public void setFullPartTime(String fullPartTime) {
        this.fullPartTime = fullPartTime;
    }

    public String getAditional() {
        return aditional;
    }

    public void setAditional(String aditional) {
        this.aditional = aditional;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getJobPostId() {
        return jobPostId;
    }

    public void setJobPostId(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }
}
