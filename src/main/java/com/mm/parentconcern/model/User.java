/*
 * Holds one user's profile, relationship, notification and UI-selection state as a mutable
 * Serializable bean, and turns parts of it into request payloads. Most members are plain field
 * accessors. A few getters normalise on read (status, contact number, email, referral), and some
 * of them write the normalised value back, so what a later read or a map export sees depends on
 * whether that getter ran first. The toParams methods build org.json objects for short-profile,
 * social-login and social-registration calls. tokenize adds the global auth token to any such
 * object, and toSerializableParams exports a fixed subset of fields as an encoded string map.
 * Several payload values come from the GlobalDataService singleton rather than from this instance.
 */
package com.mm.parentconcern.model;

import android.util.Log;

import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.service.GlobalDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so every non-transient field, including the Calendar and the List<User>
 * fields, is part of the serialized form.
 */
public class User implements Serializable {

    private int type;
    private  String continent;
    /**
     * Privacy flags are kept as strings, not booleans, and are passed through exactly as given.
     * Only isMobilePrivate, isEmailPrivate and isdobPrivate are included by toSerializableParams.
     */
    private  String isMobilePrivate,isEmailPrivate,isdobPrivate,isCountryOfBirthPrivate,isCityYouLivePrivate,isCountryYouLivePrivate,isAboutPrivate,isBirthDayPrivate,iscobPrivate,isMaritalStatusPrivate,isLivePrivate,isEmploymentPrivate,isPositionPrivate;
    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    private String chatId;
    private int connections;


    private  String userId;
    /**
     * verifiedUser starts as "0" rather than null, so toSerializableParams exports "0" for an
     * instance that never had it set. The other fields on this line start null.
     */
    private String businessPageName,businessDPImage,time,verifiedUser = "0",maxmind,age,profession,maritalStatus,live,cityOfBirth,audioEnable,myrefferel,universities,is_admin,countryOfBirth,status,countryYouLive,cityYouLive,hobbies,faith;
    /**
     * countryName is read and written through getCountry and setCountry. phoneNo is the value
     * toParamsSocialRegister sends under the contactNo key.
     */
    private String email, phoneNo, phoneNumber, countryName, city, state, coverUrl, orgISO, mmCountry, mmState, mmCity, employment, position, roleId, registrationDateTime;
    private boolean isFriend;
    private String firstName;

    /**
     * Caps the display length of firstName. Names of up to 20 characters come back unchanged;
     * longer ones are cut to their first 20 characters plus "...", so a 26-character name gives a
     * 23-character string. A null firstName gives null, and the field itself is never modified.
     */
    public String getFirstNameEllipsize() {
        String displayName = null;
        try {
            displayName = firstName;
            if (displayName != null) {
                if (displayName.length() > 20)
                    displayName = displayName.substring(0, 20) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayName;
    }

    private String middleName;
    private String lastName;

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    private String invitedOn;

    private boolean alreadySend;
    private String gender;
    private boolean hasSentRequest;
    private String imageUrl;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    private boolean isDelete;
    private boolean isMute;
    private boolean relationInitiator;

    private int postCount;
    private String contactNo,socialMedia,interests;
    private String description, refferedBy;
    private String facebookId, googlePlusUserId,about;
    private String relation;
    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    private String requestType;

    private String groupId;

    /**
     * Defaults to true, so a new User reports a request as already sent until
     * setRequestSent(false) is called.
     */
    private boolean requestSent = true;

    private boolean isOnline;
    private String accessToken;
    private String deviceType;
    private String emergencyNo;
    private String displayName;
    private String lastAccessTime;
    private String userStatus;
    /**
     * isChecked starts false and is written by both setChecked and setIsChecked. isAdmin is a
     * separate boolean from the is_admin string, and setting one does not change the other.
     */
    private boolean isChecked = false, isAdmin;
    private String emailValied;
    public String getIsLivePrivate() {
        return isLivePrivate;
    }

    public void setIsLivePrivate(String isLivePrivate) {
        this.isLivePrivate = isLivePrivate;
    }

    public String getIsMobilePrivate() {
        return isMobilePrivate;
    }

    public void setIsMobilePrivate(String isMobilePrivate) {
        this.isMobilePrivate = isMobilePrivate;
    }

    public String getIsBirthDayPrivate() {
        return isBirthDayPrivate;
    }

    public void setIsBirthDayPrivate(String isBirthDayPrivate) {
        this.isBirthDayPrivate = isBirthDayPrivate;
    }

    public String getIsPositionPrivate() {
        return isPositionPrivate;
    }

    public void setIsPositionPrivate(String isPositionPrivate) {
        this.isPositionPrivate = isPositionPrivate;
    }

    public String getIsEmploymentPrivate() {
        return isEmploymentPrivate;
    }

    public void setIsEmploymentPrivate(String isEmploymentPrivate) {
        this.isEmploymentPrivate = isEmploymentPrivate;
    }

    public String getIsMaritalStatusPrivate() {
        return isMaritalStatusPrivate;
    }

    public void setIsMaritalStatusPrivate(String isMaritalStatusPrivate) {
        this.isMaritalStatusPrivate = isMaritalStatusPrivate;
    }

    public String getIscobPrivate() {
        return iscobPrivate;
    }

    public void setIscobPrivate(String iscobPrivate) {
        this.iscobPrivate = iscobPrivate;
    }

    public String getIsAboutPrivate() {
        return isAboutPrivate;
    }

    public void setIsAboutPrivate(String isAboutPrivate) {
        this.isAboutPrivate = isAboutPrivate;
    }

    public String getIsCountryYouLivePrivate() {
        return isCountryYouLivePrivate;
    }

    public void setIsCountryYouLivePrivate(String isCountryYouLivePrivate) {
        this.isCountryYouLivePrivate = isCountryYouLivePrivate;
    }

    public String getIsCityYouLivePrivate() {
        return isCityYouLivePrivate;
    }

    public void setIsCityYouLivePrivate(String isCityYouLivePrivate) {
        this.isCityYouLivePrivate = isCityYouLivePrivate;
    }

    public String getIsCountryOfBirthPrivate() {
        return isCountryOfBirthPrivate;
    }

    public void setIsCountryOfBirthPrivate(String isCountryOfBirthPrivate) {
        this.isCountryOfBirthPrivate = isCountryOfBirthPrivate;
    }

    public String getFaith() {
        return faith;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getCountryOfBirth() {
        return countryOfBirth;
    }

    public void setCountryOfBirth(String countryOfBirth) {
        this.countryOfBirth = countryOfBirth;
    }

    public String getCountryYouLive() {
        return countryYouLive;
    }

    public void setCountryYouLive(String countryYouLive) {
        this.countryYouLive = countryYouLive;
    }

    public String getCityYouLive() {
        return cityYouLive;
    }

    public void setCityYouLive(String cityYouLive) {
        this.cityYouLive = cityYouLive;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Treats the literal text "null", in any case, as absent and returns null for it without
     * changing the field. toSerializableParams reads the field directly, so it still exports that
     * text.
     */
    public String getMyrefferel() {
        if(myrefferel!=null && myrefferel.equalsIgnoreCase("null"))
        {
          return null;
        }
        return myrefferel;
    }

    public void setMyrefferel(String myrefferel) {
        this.myrefferel = myrefferel;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isSearched() {
        return isSearched;
    }

    public void setSearched(boolean searched) {
        isSearched = searched;
    }

    private boolean isSearched;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Set to the current time in the default time zone when the instance is created, not when it
     * is read.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Same effect as setIsChecked: both write isChecked.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getMaxmind() {
        return maxmind;
    }

    public void setMaxmind(String maxmind) {
        this.maxmind = maxmind;
    }
    private String publicRequester;
    public String getPublicRequester() {
        return publicRequester;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublicRequestType() {
        return publicRequestType;
    }

    private String publicRequestType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getEmailValied() {
        return emailValied;
    }

    public void setEmailValied(String emailValied) {
        this.emailValied = emailValied;
    }

    public String getGooglePlusUserId() {
        return googlePlusUserId;
    }

    public void setGooglePlusUserId(String googlePlusUserId) {
        this.googlePlusUserId = googlePlusUserId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Replaces a fixed sentinel value with null and stores the null back, so the sentinel is gone
     * for all later reads. toSerializableParams reads the field directly and only sees null if
     * this getter ran first.
     */
    public String getContactNo() {
        if( contactNo!=null && contactNo.equalsIgnoreCase("\uFFFDR")) {
            this.contactNo = null;
        }
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(String verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isRequestSent() {
        return requestSent;
    }

    public void setRequestSent(boolean requestSent) {
        this.requestSent = requestSent;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns and stores the caller's list reference itself, so changes made through either side
     * are seen by both.
     */
    public ArrayList<String> getInterested() {
        return interested;
    }

    public void setInterested(ArrayList<String> interested) {
        this.interested = interested;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalInterest() {
        return totalInterest;
    }

    public int getMutualInterestCount() {
        return mutualInterestCount;
    }

    private int totalInterest, mutualInterestCount;


    public int getMutualConnectionCount() {
        return mutualConnectionCount;
    }

    public void setMutualConnectionCount(int mutualConnectionCount) {
        this.mutualConnectionCount = mutualConnectionCount;
    }

    private int mutualConnectionCount;

    public void setHasSentRequest(boolean hasSentRequest) {

        this.hasSentRequest = hasSentRequest;
    }

    public boolean isHasSentRequest() {
        return hasSentRequest;
    }

    private ArrayList<String> interested;

    public int getFriendRequestCount() {
        return friendRequestCount;
    }

    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }
    private int friendRequestCount,mainNotificationCount;
    public int getMainNotificationCount() {
        return mainNotificationCount;
    }

    public void setMainNotificationCount(int mainNotificationCount) {
        this.mainNotificationCount = mainNotificationCount;
    }


    private int chatpostNotificationCount;
    public int getChatpostNotificationCount() {
        return chatpostNotificationCount;
    }

    public void setChatpostNotificationCount(int chatpostNotificationCount) {
        this.chatpostNotificationCount = chatpostNotificationCount;
    }

    public boolean isRelationInitiator() {
        return relationInitiator;
    }

    public void setRelationInitiator(boolean relationInitiator) {
        this.relationInitiator = relationInitiator;
    }

    private String closeType;

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    private String countryISO;


    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private String countryCode;

    public String getPrivateProfile() {
        return privateProfile;
    }

    public void setPrivateProfile(String privateProfile) {
        this.privateProfile = privateProfile;
    }

    private String privateProfile=null;

    private List<User> motherList, fatherList, childList;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * A null status is turned into an empty string and stored. From the first call on, this getter
     * never returns null, and toSerializableParams exports "" instead of null.
     */
    public String getStatus() {

        if (status == null) {
            status = "";
        }
        return status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public void setAlreadySend(boolean isSend) {

        this.alreadySend = isSend;
    }

    public boolean isAlreadySend() {
        return alreadySend;
    }


    public String getInvitedOn() {
        return invitedOn;
    }

    public void setInvitedOn(String invitedOn) {
        this.invitedOn = invitedOn;
    }



    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Logs the current value under tag EMAIL_INFO on every read. It then clears the same sentinel
     * that getContactNo handles, writing null back to the field.
     */
    public String getEmail() {
        Log.d("EMAIL_INFO", "getEmail: GET_EMAIL: " + email);
        if( email!=null && email.equalsIgnoreCase("\uFFFDR")) {
            this.email = null;
        }
        return email;
    }

    /**
     * Logs the incoming value before storing it, so each set also shows up in the log.
     */
    public void setEmail(String email) {

        Log.d("EMAIL_INFO", "setEMAIL: GET_EMAIL: " + email);
        this.email = email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }


    private String password, newPassword, dateOfBirth;

    private String dummyPassword;

    public String getAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(String audioEnable) {
        this.audioEnable = audioEnable;
    }


    /**
     * The userId entry is the encoded id held by GlobalDataService, not this instance's userId, so
     * a User describing someone else still sends that global id. With Android's org.json, put with
     * a null value removes the key, so a null firstName or imageUrl leaves that key out.
     */
    public JSONObject toParamsShort() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
        jsonObject.put("firstName", firstName);
        jsonObject.put("imageUrl", imageUrl);
        return jsonObject;

    }

    /**
     * Precondition: socialMedia must be set, because equalsIgnoreCase is called on it directly and
     * a null value throws NullPointerException. "googleplus" in any case sends googlePlusUserId as
     * identity; every other value, including unknown ones, falls back to facebookId.
     */
    public JSONObject toParamsSocialLogin() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (socialMedia.equalsIgnoreCase("googleplus")) {
            jsonObject.put("identity", googlePlusUserId);
        } else {
            jsonObject.put("identity", facebookId);
        }
        jsonObject.put("socialMedia", socialMedia);
        return jsonObject;

    }


    /**
     * Mutates and returns the same object, so it can wrap the result of another builder. The token
     * is read from GlobalDataService, not from this instance's accessToken field; if no token is
     * held, the object comes back unchanged.
     */
    public JSONObject tokenize(JSONObject obj) {
        GlobalDataService globalDataManager = GlobalDataService.getInstance();
        String accessToken = globalDataManager.getAuthToken();
        if (accessToken != null) {
            try {
                obj.put("token", accessToken);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return obj;
    }



    /**
     * Sends phoneNo under the contactNo key, and always sends deviceType "android" regardless of
     * the deviceType field.
     */
    public JSONObject toParamsSocialRegister() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("firstName", firstName);
        jsonObject.put("email", email);
        jsonObject.put("contactNo", phoneNo);
        jsonObject.put("dateOfBirth", dateOfBirth);
        jsonObject.put("gender", gender);
        jsonObject.put("imageUrl", imageUrl);
        jsonObject.put("deviceType", "android");
        // Social fields are added only for a non-empty socialMedia. The id choice uses a
        // case-sensitive suffix test, unlike the case-insensitive match in toParamsSocialLogin.
        // "facebook" adds facebookId, "googleplus" adds googlePlusUserId, and any other value,
        // such as "Facebook", adds only the socialMedia key.
        if (socialMedia != null && !socialMedia.isEmpty()) {
            jsonObject.put("socialMedia", socialMedia);
            if (socialMedia.endsWith("facebook")) {
                jsonObject.put("facebookId", facebookId);
            } else if (socialMedia.endsWith("googleplus")) {
                jsonObject.put("googlePlusUserId", googlePlusUserId);
            }
        }
        return jsonObject;

    }



    // Keys and values are XOR-encoded before being returned.
    public Map<String, String> toSerializableParams() {
        // First builds a plain-text map of a fixed subset of profile fields, then encodes every
        // key and value into a second map. Null fields are still put as entries in fieldsMap. The
        // accessToken entry comes from GlobalDataService rather than this instance's accessToken
        // field.
        Map<String, String> fieldsMap = new HashMap<>();
        Map<String, String> serializableMap = new HashMap<>();
        fieldsMap.put("userId", userId);
        fieldsMap.put("verifiedUser", verifiedUser);
        fieldsMap.put("firstName", firstName);
        fieldsMap.put("middleName", middleName);
        fieldsMap.put("lastName", lastName);
        fieldsMap.put("gender", gender);
        fieldsMap.put("email", email);
        fieldsMap.put("emailValied", emailValied);
        fieldsMap.put("is_admin", is_admin);
        fieldsMap.put("contactNo", contactNo);
        fieldsMap.put("countryISO", countryISO);
        fieldsMap.put("orgISO", orgISO);
        fieldsMap.put("countryCode", countryCode);
        fieldsMap.put("emergencyNo", emergencyNo);
        fieldsMap.put("dateOfBirth", dateOfBirth);
        fieldsMap.put("imageUrl", imageUrl);
        fieldsMap.put("coverUrl", coverUrl);
        // Counts are turned into decimal strings, so an unset count exports "0".
        fieldsMap.put("friendRequestCount", String.valueOf(friendRequestCount));
        fieldsMap.put("mainNotificationCount", String.valueOf(mainNotificationCount));
        fieldsMap.put("accessToken", GlobalDataService.getInstance().getAuthToken());
        fieldsMap.put("status", status);
        fieldsMap.put("maxmind", maxmind);
        fieldsMap.put("countryName", countryName);
        fieldsMap.put("city", city);
        fieldsMap.put("description", description);
        fieldsMap.put("isMobilePrivate", isMobilePrivate);
        fieldsMap.put("isEmailPrivate", isEmailPrivate);
        fieldsMap.put("isdobPrivate", isdobPrivate);
        fieldsMap.put("audioEnable", audioEnable);
        fieldsMap.put("myrefferel", myrefferel);
        fieldsMap.put("privateProfile", privateProfile);
        fieldsMap.put("googlePlusUserId", googlePlusUserId);
        StringXORer xorer = new StringXORer();
        // Keys and values use two different fixed key strings, so decoding needs the matching one
        // for each side. HashMap gives no iteration order, so entries must be looked up by encoded
        // key, not by position. svalue is null for any unset field, and how that is encoded is
        // left to StringXORer.
        for (String skey : fieldsMap.keySet()) {
            String svalue = fieldsMap.get(skey);
            serializableMap.put(xorer.encode(skey, "uPcPTR9l2mo8d"), xorer.encode(svalue, "yt7ub9m5pro"));
        }
        return serializableMap;
    }

    /**
     * Reads and writes the countryName field; there is no separate country field.
     */
    public String getCountry() {
        return countryName;
    }

    public void setCountry(String countryName) {
        this.countryName = countryName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }



    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getIsEmailPrivate() {
        return isEmailPrivate;
    }

    public void setIsEmailPrivate(String isEmailPrivate) {
        this.isEmailPrivate = isEmailPrivate;
    }

    public String getIsdobPrivate() {
        return isdobPrivate;
    }

    public void setIsdobPrivate(String isdobPrivate) {
        this.isdobPrivate = isdobPrivate;
    }

    public int getConnections() {
        return connections;
    }

    public void setConnections(int connections) {
        this.connections = connections;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getCityOfBirth() {
        return cityOfBirth;
    }

    public void setCityOfBirth(String cityOfBirth) {
        this.cityOfBirth = cityOfBirth;
    }

    /**
     * This is the is_admin string exported by toSerializableParams, independent of the isAdmin
     * boolean.
     */
    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getOrgISO() {
        return orgISO;
    }

    public void setOrgISO(String orgISO) {
        this.orgISO = orgISO;
    }

    /**
     * Must be called before toParamsSocialLogin. socialMedia has no getter here and is read only
     * by the two social payload builders.
     */
    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRegistrationDateTime() {
        return registrationDateTime;
    }

    public String getMmCountry() {
        return mmCountry;
    }

    public void setMmCountry(String mmCountry) {
        this.mmCountry = mmCountry;
    }

    public String getMmState() {
        return mmState;
    }

    public void setMmState(String mmState) {
        this.mmState = mmState;
    }

    public String getMmCity() {
        return mmCity;
    }

    public void setMmCity(String mmCity) {
        this.mmCity = mmCity;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getBusinessPageName() {
        return businessPageName;
    }

    public void setBusinessPageName(String businessPageName) {
        this.businessPageName = businessPageName;
    }

    public String getBusinessDPImage() {
        return businessDPImage;
    }

    public void setBusinessDPImage(String businessDPImage) {
        this.businessDPImage = businessDPImage;
    }

    public String getUniversities() {
        return universities;
    }

    public void setUniversities(String universities) {
        this.universities = universities;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * The matching isEmploymentPrivate and isPositionPrivate flags are stored separately, and
     * these getters return the values whatever those flags hold.
     */
    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
