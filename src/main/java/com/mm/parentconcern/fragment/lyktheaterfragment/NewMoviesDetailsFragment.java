/*
 * Shows the detail screen for one movie. onCreateView binds the layout and wires the click and
 * like listeners, then sends two server requests: one for the movie's details and one for similar
 * titles. Each request goes through PhpApiRequest with its own FetchObjectListener, which drives
 * the shared TagsActivity loader and, on success, parses the JSON with Gson into Movies objects.
 * The details reply replaces the movie field, and setMovie repaints the header, counts, story
 * line, cast and creators from it; the similar reply fills a three-column grid. setMovieDetails
 * must run before the view is created, because both requests read movieId and movieType.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesNewAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesDetailsMoreLikeThisAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesInfoCastAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesInfoCreatorAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab listeners switch among three content areas in one layout, while navigation handlers either
 * replace this fragment or add another fragment on top of it in the realtabcontent container.
 */
public class NewMoviesDetailsFragment extends TagsBaseFragment {

    /**
     * Null until the details reply arrives, then replaced wholesale by each successful reply.
     * Handlers that read it earlier see null: likeListener throws into its catch, and
     * shareBtnListener passes null on.
     */
    private Movies movie;
    private RelativeLayout infoView,episodesView,moreLikeThisView,ratingView,moreLikeThisBtn,episodesBtn,infoBtn,shareBtn;
    private LinearLayout noSimilarMovie,castView,creatorView,likeImageBox,commentBox,shareBox,ratingBtn, subscribeDetailsBox,storyLineTotalView,genreView,storyLineView,submitBtn;
    private ImageView image,backArrow;
    private TextView seasonNumber,movieName,averageRating,totalRatingCount,watchBtn,likes,comments,shares,episodesText,infoText,moreLikeThisText,audio,length,platform,storyLine,genre,noStoryLine,audioText;
    /**
     * Refers to this fragment itself. It is handed to the similar-titles adapter, so that adapter
     * holds this fragment instance, and setMovie uses it for getString and as the Glide owner.
     */
    private NewMoviesDetailsFragment mContext;
    private EpisodesNewAdapter episodesAdapter;
    private AppCompatRatingBar rating;
    private RecyclerView moreLikeThisRv,episodesRv,infoCastRv,infoCreatorRv;
    private RelativeLayout topBox,likeImage;
    private LikeButton likeBtn;
    private ArrayList<Movies> similarMovieList;
    private View mView,episodesLine,infoLine,moreLikeThisLine;
    /**
     * Local copies of the server counts. setMovie loads them from the movie, and likeListener
     * changes likeCount; the likes and shares tap handlers read them to decide whether a list
     * opens.
     */
    private int likeCount = 0, commentCount = 0, shareCount = 0;
    /**
     * Set only through setMovieDetails. movieId keys both startup requests and is the id filtered
     * out of the similar list; movieType is sent with the similar request and stamped onto each
     * parsed movie.
     */
    private String movieId,movieType;
    private LinearLayoutManager episodeManager, moviesInfoCastManager,moviesInfoCreatorManager;
    private GridLayoutManager moreLikeThisManager;
    /**
     * Each popup field keeps the last window shown, so a reopen or a dismiss handler can close it;
     * it stays null until the popup is first opened.
     */
    private PopupWindow openWalletBalancePopup;
    private PopupWindow openRatingPopup;
    private MoviesInfoCastAdapter infoCastAdapter;
    private MoviesInfoCreatorAdapter infoCreatorAdapter;
    private MoviesDetailsMoreLikeThisAdapter moreLikeThisAdapter;
    private EditText reviewEt;
    /**
     * Sent as the page size of the similar-titles request. Because the current movie is dropped
     * from the reply, a full reply of 9 that includes it leaves 8 tiles.
     */
    private int limit = 9;
    View.OnClickListener likesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A count of zero leaves the tap inert, so a list is opened only when at least one
                // like exists.
                if (likeCount > 0) {
                    // Skips the push when realtabcontent already holds a MovieContentFragment.
                    // Otherwise the like list replaces this screen with a back-stack entry, so
                    // back returns here.
                    if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MovieContentFragment)) {
                        TheaterLikeListFragment mFragment = new TheaterLikeListFragment();
                        mFragment.setTheaterDetails(movieId, "Movies");
                        pushFragments(mFragment, false, true, null);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Same rule as the likes handler: nothing happens until shareCount is at least
                // one.
                if (shareCount > 0) {
                    // Avoids pushing a second share list when one is already in the container.
                    if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TheaterShareListFragment)) {
                        TheaterShareListFragment mFragment = new TheaterShareListFragment();
                        mFragment.setTheaterDetails(movieId, "Channel");
                        pushFragments(mFragment, false, true, null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener likeImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Forwards taps on the surrounding layout to the LikeButton, so the same toggle
                // and likeListener callbacks run as for a direct tap.
                likeBtn.performClick();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Every FetchObjectListener in this class follows the same loader pattern: show on start, hide
     * on completion, failure or network completion. The two startup requests share this one global
     * loader, so whichever finishes first hides it while the other may still be pending.
     */
    private FetchObjectListener similarMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    // A false or missing success flag, or a missing feeds key, changes nothing, so
                    // the placeholder and grid keep their current visibility.
                    if (data.has("success") && data.getBoolean("success")){

                        if (data.has("feeds")){

                            JSONArray feeds = data.getJSONArray("feeds");

                            // One feed alone may be the current movie, which
                            // showMoreLikeThisMovies drops, so more than one feed is required
                            // before the grid is built. For example, 1 feed shows the placeholder,
                            // and 9 feeds give 8 or 9 tiles.
                            if (feeds.length() > 1) {
                                noSimilarMovie.setVisibility(View.GONE);
                                showMoreLikeThisMovies(feeds);
                            }  else {
                                noSimilarMovie.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                // Shows the failure message as an alert attached to the hosting activity.
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };
    /**
     * Updates the on-screen count before the server answers, then sends the like request. The
     * reply, handled by likeMovieListener, does not touch the count again.
     */
    private OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {

                // Example: a stored count of 5 becomes 6 here and is reformatted by
                // Utils.getLikeCount before display.
                likeCount++;
                String likes = Utils.getLikeCount(likeCount);
                NewMoviesDetailsFragment.this.likes.setText(likes);
                // If the details have not loaded, movie is null and this call throws after the
                // count has already changed. The catch then leaves the new count on screen with no
                // request sent.
                likeMovie(movie.getMovieId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {

                // Unliking sends the same request body as liking, with type like and this movie's
                // id; only the local count moves the other way, so 6 returns to 5.
                likeCount--;
                String likes = Utils.getLikeCount(likeCount);
                NewMoviesDetailsFragment.this.likes.setText(likes);
                likeMovie(movie.getMovieId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds similarMovieList from scratch on each call and then replaces the adapter and layout
     * manager, so earlier results are discarded rather than appended.
     */
    private void showMoreLikeThisMovies(JSONArray feeds) {

        try {

            moreLikeThisRv.setVisibility(View.VISIBLE);

            GsonBuilder builder = new GsonBuilder();
            // IDENTITY naming means JSON keys must match the Movies field names exactly, with no
            // case conversion.
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            final Gson gson = builder.create();

            similarMovieList = new ArrayList<Movies>();

            for (int i = 0; i < feeds.length(); i++) {

                JSONObject feed = feeds.getJSONObject(i);
                if (feed != null) {
                    // A feed whose id parses as null throws at the comparison below. The outer
                    // catch then abandons the whole grid setup, not just that item.
                    Movies movie = gson.fromJson(feed.toString(), Movies.class);
                    // skip the movie currently shown
                    if (movie != null && !movie.getMovieId().equalsIgnoreCase(movieId)) {

                        // Each kept movie carries this screen's movieType, overriding any type the
                        // feed supplied.
                        movie.setType(movieType);
                        similarMovieList.add(movie);
                    }
                }
            }

            moreLikeThisAdapter = new MoviesDetailsMoreLikeThisAdapter(mContext, similarMovieList);

            moreLikeThisManager = new GridLayoutManager(getActivity(), 3);

            moreLikeThisRv.setLayoutManager(moreLikeThisManager);
            // The spacing decoration is given 3 to match the grid's span count, and its gap comes
            // from the grid_item_space integer resource.
            moreLikeThisRv.addItemDecoration(new Utils.GridSpacingItemDecoration(3, getResources().getInteger(R.integer.grid_item_space), true));
            moreLikeThisRv.setAdapter(moreLikeThisAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only manages the loader and shows failures. A successful reply leaves the screen as
     * likeListener already set it.
     */
    private FetchObjectListener likeMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")){

                        if (data.has("status")){
                            data.getInt("status");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };
    private FetchObjectListener fetchMovieDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null){
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        // The movie arrives under the channelDetails key, and nothing happens if
                        // that key is absent.
                        if (data.has("channelDetails")){

                             JSONObject movieDetails = data.getJSONObject("channelDetails");

                            final GsonBuilder builder = new GsonBuilder();
                            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);

                            final Gson gson = builder.create();

                            // Parsed with the same IDENTITY naming as the similar list, so both
                            // replies must use identical field names.
                            NewMoviesDetailsFragment.this.movie = gson.fromJson(movieDetails.toString(),Movies.class);

                            // Repaints every detail view from the new object. A second successful
                            // reply would repaint again and rebuild the cast and creator adapters.
                            setMovie();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            try{
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener watchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                openWalletBalancePopup();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Attached to watchBtn in onCreateView. Opens the video screen for the same id and type,
     * replacing this fragment with a back-stack entry.
     */
    View.OnClickListener topBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                NewMoviesVideoFragment mFragment = new NewMoviesVideoFragment();
                mFragment.setMovieDetails(movieId,movieType);
                pushFragments(mFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                // Guards against stacking a second TagMemberFragment. pushAddFragments adds the
                // picker on top instead of replacing, so this fragment and its state stay
                // underneath.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment)) {
                    TagMemberFragment mFragment = new TagMemberFragment();
                    // Passes the movie as loaded, which is null if the details reply has not
                    // arrived yet.
                    mFragment.setMovie(NewMoviesDetailsFragment.this.movie);
                    pushAddFragments(mFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                // The keyboard is closed first so it does not stay open over the previous screen
                // after the back press.
                hideSoftKeyBoard();
                getActivity().onBackPressed();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener ratingBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                hideSoftKeyBoard();
                // Closes the keyboard before the full-screen popup covers the layout.
                openRatingPopup();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener reviewSubmitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                hideSoftKeyBoard();
                // The null check covers a tap before openRatingPopup has ever created the window.
                if (openRatingPopup != null) openRatingPopup.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                hideSoftKeyBoard();
                if (openWalletBalancePopup != null) openWalletBalancePopup.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Each tab listener sets its own label to full alpha and shows its underline and content view,
     * and dims the other two labels to 0.7 with their lines and views gone. After any click
     * exactly one content view is visible; adding a tab means updating all three listeners.
     */
    View.OnClickListener episodesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                infoText.setAlpha(0.7f);
                infoLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(0.7f);
                moreLikeThisLine.setVisibility(View.GONE);
                episodesText.setAlpha(1f);
                episodesLine.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                episodesView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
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
                infoText.setAlpha(1f);
                infoLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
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
                moreLikeThisText.setAlpha(1f);
                moreLikeThisLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Attached to the popup's backdrop view, so a tap there closes the rating popup.
     */
    View.OnClickListener ratingViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                hideSoftKeyBoard();
                if (openRatingPopup != null) openRatingPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener walletPointPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                hideSoftKeyBoard();
                if (openWalletBalancePopup != null) openWalletBalancePopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same handling as likeMovieListener: loader and failure alert only, with no change to the
     * screen on success.
     */
    private FetchObjectListener favouriteMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")){

                        if (data.has("status")){
                            data.getInt("status");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, so the container adds it when the fragment is shown.
        mView = inflater.inflate(R.layout.fragment_movies_details, container, false);
        // Set before any request is sent, because the reply handlers use mContext through setMovie
        // and showMoreLikeThisMovies.
        mContext = this;

        // Hides the activity's bar and tab row and locks portrait while this screen is built.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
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
        infoCastRv = mView.findViewById(R.id.infoCastRv);
        infoCreatorRv = mView.findViewById(R.id.infoCreatorRv);
        moreLikeThisRv = mView.findViewById(R.id.moreLikeThisRv);
        movieName = mView.findViewById(R.id.movieName);
        audio = mView.findViewById(R.id.audio);
        watchBtn = mView.findViewById(R.id.watchBtn);
        averageRating = mView.findViewById(R.id.averageRating);
        totalRatingCount = mView.findViewById(R.id.totalRatingCount);
        likes = mView.findViewById(R.id.likes);
        comments = mView.findViewById(R.id.comments);
        shares = mView.findViewById(R.id.shares);
        audioText = mView.findViewById(R.id.audioText);
        likeImageBox = mView.findViewById(R.id.likeImageBox);
        commentBox = mView.findViewById(R.id.commentBox);
        shareBox = mView.findViewById(R.id.shareBox);
        likeImage = mView.findViewById(R.id.likeImage);
        image = mView.findViewById(R.id.image);
        topBox = mView.findViewById(R.id.topBox);
        platform = mView.findViewById(R.id.platform);
        length = mView.findViewById(R.id.length);
        likeBtn = mView.findViewById(R.id.likeBtn);
        storyLine = mView.findViewById(R.id.storyLine);
        subscribeDetailsBox = mView.findViewById(R.id.subscribeDetailsBox);
        storyLineView = mView.findViewById(R.id.storyLineView);
        genre = mView.findViewById(R.id.genre);
        noStoryLine = mView.findViewById(R.id.noStoryLine);
        genreView = mView.findViewById(R.id.genreView);
        storyLineTotalView = mView.findViewById(R.id.storyLineTotalView);
        castView = mView.findViewById(R.id.castView);
        creatorView = mView.findViewById(R.id.creatorView);
        noSimilarMovie = mView.findViewById(R.id.noSimilarMovie);
        shareBtn = mView.findViewById(R.id.shareBtn);

        episodesBtn.setOnClickListener(episodesBtnListener);
        infoBtn.setOnClickListener(infoBtnListener);
        moreLikeThisBtn.setOnClickListener(moreLikeThisBtnListener);
        backArrow.setOnClickListener(backArrowClickListener);
        ratingBtn.setOnClickListener(ratingBtnListener);
        // watchBtn gets topBoxClickListener, so a tap opens the video screen directly.
        watchBtn.setOnClickListener(topBoxClickListener);
        shareBtn.setOnClickListener(shareBtnListener);
        likeImage.setOnClickListener(likeImageClickListener);
        likes.setOnClickListener(likesClickListener);
        // LikeButton reports toggles through OnLikeListener rather than a plain click listener, so
        // the count logic lives in likeListener.
        likeBtn.setOnLikeListener(likeListener);
        shares.setOnClickListener(shareClickListener);

        // Both requests start before the view is returned, and their replies arrive later to fill
        // the views bound above. Replies may come in either order, because each one touches
        // separate views.
        fetchMovieDetails();
        moreLikeThisMovie();


        return mView;
    }

    /**
     * Requests up to limit titles of movieType from the theaterChannel endpoint;
     * similarMovieListener handles the reply.
     */
    private void moreLikeThisMovie() {

        try {

                JSONObject data = new JSONObject();

                data.put("userId", GlobalDataService.getInstance().getEncUserId());

                data.put("deviceType", "android");
                data.put("deviceId", GlobalDataService.getInstance().deviceId);
                // JSONObject.put with a null value removes the key, so if setMovieDetails was not
                // called, type is left out of the body.
                data.put("type", movieType);
                data.put("theaterType", "Movies");
                data.put("lastId", "");
                data.put("limit", limit);

            new PhpApiRequest().request(getActivity(), data, similarMovieListener, "LYKTheater/theaterChannel", "tereCanl");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a like action for the given id to the checkTheater endpoint. favouriteMovie uses the
     * same endpoint and key, differing only in the type field.
     */
    private void likeMovie(String movieId) {

        try {

            JSONObject data = new JSONObject();

            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("type", "like");
            data.put("deviceId",GlobalDataService.getInstance().deviceId);
            data.put("deviceType","android");
            data.put("theaterType","Movies");
            data.put("channelId",  movieId);

            new PhpApiRequest().request(getActivity(), data, likeMovieListener, "LYKTheater/checkTheater", "lkTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the fetchTheaterDetails endpoint for one movie by id; fetchMovieDetailsListener handles
     * the reply.
     */
    private void fetchMovieDetails() {

        try {

            JSONObject data = new JSONObject();

            data.put("userId",GlobalDataService.getInstance().getEncUserId());
            data.put("theaterType","Movies");
            data.put("deviceId",GlobalDataService.getInstance().deviceId);
            data.put("deviceType","android");
            // A null movieId drops channelId from the body, because org.json's put removes a key
            // set to null.
            data.put("channelId", movieId);

            new PhpApiRequest().request(getActivity(), data, fetchMovieDetailsListener, "LYKTheater/fetchTheaterDetails", "ftchthtrdtls");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a successful details reply. subscribeDetailsBox is shown even when movie
     * is null, leaving the other views as the layout set them.
     */
    private void setMovie() {

        try {
            subscribeDetailsBox.setVisibility(View.VISIBLE);
            if (movie != null){

                // The image path from the server is relative and is joined onto the
                // theater_image_base_url string resource.
                String imageUrl = mContext.getString(R.string.theater_image_base_url)+movie.getImageUrl();

                platform.setText(movie.getPlatform());
                movieName.setText(movie.getName());

                // The text is the converted length followed by " | Movie", whatever movieType
                // holds.
                String status = Utils.convertToTime(movie.getLength()) + " | Movie";
                length.setText(status);


                String language = movie.getLanguage();
                // The audio label and value appear only for a non-empty language; otherwise both
                // keep their existing visibility.
                if (language != null && !language.equals("")) {
                    audioText.setVisibility(View.VISIBLE);
                    audio.setText(movie.getLanguage());
                }
                // Center-crops, then rounds the corners with a 10 pixel radius, and cross-fades in
                // over 500 ms. Passing the fragment to Glide.with ties the load to the fragment's
                // lifecycle.
                Glide.with(mContext).load(imageUrl).apply(new RequestOptions()

                        .transforms(new CenterCrop(), new RoundedCorners(10))).transition(DrawableTransitionOptions.withCrossFade(500)).into(image);
                // Restores the heart's liked state from the server without firing likeListener, so
                // the count is not changed twice.
                likeBtn.setLiked(movie.isMyLikes());
                likeCount = movie.getLikeCount();

                // The local String shadows the likeCount field, so this.likeCount is needed to
                // read the number just stored.
                String likeCount = Utils.getLikeCount(this.likeCount);
                likes.setText(likeCount);

                shareCount = movie.getShareCount();

                String shareCount = Utils.getShareCount(this.shareCount);
                shares.setText(shareCount);

                String storyLine = movie.getStoryLine();
                String genre = movie.getGenre();

                // Genre is shown only inside the story-line branch. For example, story line ""
                // with genre Drama shows the no-story placeholder and keeps genre hidden.
                storyLineTotalView.setVisibility(View.VISIBLE);
                if (storyLine != null && !storyLine.equals("")){

                    noStoryLine.setVisibility(View.GONE);
                    storyLineView.setVisibility(View.VISIBLE);
                    this.storyLine.setText(storyLine);

                    if (genre != null && !genre.equals("")){
                        genreView.setVisibility(View.VISIBLE);
                        this.genre.setText(genre);
                    }
                } else {

                    storyLineView.setVisibility(View.GONE);
                    noStoryLine.setVisibility(View.VISIBLE);
                }

                // Concatenation turns the count into text, because passing an int straight to
                // setText would be read as a string resource id.
                totalRatingCount.setText(""+movie.getRatingCount());
                averageRating.setText(movie.getAvarageRating());

                // Each adapter helper catches its own errors, so a failure in the cast list does
                // not stop the creator list or the type stamp below.
                setMoviesInfoCastAdapter();
                setMoviesInfoCreatorAdapter();

                // Stamps the type given to setMovieDetails onto the loaded movie, so handlers that
                // pass movie on carry the same type as this screen.
                movie.setType(movieType);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setMoviesInfoCreatorAdapter() {

        try {
            // The creator row appears only for a non-empty list. A null list throws into the
            // catch, and the row keeps its existing visibility.
            if (movie.getCreator().size() > 0) {
                creatorView.setVisibility(View.VISIBLE);
                // Horizontal layout, so creators scroll sideways in a single row.
                moviesInfoCreatorManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                infoCreatorAdapter = new MoviesInfoCreatorAdapter(getActivity(), movie.getCreator());
                infoCreatorRv.setLayoutManager(moviesInfoCreatorManager);
                infoCreatorRv.setAdapter(infoCreatorAdapter);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setMoviesInfoCastAdapter() {

        try {

            // Same rule as the creators: the cast row is shown only when the list has at least one
            // entry, and the list scrolls horizontally.
            if (movie.getCast().size() > 0) {
                castView.setVisibility(View.VISIBLE);
                moviesInfoCastManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                infoCastAdapter = new MoviesInfoCastAdapter(getActivity(), movie.getCast());
                infoCastRv.setLayoutManager(moviesInfoCastManager);
                infoCastRv.setAdapter(infoCastAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEpisodeAdapter() {

        try {
            episodeManager = new LinearLayoutManager(getActivity());
            episodesAdapter = new EpisodesNewAdapter();
            episodesRv.setLayoutManager(episodeManager);
            episodesRv.setAdapter(episodesAdapter);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh rating popup on each call and closes the previous one before the field is
     * overwritten, so at most one is open. The window is full-screen with a transparent background
     * and focusable, so the review field can take typing.
     */
    private void openRatingPopup() {
        try{

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_rating, null);

            if(openRatingPopup != null) openRatingPopup.dismiss();

            openRatingPopup = new PopupWindow(getActivity());
            openRatingPopup.setContentView(popupView);
            openRatingPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openRatingPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openRatingPopup.setFocusable(true);
            openRatingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openRatingPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            // The rating, reviewEt, submitBtn and ratingView fields are rebound to the new popup's
            // views on each open.
            rating = (AppCompatRatingBar)popupView.findViewById(R.id.rating);
            reviewEt = (EditText)popupView.findViewById(R.id.reviewEt);
            submitBtn = (LinearLayout)popupView.findViewById(R.id.submitBtn);
            ratingView = (RelativeLayout)popupView.findViewById(R.id.ratingView);

            submitBtn.setOnClickListener(reviewSubmitBtnListener);
            ratingView.setOnClickListener(ratingViewClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWalletBalancePopup() {
        try{

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_wallet_balance, null);

            if(openWalletBalancePopup != null) openWalletBalancePopup.dismiss();

            openWalletBalancePopup = new PopupWindow(getActivity());
            openWalletBalancePopup.setContentView(popupView);
            openWalletBalancePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setFocusable(true);
            openWalletBalancePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openWalletBalancePopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            ImageView popupImage = (ImageView)popupView.findViewById(R.id.image);
            TextView popupName = (TextView)popupView.findViewById(R.id.name);
            TextView popupSeasonNumber = (TextView)popupView.findViewById(R.id.seasonNumber);
            TextView popupWalletPoint = (TextView)popupView.findViewById(R.id.walletPoint);

            TextView popupWalletBalance = (TextView)popupView.findViewById(R.id.currentWalletBalance);
            TextView popupWalletText = (TextView)popupView.findViewById(R.id.walletText);
            LinearLayout confirmBtnView = (LinearLayout) popupView.findViewById(R.id.confirmBtn);
            RelativeLayout walletPointPopupView = (RelativeLayout)popupView.findViewById(R.id.walletPointPopup);

            confirmBtnView.setOnClickListener(confirmBtnListener);
            walletPointPopupView.setOnClickListener(walletPointPopupListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called right after construction and before the fragment is shown, because
     * onCreateView sends both requests with these values.
     */
    public void setMovieDetails(String movieId,String movieType) {

        try {
            this.movieId = movieId;
            this.movieType = movieType;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same guarded add as shareBtnListener, but for a movie supplied by the caller rather than the
     * one loaded here.
     */
    public void shareMovie(Movies movie) {

        try {
            if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment)) {
                TagMemberFragment mFragment = new TagMemberFragment();
                mFragment.setMovie(movie);
                pushAddFragments(mFragment, false, true, null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens another movie in a new instance of this screen, replacing the current one with a
     * back-stack entry; a null id does nothing.
     */
    public void openMovie(String movieId, String type) {

        if (movieId != null) {
            try {
                NewMoviesDetailsFragment mFragment = new NewMoviesDetailsFragment();
                mFragment.setMovieDetails(movieId,type);
                pushFragments(mFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the given id as a favourite through the same endpoint likeMovie uses, with
     * favouriteMovieListener handling the reply.
     */
    public void favouriteMovie(String movieId) {

        try {

            JSONObject data = new JSONObject();

            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("type", "favourite");
            data.put("deviceId",GlobalDataService.getInstance().deviceId);
            data.put("deviceType","android");
            data.put("theaterType","Movies");
            data.put("channelId",  movieId);

            new PhpApiRequest().request(getActivity(), data, favouriteMovieListener, "LYKTheater/checkTheater", "lkTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in realtabcontent, so the current fragment's view is destroyed; with
     * shouldAdd true, back restores it. Every call in this class passes shouldAdd true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                // without back stack entry: clear the whole back stack first
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds on top instead of replacing, so the current fragment keeps its view. It uses the
     * fragment manager this fragment belongs to rather than the activity's support manager;
     * otherwise it follows pushFragments.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
