/*
 * Builds the rows of the navigation drawer in TagsActivity from a fixed array of titles. Position
 * 0 is a profile header showing the current user's name, email, avatar and cover. Position 1
 * becomes an email-verify row when the titles contain "Email Verify", and every other position is
 * a plain row whose icon is picked by matching its title. The current user comes from
 * GlobalDataService and is loaded from storage and cached there when missing. Clicks close the
 * drawer through the activity and then open the profile, hide the email prompt or push
 * MyProfileAboutMeFragment through pushFragments.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.MyProfileAboutMeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawerArrayAdapter extends ArrayAdapter<Object> {
    private TagsActivity context;
    private String[] titles;
    private int layoutResourceId = R.layout.drawer_listview_item_row;
    private ArrayList<String> icons;


    public DrawerArrayAdapter(TagsActivity context, String[] titles, ArrayList<String> icons) {
        // Passing titles to the superclass makes the adapter's count equal its length, so each
        // position given to getView indexes titles directly.
        super(context, R.layout.drawer_listview_item_row, titles);
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }

    /**
     * Only position 1 can qualify, and the test is only that "Email Verify" appears somewhere in
     * titles. With titles Profile, Email Verify, Settings it is true at 1 and false elsewhere, so
     * the entry has to sit at index 1 for the email layout to match its title.
     */
    private boolean isEmailVerifiedVisible(int position) {
        if (position == 1 ) {
            try{
                if (Arrays.asList(titles).indexOf("Email Verify") >= 0) {
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is replaced in each branch below, so every call inflates a fresh row, and
        // the three layouts are never mixed when the list recycles views.
        View row = convertView;
        TextView txtTitle;
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // When the singleton has no user, it is read back with deSerializeCurrentUser and
            // stored, so later rows in the same pass find it cached; the result can still be null,
            // and the user-dependent steps check for that.
            User user = GlobalDataService.getInstance().getCurrentUser();
            if (user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(context);
                GlobalDataService.getInstance().setCurrentUser(user);
            }
            ImageView imgIcon = null;
            String imageUrl = null;
            String coverUrl = null;
            ImageView coverImage = null;
            if(user != null){
                imageUrl = user.getImageUrl();
                coverUrl = user.getCoverUrl();
            }
            
            // The layout is chosen by position: profile header, email-verify row or the generic
            // item row.
            if (position == 0) {
                row = inflater.inflate(R.layout.drawer_profile_list_item_row, parent, false);
            } else if(isEmailVerifiedVisible(position)) {
                row = inflater.inflate(R.layout.drawer_valid_email_item_row, parent, false);
            } else {
                 row = inflater.inflate(R.layout.drawer_listview_item_row, parent, false);
            }

            if (position == 0) {
                imgIcon = (ImageView) row.findViewById(R.id.imageViewIcon);
                coverImage = (ImageView) row.findViewById(R.id.coverImage);
            } else if(isEmailVerifiedVisible(position)) {
                // the email verify row has no icon
            } else {
                imgIcon = (ImageView) row.findViewById(R.id.imageViewIcon);
            }

            // textViewName and myStatus are looked up in every layout; on the header, textViewName
            // is overwritten with the user's name further down.
            txtTitle = (TextView) row.findViewById(R.id.textViewName);
            TextView myStatus = (TextView) row.findViewById(R.id.myStatus);

            txtTitle.setTypeface(Font.TYPEFACE.SourceSansRegular(context));

            // "Profile" sets no icon here because its avatar is loaded further down. Titles
            // without a case, such as "Email Verify", keep the layout's own icon, so the email
            // row, whose imgIcon stays null, never reaches setImageResource.
            switch (titles[position]){
                case "Profile":
                    break;
                case "My Contests & Promotions":
                case "Contests & Promotions":
                    imgIcon.setImageResource(R.drawable.ic_contest);
                    break;
                case "LYK Theatre":
                    imgIcon.setImageResource(R.drawable.ic_thetre);
                    break;
                case "LYK Wallet":
                    imgIcon.setImageResource(R.drawable.ic_wallet_point);
                    break;
                case "My Referral":
                    imgIcon.setImageResource(R.drawable.ic_my_refferal);
                    break;
                case "Promotions":
                case "LYK Promotions":
                    imgIcon.setImageResource(R.drawable.ic_promotion);
                    break;
                case "Settings":
                    imgIcon.setImageResource(R.drawable.ic_settings);
                    break;
                case "Event Calendar":
                    imgIcon.setImageResource(R.drawable.ic_event_calender);
                    break;
                case "Followed Business Pages":
                case "Business Pages":
                    imgIcon.setImageResource(R.drawable.ic_business_page);
                    break;
                case "Sign Out":
                    imgIcon.setImageResource(R.drawable.ic_sign_out);
                    break;
            }

            txtTitle.setText(titles[position]);
            // The header's close box only closes the drawer, while the profile area and the cover
            // image both close it and then open the user's profile.
            if (position == 0 && user != null) {
                TextView nameTxt = (TextView) row.findViewById(R.id.textViewName);
                nameTxt.setText(user.getFirstNameEllipsize());

                TextView emailTxt = (TextView) row.findViewById(R.id.emailTextView);
                emailTxt.setTypeface(Font.TYPEFACE.SourceSansRegular(context));
                myStatus.setTypeface(Font.TYPEFACE.SourceSansRegular(context));

                emailTxt.setText(user.getEmail());
                try {
                    RelativeLayout closeBtnBox = (RelativeLayout) row.findViewById(R.id.closeBtnBox);
                    closeBtnBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (context != null) {
                                    context.closeDrawer();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    LinearLayout profileMenu = (LinearLayout) row.findViewById(R.id.profile);
                    profileMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (context != null) {
                                    context.closeDrawer();
                                    context.showMyProfile();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (context != null) {
                                    context.closeDrawer();
                                    context.showMyProfile();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(user != null && position == 0) {
                // 1 is used when the user has no id, so Utils.getRandomProfileImage still receives
                // an int and a fallback drawable is ready for every branch below; a non-numeric id
                // throws here, and the outer catch ends the bind.
                int userId = 1;
                if(user.getUserId() != null) {
                    userId = Integer.parseInt(user.getUserId());
                }
                int randomProfileImage = Utils.getRandomProfileImage(getContext(), userId);

                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    try{
                        // Only URLs that start with "http" are loaded through Glide with a circle
                        // crop; any other non-empty value falls back to the drawable. The cover is
                        // loaded only inside this branch, so a user with an http cover but a
                        // non-http avatar gets no cover image.
                        if(imageUrl.startsWith("http")) {
                            Glide.with(getContext())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(imgIcon);
                            if (coverImage != null && coverUrl != null && coverUrl.startsWith("http")) {
                                Glide.with(getContext())
                                        .load(coverUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(coverImage);
                            }
                        } else {
                            imgIcon.setImageResource(randomProfileImage);
                        }
                    } catch (Exception e) {
                        // If a Glide call throws, the avatar falls back to the same drawable, and
                        // the cover keeps whatever the layout shows.
                        e.printStackTrace();
                        imgIcon.setImageResource(randomProfileImage);
                    }

                } else {
                    imgIcon.setImageResource(randomProfileImage);
                }
            }

            if(isEmailVerifiedVisible(position)) {
                ImageView emailCloseBtn = (ImageView) row.findViewById(R.id.emailCloseBtn);
                RelativeLayout verifyBox = (RelativeLayout) row.findViewById(R.id.verifyBox);
                emailCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The flag is cleared in GlobalDataService before the activity's
                            // showHideEmailVerification is called, so that call already reads the
                            // new value.
                            GlobalDataService.getInstance().setEmailVerifyVisibility(false);
                            context.showHideEmailVerification();
                            if (context != null) {
                                context.closeDrawer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                verifyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The popup flag is set on the fragment before it is pushed; shouldAdd
                            // is true, so the replace goes onto the back stack and Back returns to
                            // the screen that was showing.
                            MyProfileAboutMeFragment aboutMeFragment = new MyProfileAboutMeFragment();
                            aboutMeFragment.showEmailVerifyPopup(true);
                            pushFragments(aboutMeFragment, false, true, null);
                            if (context != null) {
                                context.closeDrawer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown before a layout is inflated, the convertView passed in is
        // returned unchanged.
        return row;
    }


    /** Handle fragments. **/
    public void pushFragments(Fragment fragment,
                              boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Replaces whatever fills R.id.realtabcontent with the fragment under the given tag. With
        // shouldAdd, the transaction joins the back stack under "tagActivityStack". Without it,
        // every back-stack entry is popped first, so with two stacked screens and shouldAdd false,
        // both are removed and the new fragment is left with nothing beneath it.
        FragmentManager fManager = context.getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
}
