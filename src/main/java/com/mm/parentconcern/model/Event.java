/*
 * Holds one event's details as mutable properties and turns them into JSON in two shapes. toString
 * builds JSON text that includes eventId, eventEntryDate and deleted. createParams builds a
 * JSONObject that leaves those three out but adds an auth token read from
 * GlobalDataService.getInstance(). Neither method writes type, going, declined, createdBy,
 * sharedBy, externalLink or commentList, so those values are reachable only through their getters.
 * Nothing here parses or checks the date, time or coordinate strings; they go into the JSON
 * exactly as stored.
 */
package com.mm.parentconcern.model;

import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No constructor is declared, so a new Event starts with every String and object field null and
 * every int field 0 until its setters run.
 */
public class Event {

	private String userId;
	private String eventId;
	private String eventSubject;
	private String eventContent;
	private String imageUrl;
	/**
	 * Dates and times are separate Strings in whatever format the caller supplies; neither JSON
	 * method validates or reformats them.
	 */
	private String eventStartDate;
	private String eventEndDate;
	private String startTime;
	private String endTime;
	private String eventEntryDate;
	private String eventType;
	private String eventLocation;
	private String deleted;
	private String type;
	/**
	 * Latitude and longitude are held as Strings, so they appear in the JSON as strings, not
	 * numbers.
	 */
	private String eventLat;
	private String eventLong;

	/**
	 * These int fields default to 0 and are written to the JSON on every call, unlike null String
	 * fields, which are left out.
	 */
	private int allDay;
	private int allowShare;
	private int eventImportanceFlag;
	private int going;
	private int declined;
	
	private User createdBy;
	private User sharedBy;
	
	private String externalLink;
	/**
	 * userList is written under the "userList" key by both JSON methods; while it is null, that
	 * key is absent.
	 */
	private JSONArray userList;
	/**
	 * commentList, like createdBy and sharedBy, is never written by toString or createParams.
	 */
	private ArrayList<AllComment> commentList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventSubject() {
		return eventSubject;
	}

	public void setEventSubject(String eventSubject) {
		this.eventSubject = eventSubject;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getEventStartDate() {
		return eventStartDate;
	}

	public void setEventStartDate(String eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public String getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEventEntryDate() {
		return eventEntryDate;
	}

	public void setEventEntryDate(String eventEntryDate) {
		this.eventEntryDate = eventEntryDate;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public int getEventImportanceFlag() {
		return eventImportanceFlag;
	}

	public String getEventLat() {
		return eventLat;
	}

	public void setEventLat(String eventLat) {
		this.eventLat = eventLat;
	}

	public String getEventLong() {
		return eventLong;
	}

	public void setEventLong(String eventLong) {
		this.eventLong = eventLong;
	}

	public void setEventImportanceFlag(int eventImportanceFlag) {
		this.eventImportanceFlag = eventImportanceFlag;
	}

	public int getAllDay() {
		return allDay;
	}

	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}

	public int getAllowShare() {
		return allowShare;
	}

	public void setAllowShare(int allowShare) {
		this.allowShare = allowShare;
	}

	public void setUserList(JSONArray userList) {
		this.userList = userList;
	}

	public JSONArray getUserList() {
		return userList;
	}
	
	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public User getSharedBy() {
		return sharedBy;
	}

	public void setSharedBy(User sharedBy) {
		this.sharedBy = sharedBy;
	}

	public int getGoing() {
		return going;
	}

	public void setGoing(int going) {
		this.going = going;
	}

	public int getDeclined() {
		return declined;
	}

	public void setDeclined(int declined) {
		this.declined = declined;
	}

	public ArrayList<AllComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<AllComment> commentList) {
		this.commentList = commentList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	@Override
	public String toString() {
		// JSONObject.put with a null value removes the key instead of storing null, so unset
		// Strings are absent. For example, an Event with only eventId set yields eventId plus the
		// three int keys and nothing else.
		JSONObject params=new JSONObject();
		try {
			params.put("userId", userId);
			params.put("eventId", eventId);
			params.put("eventSubject", eventSubject);
			params.put("eventContent", eventContent);
			params.put("imageUrl", imageUrl);
			params.put("eventStartDate", eventStartDate);
			params.put("eventEndDate", eventEndDate);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("eventEntryDate", eventEntryDate);
			params.put("eventType", eventType);
			params.put("eventLocation", eventLocation);
			params.put("deleted", deleted);
			params.put("eventLat", eventLat);
			params.put("eventLong", eventLong);
			params.put("eventImportanceFlag", eventImportanceFlag);
			params.put("allDay", allDay);
			params.put("allowShare", allowShare);
			params.put("userList", userList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}
	
	/**
	 * Builds the body for creating an event: it sends no eventId, entry date or deleted value, and
	 * it adds the token last.
	 */
	public JSONObject createParams(){
		JSONObject params=new JSONObject();
		try {
			params.put("userId", userId);
			params.put("eventSubject", eventSubject);
			params.put("eventContent", eventContent);
			params.put("imageUrl", imageUrl);
			params.put("eventStartDate", eventStartDate);
			params.put("eventEndDate", eventEndDate);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("eventType", eventType);
			params.put("eventLocation", eventLocation);
			params.put("eventLat", eventLat);
			params.put("eventLong", eventLong);
			params.put("eventImportanceFlag", eventImportanceFlag);
			params.put("allDay", allDay);
			params.put("allowShare", allowShare);
			params.put("userList", userList);
			// The token is fetched on each call, so the result carries whatever token the service
			// holds at that moment; a null token leaves the key out.
			params.put("token", GlobalDataService.getInstance().getAuthToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}
}
