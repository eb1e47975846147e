/*
 * Carries one status update to be shared: the owner's id, the status text and a name, plus the
 * users it is shared with. shareParams encodes the owner id through GlobalDataService and embeds
 * the array from fetchShareUserArray. setSharedWithUser must be called first, or the shareWithUser
 * array is empty.
 */
package com.mm.parentconcern.model;

import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {

    private String userStatus;
    private String userId;
    private String name;

    public UserStatus(String userId, String userStatus, String name) {
        this.userId = userId;
        this.userStatus = userStatus;
        this.name = name;
    }

    public void setSharedWithUser(List<User> sharedWithUser) {
        this.sharedWithUser = sharedWithUser;
    }

    private List<User> sharedWithUser;

    /**
     * Encodes each recipient's id and keeps only the first occurrence of each encoded id, in list
     * order; for ids A, B, A the array holds two entries. A null or empty list gives an empty
     * array.
     */
    public JSONArray fetchShareUserArray() {
        List<String> idSet = new ArrayList<>();
        if (sharedWithUser != null && !sharedWithUser.isEmpty()) {
            for (User user : sharedWithUser) {
                String encId = GlobalDataService.getInstance().encUserId(user.getUserId());
                if (!idSet.contains(encId))
                    idSet.add(encId);
            }
        }
        return new JSONArray(idSet);
    }

    public JSONObject shareParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", GlobalDataService.getInstance().encUserId(userId));
        jsonObject.put("userStatus", userStatus);
        jsonObject.put("shareWithUser", fetchShareUserArray());
        return jsonObject;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
