/*
 * Shows the detail screen for one web series: it inflates the layout, locks the activity to
 * portrait, binds the views, wires the click listeners, attaches adapters to four lists and fills
 * the name and cover image from the WebSeries object. The caller must hand that object in through
 * setWebSeriesDetails before the view is created, because setDetails reads it only once, during
 * onCreateView. Three tab buttons switch between the episodes, info and more-like-this panels. Two
 * full-screen popups, rating and wallet balance, are kept in fields so their listeners can dismiss
 * them. Tapping the top box passes the same series to WebSeriesVideoFragment through
 * pushFragments.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesInfoCastAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesInfoCreatorAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesNewAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesDetailsMoreLikeThisAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.WebSeries;

/**
 * hideSoftKeyBoard, called by most listeners here, is not declared in this class and is inherited
 * through TagsBaseFragment.
 */
public class WebSeriesDetailsFragment extends TagsBaseFragment {

    /**
     * Root of the inflated layout; every findViewById in onCreateView runs against it, and it is
     * the view returned to the framework.
     */
    private View mView;
    private RelativeLayout episodesBtn, infoBtn, moreLikeThisBtn, episodesView, infoView, moreLikeThisView;
    private TextView episodesText, infoText, moreLikeThisText, seasonNumber, name, type, audioLanguage, subscribeToWatchBtn,
            averageRating, totalRatingCount, likes, comments, shares;
    private View episodesLine, infoLine, moreLikeThisLine;
    private RecyclerView episodesRv, episodesInfoCastRv, episodesInfoCreatorRv, moreLikeThisRv;
    private EpisodesNewAdapter episodesAdapter;
    private LinearLayoutManager episodeManager, episodeInfoCastManager, episodeInfoCreatorManager;
    private EpisodesInfoCastAdapter infoCastAdapter;
    private EpisodesInfoCreatorAdapter infoCreatorAdapter;
    private GridLayoutManager moreLikeThisManager;
    private MoviesDetailsMoreLikeThisAdapter moreLikeThisAdapter;
    private AppCompatRatingBar rating;
    private EditText reviewEt;
    private LinearLayout submitBtn;
    /**
     * Null until the rating popup is first opened. Each open replaces it with a new window, so the
     * dismiss listeners always act on the latest one and check for null first.
     */
    private PopupWindow openRatingPopup;
    private LinearLayout likeImageBox, commentBox, shareBox;
    private LikeButton likeImage;
    private ImageView backArrow, image;
    private LinearLayout ratingBtn;
    private RelativeLayout ratingView;
    /**
     * Same lifecycle as openRatingPopup, but for the wallet balance popup: null until the first
     * open, replaced on every open.
     */
    private PopupWindow openWalletBalancePopup;
    private RelativeLayout topBox;
    /**
     * Set only by setWebSeriesDetails. When it is null, setDetails fills nothing, and the top box
     * passes null on to the video fragment.
     */
    private WebSeries webSeries;
    /**
     * protocol and imageUrl are copied from webSeries in setDetails; imageUrl is the source Glide
     * loads into the cover image.
     */
    String protocol = null;
    String imageUrl = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mView = layoutInflater.inflate(R.layout.fragment_web_series_details, container, false);
        // The orientation is requested on the host activity, not on this fragment alone, so it
        // stays in force after navigating away until something else changes it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backArrow = mView.findViewById(R.id.backArrow);
        ratingBtn = mView.findViewById(R.id.ratingBtn);
        episodesBtn = mView.findViewById(R.id.episodesBtn);
        episodesView = mView.findViewById(R.id.episodesView);
        infoBtn = mView.findViewById(R.id.infoBtn);
        infoView = mView.findViewById(R.id.infoView);
        moreLikeThisBtn = mView.findViewById(R.id.moreLikeThisBtn);
        moreLikeThisView = mView.findViewById(R.id.moreLikeThisView);
        episodesText = mView.findViewById(R.id.episodesText);
        infoText = mView.findViewById(R.id.infoText);
        moreLikeThisText = mView.findViewById(R.id.moreLikeThisText);
        episodesLine = mView.findViewById(R.id.episodesLine);
        infoLine = mView.findViewById(R.id.infoLine);
        moreLikeThisLine = mView.findViewById(R.id.moreLikeThisLine);
        seasonNumber = mView.findViewById(R.id.seasonNumber);
        episodesRv = mView.findViewById(R.id.episodesRv);
        episodesInfoCastRv = mView.findViewById(R.id.episodesInfoCastRv);
        episodesInfoCreatorRv = mView.findViewById(R.id.episodesInfoCreatorRv);
        moreLikeThisRv = mView.findViewById(R.id.moreLikeThisRv);
        name = mView.findViewById(R.id.name);
        type = mView.findViewById(R.id.type);
        audioLanguage = mView.findViewById(R.id.audioLanguage);
        subscribeToWatchBtn = mView.findViewById(R.id.subscribeToWatchBtn);
        averageRating = mView.findViewById(R.id.averageRating);
        totalRatingCount = mView.findViewById(R.id.totalRatingCount);
        likes = mView.findViewById(R.id.likes);
        comments = mView.findViewById(R.id.comments);
        shares = mView.findViewById(R.id.shares);
        likeImageBox = mView.findViewById(R.id.likeImageBox);
        commentBox = mView.findViewById(R.id.commentBox);
        shareBox = mView.findViewById(R.id.shareBox);
        likeImage = mView.findViewById(R.id.likeImage);
        image = mView.findViewById(R.id.image);
        topBox = mView.findViewById(R.id.topBox);

        // These listeners are instance fields, so their initialisers run when the fragment is
        // constructed and they are non-null here.
        episodesBtn.setOnClickListener(episodesBtnListener);
        infoBtn.setOnClickListener(infoBtnListener);
        moreLikeThisBtn.setOnClickListener(moreLikeThisBtnListener);
        backArrow.setOnClickListener(backArrowClickListener);
        ratingBtn.setOnClickListener(ratingBtnListener);
        subscribeToWatchBtn.setOnClickListener(subscribeToWatchBtnListener);
        topBox.setOnClickListener(topBoxClickListener);
        // Each setup helper catches its own exceptions, so a failure in one list does not stop the
        // later lists or setDetails from running. setDetails comes last and binds the series data.
        setEpisodeAdapter();
        setEpisodeInfoCastAdapter();
        setEpisodeInfoCreatorAdapter();
        setMoreLikeThisAdapter();
        setDetails();

        return mView;
    }

    /**
     * Opens the wallet balance popup; any exception it lets escape is printed and the tap
     * otherwise does nothing.
     */
    View.OnClickListener subscribeToWatchBtnListener = new View.OnClickListener()  {
        @Override
        public void onClick(View view) {
            try {
                openWalletBalancePopup();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a new video fragment, gives it the same webSeries reference and pushes it with
     * shouldAdd true. The push adds a back stack entry, so back returns to this screen, and it
     * uses a null tag.
     */
    View.OnClickListener topBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WebSeriesVideoFragment webSeriesVideoFragment = new WebSeriesVideoFragment();
                webSeriesVideoFragment.setWebSeriesDetails(webSeries);
                pushFragments(webSeriesVideoFragment, false, true, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is hidden before the activity's back handling runs, so it is closed
                // before this screen is left.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener ratingBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                openRatingPopup();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the keyboard and closes the rating popup. The null check covers a tap arriving when no
     * popup has been created.
     */
    View.OnClickListener reviewSubmitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if (openRatingPopup != null) {
                    openRatingPopup.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the wallet balance popup; like the other dismiss listeners it tolerates the field
     * being null.
     */
    View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if (openWalletBalancePopup != null) {
                    openWalletBalancePopup.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each of the three tab listeners dims the other two labels to 0.7 alpha, hides their
     * underlines and panels, then shows its own at full alpha. GONE removes hidden panels from
     * layout entirely. Adding a tab means updating all three listeners, or two panels could be
     * visible at once.
     */
    View.OnClickListener episodesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                infoText.setAlpha(0.7f);
                infoLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(0.7f);
                moreLikeThisLine.setVisibility(View.GONE);
                episodesText.setAlpha(1.0f);
                episodesLine.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                episodesView.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener infoBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                episodesText.setAlpha(0.7f);
                episodesLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(0.7f);
                moreLikeThisLine.setVisibility(View.GONE);
                infoText.setAlpha(1.0f);
                infoLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener moreLikeThisBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                episodesText.setAlpha(0.7f);
                episodesLine.setVisibility(View.GONE);
                infoText.setAlpha(0.7f);
                infoLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(1.0f);
                moreLikeThisLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only runs the binding when webSeries is set. Name and image come from the model, and the
     * other text views declared above are not touched here.
     */
    private void setDetails() {
        try {
            if (webSeries != null) {
                protocol = webSeries.getProt();
                imageUrl = webSeries.getImageUrl();
                name.setText(webSeries.getName());
                // Glide is tied to the activity's lifecycle. CenterCrop runs before
                // RoundedCorners(10), so the corners are cut on the already cropped bitmap, and
                // the result fades in over 500 ms.
                Glide
                    .with(getActivity())
                    .load(imageUrl)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMoreLikeThisAdapter() {
        try {
            moreLikeThisAdapter = new MoviesDetailsMoreLikeThisAdapter();
            // The grid has 3 columns. The spanCount of 3 passed to the spacing decoration must
            // match, or the spacing would be computed for the wrong column count.
            moreLikeThisManager = new GridLayoutManager(getActivity(), 3);
            moreLikeThisManager.setOrientation(RecyclerView.VERTICAL);
            moreLikeThisRv.setLayoutManager(moreLikeThisManager);
            int spanCount = 3; // 3 columns
            // Spacing is read from an integer resource, so it can vary by resource configuration.
            // includeEdge true is passed on to Utils.GridSpacingItemDecoration.
            int spacing = getResources().getInteger(R.integer.grid_item_space);
            boolean includeEdge = true;
            moreLikeThisRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, includeEdge));
            moreLikeThisRv.setAdapter(moreLikeThisAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEpisodeInfoCreatorAdapter() {
        try {
            // Horizontal and not reversed, so creators scroll left to right; the cast list below
            // uses the same setup.
            episodeInfoCreatorManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            infoCreatorAdapter = new EpisodesInfoCreatorAdapter();
            episodesInfoCreatorRv.setLayoutManager(episodeInfoCreatorManager);
            episodesInfoCreatorRv.setAdapter(infoCreatorAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEpisodeInfoCastAdapter() {
        try {
            episodeInfoCastManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            infoCastAdapter = new EpisodesInfoCastAdapter();
            episodesInfoCastRv.setLayoutManager(episodeInfoCastManager);
            episodesInfoCastRv.setAdapter(infoCastAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEpisodeAdapter() {
        try {
            // The single-argument constructor gives a vertical, non-reversed list for episodes.
            episodeManager = new LinearLayoutManager(getActivity());
            episodesAdapter = new EpisodesNewAdapter();
            episodesRv.setLayoutManager(episodeManager);
            episodesRv.setAdapter(episodesAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflating with a null root drops any layout params from the XML root, which is why width and
     * height are set explicitly to MATCH_PARENT. Any earlier popup is dismissed before the field
     * is replaced, so no shown window is left without a reference.
     */
    private void openRatingPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_rating, null);

            if(openRatingPopup != null) {
                openRatingPopup.dismiss();
            }

            openRatingPopup = new PopupWindow(getActivity());
            openRatingPopup.setContentView(customView);
            openRatingPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openRatingPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable lets the popup take key input, such as typing into reviewEt. The
            // transparent ColorDrawable gives the window a background, and setting one is what
            // lets a PopupWindow close on an outside touch.
            openRatingPopup.setFocusable(true);
            openRatingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openRatingPopup.showAtLocation(customView, 0, 0, 0);

            // These fields point into the current popup's content and are overwritten on every
            // open.
            rating = customView.findViewById(R.id.rating);
            reviewEt = customView.findViewById(R.id.reviewEt);
            submitBtn = customView.findViewById(R.id.submitBtn);
            ratingView = customView.findViewById(R.id.ratingView);

            submitBtn.setOnClickListener(reviewSubmitBtnListener);
            // A tap on ratingView closes the popup through ratingViewClickListener, while
            // submitBtn closes it through reviewSubmitBtnListener.
            ratingView.setOnClickListener(ratingViewClickListener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the submit listener: hide the keyboard, then dismiss the popup if it exists.
     */
    View.OnClickListener ratingViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if (openRatingPopup !=null ) {
                    openRatingPopup.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Follows the rating popup pattern: inflate, dismiss any earlier window, then create a new
     * full-screen, focusable, transparent-backed popup and show it.
     */
    private void openWalletBalancePopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_wallet_balance, null);

            if(openWalletBalancePopup != null) {
                openWalletBalancePopup.dismiss();
            }

            openWalletBalancePopup = new PopupWindow(getActivity());
            openWalletBalancePopup.setContentView(customView);
            openWalletBalancePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setFocusable(true);
            openWalletBalancePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openWalletBalancePopup.showAtLocation(customView, 0, 0, 0);

            // These views are locals, so they are reachable only during this call. Only confirmBtn
            // and walletPointPopup get listeners.
            ImageView popupImage = customView.findViewById(R.id.image);
            TextView popupName = customView.findViewById(R.id.name);
            TextView popupSeasonNumber = customView.findViewById(R.id.seasonNumber);
            TextView walletPoint = customView.findViewById(R.id.walletPoint);
            TextView currentWalletBalance = customView.findViewById(R.id.currentWalletBalance);
            TextView walletText = customView.findViewById(R.id.walletText);
            LinearLayout confirmBtn = customView.findViewById(R.id.confirmBtn);
            RelativeLayout walletPointPopup = customView.findViewById(R.id.walletPointPopup);

            confirmBtn.setOnClickListener(confirmBtnListener);
            walletPointPopup.setOnClickListener(walletPointPopupListener);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping walletPointPopup closes the wallet popup through the same steps as
     * confirmBtnListener.
     */
    View.OnClickListener walletPointPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if (openWalletBalancePopup !=null ) {
                    openWalletBalancePopup.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the reference without copying. Call it before the fragment's view is created; after
     * that, setDetails has already run and the screen is not refreshed.
     */
    public void setWebSeriesDetails(WebSeries webSeries) {
        try {
            this.webSeries = webSeries;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever fragment sits in R.id.realtabcontent. With shouldAdd true, the transaction
     * is recorded under "tagActivityStack", so back restores the previous fragment. shouldAnimate
     * is not read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack");
                ft.commit();
            }
            else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry. The pop
                // and the commit are both queued and run in that order, so the new fragment ends
                // up with no back stack beneath it.
                manager.popBackStack(null, manager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
