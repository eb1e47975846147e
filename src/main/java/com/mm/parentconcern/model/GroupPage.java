/*
 * Holds one group page's details as mutable properties with no logic of its own. Counts are kept
 * as Strings, and people are held as lists of User objects for creator, admins, co-admins and
 * members, plus a single inviting User. It is Serializable, so serializing a page also writes
 * every non-null list and user it holds.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPage implements Serializable{
	
	private String groupPageId;
	private String closeType;
	private String groupImage;
	private String groupPageName;
	private String groupInformation;
	/**
	 * A primitive, so a page whose admin flag was never set reads as false.
	 */
	private boolean isAdmin;
	private String selectionType;
	private String likeCount;
	
	/**
	 * memberCount and likeCount are Strings; nothing here parses or range-checks them, so callers
	 * must convert before doing arithmetic.
	 */
	private String memberCount;
	
	/**
	 * Unlike InvitedBy, the creator is held as a list; each list stays null until its setter runs.
	 */
	private ArrayList<User> createdBy;
	private ArrayList<User> groupAdmin;
	private ArrayList<User> groupCoAdmin;
	private ArrayList<User> memberList;
	/**
	 * The field name is capitalized, so the setter assigns it without this, and the parameter name
	 * differs from it only in case.
	 */
	private User InvitedBy;
	
	public User getInvitedBy() {
		return InvitedBy;
	}
	public void setInvitedBy(User invitedBy) {
		InvitedBy = invitedBy;
	}
	public ArrayList<User> getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(ArrayList<User> createdBy) {
		this.createdBy = createdBy;
	}
	public ArrayList<User> getMemberList() {
		return memberList;
	}
	public void setMemberList(ArrayList<User> memberList) {
		this.memberList = memberList;
	}
	public boolean isAdmin() {
		return isAdmin;
	}
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
	public String getCloseType() {
		return closeType;
	}
	public void setCloseType(String closeType) {
		this.closeType = closeType;
	}
	
	public String getGroupPageName() {
		return groupPageName;
	}
	public void setGroupPageName(String groupPageName) {
		this.groupPageName = groupPageName;
	}
	public String getGroupImage() {
		return groupImage;
	}
	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}
	public String getGroupInformation() {
		return groupInformation;
	}
	public void setGroupInformation(String groupInformation) {
		this.groupInformation = groupInformation;
	}
	public String getSelectionType() {
		return selectionType;
	}
	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}
	public String getGroupPageId() {
		return groupPageId;
	}
	public void setGroupPageId(String groupPageId) {
		this.groupPageId = groupPageId;
	}
	public ArrayList<User> getGroupAdmin() {
		return groupAdmin;
	}
	public void setGroupAdmin(ArrayList<User> groupAdmin) {
		this.groupAdmin = groupAdmin;
	}
	public ArrayList<User> getGroupCoAdmin() {
		return groupCoAdmin;
	}
	public void setGroupCoAdmin(ArrayList<User> groupCoAdmin) {
		this.groupCoAdmin = groupCoAdmin;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

}
