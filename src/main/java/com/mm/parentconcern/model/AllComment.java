/*
 * Serializable record of one comment: the commenting user, its text, a list of mention strings and
 * a found flag, each with a getter and setter.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllComment implements Serializable {

    public User commentor;

    private ArrayList<String> mentions ;

    public ArrayList<String> getMentions() {
        return mentions;
    }

    /**
     * Keeps the given list itself, null included, so later edits by the caller show up here.
     */
    public void setMentions(ArrayList<String> mentions) {
        this.mentions = mentions;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public boolean isFoundComment() {
        return isFoundComment;
    }

    public void setFoundComment(boolean foundComment) {
        isFoundComment = foundComment;
    }

    /**
     * Public, like commentor and commentText, so code can read or write it without the accessors.
     */
    public boolean isFoundComment ;
    public String  commentText;

    public User getCommentor() {
        return commentor;
    }

    public void setCommentor(User commentor) {
        this.commentor = commentor;
    }

}
