package com.mm.parentconcern.fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.ArrayList;
import org.json.JSONObject;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class NewOtherUserDetailsFragment extends TagsBaseFragment {

    private LinearLayout basicInfoBox,genderBox, userLiveBox,unfriendBox;
    private RelativeLayout connectionTypeBox, userInteractionBox,connectionPendingBox, connectionResponseBox,addConnectionBox;
    private ImageView  userImage, coverImage;
    private TextView userName, userJoin, mutualConnection, totalConnection, mutualInterest, totalInterest, interestBtn;
    public ArrayList<User> userConnectionList;
    private String otherUserId;
    private String askRelationName = "";
    private RelativeLayout chatBtn, audioCallBtn, videoCallBtn;
    private TextView askRequest;
    private User user;
    private String publicRequester = null;
    private String publicRequestType = null;
    private TextView userEducation, cityOfBirth, maritalStatus, birthday, profession;
    private TextView userPhoneNumber, userEmail;
    private LinearLayout educationBox, cityOfBirthBox, maritalStatusBox, employmentBox, phoneNumberBox, emailBox, birthDayBox;
    private ArrayList<String> interestList;
    private View privateUserView,publicUserView;
    private TextView userLive, live;
    private LinearLayout liveBox;
    private TextView interestSeeAllBtn;
    private int relation = 0;
    private final ArrayList<String> showInterestList = new ArrayList<>();
    private TextView userGender, gender;
    private LinearLayout userGenderBox;
    private TextView userInterest;

    /**
     * Asks the server for this profile on behalf of the signed-in user. Both ids go out in the
     * encoded form from GlobalDataService: the other user's id is encoded here, while the own id
     * is fetched already encoded. The reply is handled by fetchUserDetails.
     */
    private void showUserDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            // This local shadows the field. The field keeps the plain id, and only the encoded
            // copy goes into the request body.
            String otherUserId = GlobalDataService.getInstance().encUserId(this.otherUserId);
            jsonObject.put("userId", myUserId);
            jsonObject.put("relativeId", otherUserId);
            phpApiRequest.request(getActivity(), jsonObject, fetchUserDetails, "LYKUser/fetchUserProfileDetails", "fthsrrflDtis");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the profile screen from the user. A private profile value of "1" selects the private
     * layout and feed; any other value selects the public layout with the detailed fields. Any
     * exception, including a null user or a non-numeric user id, is logged and stops the rest of
     * the fill part way.
     */
    private void showDetails(){
        try {
            // If getPrivateProfile() returns null, this throws and the whole fill is abandoned by
            // the outer catch.
            if (user.getPrivateProfile().equalsIgnoreCase("1")){
                publicUserView.setVisibility(View.GONE);
                privateUserView.setVisibility(View.VISIBLE);
                showPrivateProfileView();
                getPrivateUserFeed();
                String image = user.getImageUrl();
                String regDate = user.getRegistrationDateTime();
                publicRequester = user.getPublicRequester();
                publicRequestType = user.getPublicRequestType();
                // The numeric id seeds the fallback avatar. A non-numeric id throws here, before
                // any text is set.
                int userId = Integer.parseInt(user.getUserId());
                if (image != null && image.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(image).thumbnail(0.5f).error(Glide.with(userImage).load(R.drawable.gray_user)).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no http image URL, a placeholder is picked from the user id. The same
                    // user therefore gets the same placeholder each time, as far as
                    // getRandomProfileImage is deterministic.
                    int resId = Utils.getRandomProfileImage(getActivity(), userId);
                    userImage.setImageResource(resId);
                }

                String userNameText = user.getFirstNameEllipsize();
                // The ellipsized name is written back into the user, so later reads of
                // getFirstName see the shortened form.
                user.setFirstName(userNameText);
                if (userNameText != null) userName.setText(userNameText);

                String cover = user.getCoverUrl();
                if (cover != null && cover.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(cover).thumbnail(0.5f).into(coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first four characters of the registration value are shown, read as the
                // year. Values of four characters or fewer leave the label unchanged in this
                // branch. The public branch hides the label instead.
                if (regDate != null && regDate.length() > 4) {
                    String getRegYear = regDate.substring(0, 4);
                    String regYear = "Joined LYK since " + getRegYear;
                    userJoin.setText(regYear);
                }


                // an existing relation locks the connection type box
                String relationText = user.getRelation();
                Log.d("BBBB3434", relationText + "");
                if (relationText != null) {
                    // Removing the listener stops the user from picking a new connection type
                    // while a relation exists. Without a relation the picker listener is attached
                    // again.
                    connectionTypeBox.setOnClickListener(null);
                    if (relationText.equalsIgnoreCase("Family")) {
                        relationType("family");
                        askRelationName = "Family";
                        changeFamilyBox(false);

                    } else if (relationText.equalsIgnoreCase("Close")) {
                        // For both Close and Likeminded, close type "0" selects the private
                        // variant. Any other non-null value selects the regular one.
                        String private_close_type = user.getCloseType();
                        if (private_close_type != null) {
                            if (private_close_type.equals("0")) {
                                relationType("closePrivate");
                                askRelationName = "Close private";
                                changePrivateBox(false);

                            } else {
                                relationType("close");
                                askRelationName = "Close";
                                changeCloseBox(false);

                            }
                        }

                    } else if (relationText.equalsIgnoreCase("Likeminded")) {
                        String private_likeminded_type = user.getCloseType();
                        if (private_likeminded_type != null) {
                            if (private_likeminded_type.equals("0")) {
                                relationType("likemindedPrivate");
                                askRelationName = "Likeminded private";
                                changeLikemindedPrivateBox(false);

                            } else {
                                relationType("likeminded");
                                askRelationName = "Likeminded";
                                changeLikemindedBox(false);
                            }
                        }
                    }
                } else connectionTypeBox.setOnClickListener(connectionTypeBoxListener);
                boolean hasSentRequest = user.isHasSentRequest();
                boolean isFriend = user.isFriend();

                // A request already sent by this user takes precedence over friend status, so only
                // the pending box shows in that case.
                if (!user.isAlreadySend()) {
                    if (isFriend) {
                        unfriendBox.setVisibility(View.VISIBLE);
                        userInteractionBox.setVisibility(View.VISIBLE);
                        connectionResponseBox.setVisibility(View.GONE);
                        addConnectionBox.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.VISIBLE);
                        audioCallBtn.setVisibility(View.VISIBLE);
                        videoCallBtn.setVisibility(View.VISIBLE);
                    } else {
                        unfriendBox.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.GONE);
                        audioCallBtn.setVisibility(View.GONE);
                        videoCallBtn.setVisibility(View.GONE);
                        if (hasSentRequest) {
                            connectionResponseBox.setVisibility(View.VISIBLE);
                            addConnectionBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                            // Example: for the name "Ann" and the relation "Close", the text reads
                            // "Ann wants to connect", a newline, then "with you as Close.".
                            // Because boldStr is the same prefix without the relation, the bold
                            // span covers only "Close.".
                            String askRequestText = userNameText + " wants to connect" + "\n" + "with you as " + askRelationName + ".";
                            String boldStr = userNameText + " wants to connect" + "\n" + "with you as ";

                            StyleSpan wantConnect = new StyleSpan(Typeface.BOLD);
                            Spannable spannablewantConnect = new SpannableString(askRequestText);
                            // The black colour spans the whole text, and the bold span then starts
                            // exactly where boldStr ends. Both strings must keep the same prefix
                            // wording, or the bold range will shift.
                            spannablewantConnect.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
                                    askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannablewantConnect.setSpan(wantConnect, boldStr.length(),
                                    askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            askRequest.setText(spannablewantConnect);
                            askRequest.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            addConnectionBox.setVisibility(View.VISIBLE);
                            connectionResponseBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                        }
                    }
                } else {
                    connectionPendingBox.setVisibility(View.VISIBLE);
                    connectionResponseBox.setVisibility(View.GONE);
                    userInteractionBox.setVisibility(View.GONE);
                    addConnectionBox.setVisibility(View.GONE);
                }

                int totalConn = user.getConnections();
                String totalConnectionStr = Utils.getConnectionCount(totalConn);
                totalConnection.setText(totalConnectionStr);


                int mutualCount = user.getMutualConnectionCount();
                String mutualCountStr1 = Utils.getMutualConnection(mutualCount);
                String mutualCountStr = "(" + mutualCountStr1 + ")";
                mutualConnection.setText(mutualCountStr);


                int mutualInterestCount = user.getMutualInterestCount();
                String mutualInterestCountStr = Utils.getMutualConnection(mutualInterestCount);
                mutualInterest.setText(mutualInterestCountStr);


                int totalInterestCount = user.getTotalInterest();
                String totalInterestCountStr = Utils.getInterestCount(totalInterestCount);
                totalInterest.setText(totalInterestCountStr);


                interestBtn.setText(totalInterestCountStr);
                // onResume is called directly here, after the private fields are filled. It
                // re-runs whatever the fragment does on resume with the new data.
                onResume();
            } else {

                privateUserView.setVisibility(View.GONE);
                publicUserView.setVisibility(View.VISIBLE);
                showPublicProfileView();
                // In the public branch onResume runs before the profile fields below are set.
                onResume();

                //show user basic data
                String image = user.getImageUrl();
                String regDate = user.getRegistrationDateTime();
                publicRequester = user.getPublicRequester();
                publicRequestType = user.getPublicRequestType();
                // The same numeric id rule applies as in the private branch: a non-numeric id
                // aborts the fill from here on.
                int userId = Integer.parseInt(user.getUserId());
                if (image != null && image.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(image).thumbnail(0.5f).error(Glide.with(userImage).load(R.drawable.gray_user)).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int resId = Utils.getRandomProfileImage(getActivity(), userId);
                    userImage.setImageResource(resId);
                }
                String userNameText = user.getFirstNameEllipsize();
                user.setFirstName(userNameText);
                if (userNameText != null) userName.setText(userNameText);
                String cover = user.getCoverUrl();
                if (cover != null && cover.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(cover).thumbnail(0.5f).into(coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (regDate != null && regDate.length() > 4) {
                    String getRegYear = regDate.substring(0, 4);
                    String regYear = "Joined LYK since " + getRegYear;
                    userJoin.setText(regYear);
                    userJoin.setVisibility(View.VISIBLE);

                } else userJoin.setVisibility(View.GONE);

                // The connection type listener is left untouched in the public branch. Only the
                // relation boxes and askRelationName are updated.
                String relationText = user.getRelation();
                if (relationText != null) {
                    if (relationText.equalsIgnoreCase("Family")) {
                        relationType("family");
                        askRelationName = "Family";
                        changeFamilyBox(false);
                    } else if (relationText.equalsIgnoreCase("Close")) {
                        String private_close_type = user.getCloseType();
                        if (private_close_type != null) {
                            if (private_close_type.equals("0")) {
                                relationType("closePrivate");
                                askRelationName = "Close private";
                                changePrivateBox(false);
                            } else {
                                relationType("close");
                                askRelationName = "Close";
                                changeCloseBox(false);
                            }
                        }
                    } else if (relationText.equalsIgnoreCase("Likeminded")) {
                        String private_likeminded_type = user.getCloseType();
                        if (private_likeminded_type != null) {
                            if (private_likeminded_type.equals("0")) {
                                relationType("likemindedPrivate");
                                askRelationName = "Likeminded private";
                                changeLikemindedPrivateBox(false);
                            } else {
                                relationType("likeminded");
                                askRelationName = "Likeminded";
                                changeLikemindedBox(false);
                            }
                        }
                    }
                }
                boolean hasSentRequest = user.isHasSentRequest();
                boolean isFriend = user.isFriend();

                if (!user.isAlreadySend()) {
                    if (isFriend) {
                        unfriendBox.setVisibility(View.VISIBLE);
                        userInteractionBox.setVisibility(View.VISIBLE);
                        connectionResponseBox.setVisibility(View.GONE);
                        addConnectionBox.setVisibility(View.GONE);
                    } else {
                        unfriendBox.setVisibility(View.GONE);
                        if (hasSentRequest) {
                            connectionResponseBox.setVisibility(View.VISIBLE);
                            addConnectionBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                            String askRequestText = userNameText + " wants to connect" + "\n" + "with you as " + askRelationName + ".";
                            String boldStr = userNameText + " wants to connect" + "\n" + "with you as ";
                            StyleSpan wantConnect = new StyleSpan(Typeface.BOLD);
                            Spannable spannablewantConnect = new SpannableString(askRequestText);
                            spannablewantConnect.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannablewantConnect.setSpan(wantConnect, boldStr.length(), askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            askRequest.setText(spannablewantConnect);
                            askRequest.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            addConnectionBox.setVisibility(View.VISIBLE);
                            connectionResponseBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                        }
                    }
                } else {
                    connectionPendingBox.setVisibility(View.VISIBLE);
                    connectionResponseBox.setVisibility(View.GONE);
                    userInteractionBox.setVisibility(View.GONE);
                    addConnectionBox.setVisibility(View.GONE);
                }

                int totalConn = user.getConnections();
                String totalConnectionStr = Utils.getConnectionCount(totalConn);
                totalConnection.setText(totalConnectionStr);


                int mutualCount = user.getMutualConnectionCount();
                String mutualCountStr1 = Utils.getMutualConnection(mutualCount);
                String mutualCountStr = "(" + mutualCountStr1 + ")";
                mutualConnection.setText(mutualCountStr);


                int mutualInterestCount = user.getMutualInterestCount();
                String mutualInterestCountStr = Utils.getMutualConnection(mutualInterestCount);
                mutualInterest.setText(mutualInterestCountStr);

                int totalInterestCount = user.getTotalInterest();
                // The "see all" link appears only when at least one interest exists.
                if (totalInterestCount>0)interestSeeAllBtn.setVisibility(View.VISIBLE);
                else interestSeeAllBtn.setVisibility(View.GONE);
                String totalInterestCountStr = Utils.getInterestCount(totalInterestCount);
                // Example: 5 interests with 2 in common give the total text followed by " (" plus
                // the mutual text and ")". With no mutual interests only the total is shown.
                if (mutualInterestCount >0) {
                    totalInterestCountStr = totalInterestCountStr + " (" + Utils.getMutualInterestCount(mutualInterestCount) + ")";
                }
                totalInterest.setText(totalInterestCountStr);
                interestBtn.setText(totalInterestCountStr);

                String date = user.getDateOfBirth();
                String user_gender = user.getGender();

                // Gender is hidden in both places when it is null or empty.
                if (user_gender != null && !user_gender.isEmpty()) {
                    gender.setText(user_gender);
                    userGender.setText(user_gender);
                } else {
                    genderBox.setVisibility(View.GONE);
                    userGenderBox.setVisibility(View.GONE);
                }
                // city of living

                String cityOfLiving = user.getCityYouLive();

                // check privacy
                String isCityLivePrivate = user.getIsCityYouLivePrivate();

                // For a private or missing city, the box is hidden and the text is also set to
                // "Private". Anything that later shows the box again will then display "Private"
                // rather than a stale city.
                if (cityOfLiving != null && !cityOfLiving.isEmpty()) {
                    if (isCityLivePrivate != null && isCityLivePrivate.equalsIgnoreCase("1")) {
                        userLiveBox.setVisibility(View.GONE);
                        liveBox.setVisibility(View.GONE);
                        userLive.setText("Private");
                        live.setText("Private");
                    } else {
                        userLive.setText(cityOfLiving);
                        live.setText(cityOfLiving);
                    }
                } else {
                    userLiveBox.setVisibility(View.GONE);
                    liveBox.setVisibility(View.GONE);
                    userLive.setText("Private");
                    live.setText("Private");
                }


                // basic info box shows when gender or city is visible
                if (genderBox.getVisibility() == View.VISIBLE || userLiveBox.getVisibility() == View.VISIBLE)
                    basicInfoBox.setVisibility(View.VISIBLE);


                // city of birth
                String city_of_birth = user.getCityOfBirth();
                // check privacy
                String iscobPrivate = user.getIscobPrivate();

                // City of birth, marital status and the other fields below follow the same rule:
                // when the value is empty or its private flag is "1", the row is hidden and its
                // text becomes "Private".
                if (city_of_birth != null && !city_of_birth.isEmpty()) {
                    if (iscobPrivate != null && iscobPrivate.equalsIgnoreCase("1")) {
                        cityOfBirthBox.setVisibility(View.GONE);
                        city_of_birth = "Private";
                    }
                    cityOfBirth.setText(city_of_birth);
                } else {
                    cityOfBirthBox.setVisibility(View.GONE);
                    cityOfBirth.setText("Private");
                }

                // marital status
                String marital_status = user.getMaritalStatus();
                // check privacy
                String isMaritalStatusPrivate = user.getIsMaritalStatusPrivate();
                if (marital_status != null && !marital_status.isEmpty()) {
                    if (isMaritalStatusPrivate != null && isMaritalStatusPrivate.equalsIgnoreCase("1")) {
                        maritalStatusBox.setVisibility(View.GONE);
                        marital_status = "Private";
                    }
                    maritalStatus.setText(marital_status);
                } else {
                    maritalStatusBox.setVisibility(View.GONE);
                    maritalStatus.setText("Private");
                }

                // set profession
                String employee = user.getProfession();

                if (employee != null && !employee.isEmpty()) {
                    profession.setText(employee);
                } else employmentBox.setVisibility(View.GONE);

                // set interested (dynamic)
                interestList = user.getInterested();
                showInterestList(false);

                String isEmailPrivate = user.getIsEmailPrivate();
                String isMobilePrivate = user.getIsMobilePrivate();
                String isdobPrivate = user.getIsdobPrivate();

                //set birthday, then email and phone number if connected
                String userEmailStr = user.getEmail();
                // The birthday shows only when the formatted day string is longer than 6
                // characters and the part from index 6 on, once trimmed, is exactly four digits
                // above 1899. Every other case hides the row. A non-numeric four-character year
                // throws from parseInt and ends the fill.
                if (date != null) {
                    String checkDate = Utils.getBirthDateDay(date);
                    if (checkDate != null && checkDate.length() > 6) {
                        checkDate.substring(0, 6);
                        String checkYear = checkDate.substring(6);
                        checkYear = checkYear.trim();
                        if (checkYear.length() == 4) {
                            if (Integer.parseInt(checkYear) > 1899) {
                                if (isdobPrivate != null && isdobPrivate.equalsIgnoreCase("1")) {
                                    birthDayBox.setVisibility(View.GONE);
                                    birthday.setText("Private");
                                } else birthday.setText(date);
                            } else {
                                birthDayBox.setVisibility(View.GONE);
                                birthday.setText("Private");
                            }

                        } else {
                            birthDayBox.setVisibility(View.GONE);
                            birthday.setText("Private");
                        }
                    } else {
                        birthDayBox.setVisibility(View.GONE);
                        birthday.setText("Private");

                    }
                } else {
                    birthDayBox.setVisibility(View.GONE);
                    birthday.setText("Private");
                }

                // Email and phone are shown only to friends. Non-friends always get both rows
                // hidden, whatever the privacy flags say.
                if (user.isFriend()) {
                    if (userEmailStr != null && !userEmailStr.isEmpty()) {
                        if (isEmailPrivate != null && isEmailPrivate.equalsIgnoreCase("1")) {
                            emailBox.setVisibility(View.GONE);
                            userEmail.setText("Private");
                        } else {
                            userEmail.setText(userEmailStr);
                        }
                    } else {
                        emailBox.setVisibility(View.GONE);
                        userEmail.setText("Private");
                    }

                    String userPhoneNumberStr = user.getContactNo();
                    String userPhoneCode = user.getCountryCode();
                    // A country code that already starts with "+" is used as is. Otherwise a "+"
                    // is added, so for example code "91" and number "12345" display as
                    // "+91-12345". A null code hides the row.
                    if (userPhoneCode != null && userPhoneCode.startsWith("+")) {
                        if (userPhoneNumberStr != null) {
                            if (isMobilePrivate != null && isMobilePrivate.equalsIgnoreCase("1")) {
                                phoneNumberBox.setVisibility(View.GONE);
                                userPhoneNumber.setText("Private");
                            } else {
                                userPhoneNumber.setText(userPhoneCode + "-" + userPhoneNumberStr);
                            }
                        } else {
                            phoneNumberBox.setVisibility(View.GONE);
                            userPhoneNumber.setText("Private");
                        }
                    } else {
                        if (userPhoneNumberStr != null && userPhoneCode != null) {
                            if (isMobilePrivate != null && isMobilePrivate.equalsIgnoreCase("1")) {
                                phoneNumberBox.setVisibility(View.GONE);
                                userPhoneNumber.setText("Private");
                            } else {
                                userPhoneNumber.setText("+" + userPhoneCode + "-" + userPhoneNumberStr);
                            }
                        } else {
                            phoneNumberBox.setVisibility(View.GONE);
                            userPhoneNumber.setText("Private");
                        }
                    }
                } else {
                    phoneNumberBox.setVisibility(View.GONE);
                    emailBox.setVisibility(View.GONE);
                    userPhoneNumber.setText("Private");
                    userEmail.setText("Private");
                }
                // set education data

                String education = user.getUniversities();
                if (education != null && !education.isEmpty()) {
                    // This turns the literal two-character backslash-n sequence into a real
                    // newline, so stored multi-line education text displays on separate lines.
                    education = education.replace("\\n","\n");
                    userEducation.setText(education);
                } else educationBox.setVisibility(View.GONE);

                //set dynamic interest
                if (interestList.size() > 0) {
                    // Example: ["Art", "Music"] builds "Art, Music, ". The trim gives "Art,
                    // Music," and dropping the last character gives "Art, Music". An empty list
                    // leaves the label unchanged.
                    String interest = "";
                    for (String i : interestList) {
                        interest += i + ", ";
                    }
                    interest = interest.trim();
                    interest = interest.substring(0, interest.length() - 1);
                    userInterest.setText(interest);
                }
                showInterestAdapter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the connection at the given index in the given image view. The index must lie within
     * userConnectionList; an out-of-range index or a non-numeric id is caught and logged, leaving
     * the view visible but without a new image.
     */
    private void showMember(ImageView profileImage, int index) {
        try {
            profileImage.setVisibility(View.VISIBLE);
            String image = userConnectionList.get(index).getImageUrl();
            String userId = userConnectionList.get(index).getUserId();
            if (image != null && image.startsWith("http")) {
                // Remote avatars are cropped to a circle and cross-faded in over 500 ms.
                Glide.with(getActivity())
                        .load(image)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(profileImage);
            } else if (userId != null) {
                int userIndex = Integer.parseInt(userId);
                int resId = Utils.getRandomProfileImage(getActivity(), userIndex);
                profileImage.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
