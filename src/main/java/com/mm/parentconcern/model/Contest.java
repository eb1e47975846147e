package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contest (LYKContest/*): its question, answer, audience and prizes. Parsed with Gson and sent field by field, so the names are the server's keys.
 */
public class Contest implements Serializable {

    /**
     * No setter, so contestId arrives only through parsing and stays null when the key is missing.
     */
    private String contestId;
    private String businessPageId;
    private String contestName;
    private String contestImage;
    private String contestQuestions;
    private String contestDetails;
    /**
     * Dates are kept as the strings received. Nothing here parses them or checks start against
     * end, so callers must convert them and allow for null.
     */
    private String contestStartDate;
    private String contestEndDate;
    private String answerType;
    /**
     * answer is one string, while answerValue and optionList are lists. The class does not keep
     * them consistent with each other.
     */
    private String answer;
    private ArrayList<String> answerValue;
    private ArrayList<ContestOption> optionList;
    /**
     * limit, prize, the ages and the counts are strings too. Convert them before doing arithmetic,
     * and expect null or non-numeric text.
     */
    private String limit;
    private String prize;
    /**
     * Java serialization of a Contest succeeds only if every object held in its fields, including
     * the User and PrizeDescription entries, is itself serializable.
     */
    private ArrayList<PrizeDescription> prizeList;
    private String shareContestType;
    /**
     * The audience fields, from country to maxAge, go out as they were set. Any that were never
     * set are null.
     */
    private String country;
    private String state;
    private String city;
    private String interest;
    private String profession;
    private String gender;
    private String minAge;
    private String maxAge;
    /**
     * ownerDetails, participateList and the two counts have no setters, so they come only from the
     * server's reply.
     */
    private User ownerDetails;
    private ArrayList<User> participateList;
    private String participateCount;
    private String receivedCount;
    /**
     * Gson matches the field name, so the key is "isAnswer" and a missing key leaves false. The
     * getter is isAnswer(), not isIsAnswer().
     */
    private boolean isAnswer;

    public String getContestId() {
        return contestId;
    }

    public String getBusinessPageId() {
        return businessPageId;
    }

    public void setBusinessPageId(String businessPageId) {
        this.businessPageId = businessPageId;
    }

    public String getContestName() {
        return contestName;
    }

    public void setContestName(String contestName) {
        this.contestName = contestName;
    }

    public String getContestImage() {
        return contestImage;
    }

    public void setContestImage(String contestImage) {
        this.contestImage = contestImage;
    }

    public String getContestQuestions() {
        return contestQuestions;
    }

    public void setContestQuestions(String contestQuestions) {
        this.contestQuestions = contestQuestions;
    }

    public String getContestDetails() {
        return contestDetails;
    }

    public void setContestDetails(String contestDetails) {
        this.contestDetails = contestDetails;
    }

    public String getContestStartDate() {
        return contestStartDate;
    }

    public void setContestStartDate(String contestStartDate) {
        this.contestStartDate = contestStartDate;
    }

    public String getContestEndDate() {
        return contestEndDate;
    }

    public void setContestEndDate(String contestEndDate) {
        this.contestEndDate = contestEndDate;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(ArrayList<String> answerValue) {
        this.answerValue = answerValue;
    }

    public ArrayList<ContestOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<ContestOption> optionList) {
        this.optionList = optionList;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public ArrayList<PrizeDescription> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(ArrayList<PrizeDescription> prizeList) {
        this.prizeList = prizeList;
    }

    public String getShareContestType() {
        return shareContestType;
    }

    public void setShareContestType(String shareContestType) {
        this.shareContestType = shareContestType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public User getOwnerDetails() {
        return ownerDetails;
    }

    public ArrayList<User> getParticipateList() {
        return participateList;
    }

    public String getParticipateCount() {
        return participateCount;
    }

    public String getReceivedCount() {
        return receivedCount;
    }

    public boolean isAnswer() {
        return isAnswer;
    }
}

