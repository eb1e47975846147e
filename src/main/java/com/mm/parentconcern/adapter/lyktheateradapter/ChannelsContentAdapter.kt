/*
 * Shows a list of Channel records in a RecyclerView and picks one of seven holder classes per row
 * from the channel's type string. getItemViewType turns that string into an integer from 2 to 8,
 * or -1 when nothing matches. onCreateViewHolder inflates a cell layout and wraps it in the
 * matching inner holder. onBindViewHolder casts the holder back and calls its showData with the
 * row's Channel. Each showData fills language and genre text, sets the like state, loads the image
 * with Glide and sends like, share and row taps to the owning ChannelsContentFragment. The list is
 * held by reference and can be swapped with setContentList.
 */
package com.mm.parentconcern.adapter.lyktheateradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsContentFragment
import com.mm.parentconcern.model.Channel
import java.util.ArrayList

/**
 * mContext is the owning fragment, not a Context. showData reads the image base URL through its
 * getString and passes it to Glide.with, so image loads follow the fragment's lifecycle. Every tap
 * a holder handles is forwarded to one of its methods. The holders are inner classes so they can
 * reach this field.
 */
public class ChannelsContentAdapter(var mContext: ChannelsContentFragment, contentList: ArrayList<Channel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty list and is replaced in init by the constructor argument. After that the
     * adapter keeps the caller's list reference rather than a copy, so changes the caller makes to
     * that list show up on later binds once the RecyclerView is notified.
     */
    private var contentList: ArrayList<Channel> = ArrayList();

    init {
        this.contentList = contentList;
    }

    /**
     * Swaps the backing list by reference and does not notify the RecyclerView. The caller has to
     * call notifyDataSetChanged or a narrower notify method for getItemCount and the bound rows to
     * reflect the new list.
     */
    fun setContentList(contentList: ArrayList<Channel>) {
        this.contentList = contentList;
    }

    // View types: 2 Netflix, 3 Hulu, 4 Prime Video, 5 entertainment, 6 news, 7 movies, 8 music
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Starts null so that exactly one branch of the try block assigns it. The note before the
        // return covers what happens if it stays null.
        var viewHolder: RecyclerView.ViewHolder? = null;
        try {
            // Six of the seven known types inflate the same channel cell layout and differ only in
            // the holder class, so they share the view ids image, shareBtn, language, genre and
            // favouriteBtn. Type 7 inflates a separate layout, and MovieViewHolder looks up those
            // same ids in it.
            when (viewType) {
                2 -> {
                    viewHolder = NetflixViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                3 -> {
                    viewHolder = HuluViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                4 -> {
                    viewHolder = PrimeVideosViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                5 -> {
                    viewHolder = EntertainmentViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                6 -> {
                    viewHolder = NewsViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                7 -> {
                    viewHolder = MovieViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_new_content_cell, parent, false)
                    )
                }
                8 -> {
                    viewHolder = MusicViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.lyk_theatre_channel_content_cell, parent, false)
                    )
                }
                else -> {
                    // An empty View with no content, so rows whose type is unknown show nothing,
                    // and onBindViewHolder has no branch that writes into them.
                    viewHolder = object : RecyclerView.ViewHolder(View(parent.context)) {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A viewType that matches no branch, such as -1 from getItemViewType, gets an empty
        // placeholder view. The holder stays null if inflation throws, because the catch above
        // only prints the trace, and the !! then throws a NullPointerException.
        return viewHolder!!
    }

    /**
     * Maps the channel's type string to the view types built above by exact, case-sensitive string
     * comparison, and any other string leaves the value at -1. For example, "movies" gives 7 and
     * gets the separate layout, "news" gives 6, and "Movies" with a capital letter gives -1 and
     * the empty placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        var item_view_type: Int = -1;
        when (contentList.get(position).getType()) {
            "netflix" -> {
                item_view_type = 2;
            }
            "hulu" -> {
                item_view_type = 3;
            }
            "preimeVideos" -> {
                item_view_type = 4;
            }
            "entertainment" -> {
                item_view_type = 5;
            }
            "news" -> {
                item_view_type = 6;
            }
            "movies" -> {
                item_view_type = 7;
            }
            "music" -> {
                item_view_type = 8;
            }
        }
        // Either one of 2 to 8 or -1; the else branch in onCreateViewHolder and the absent branch
        // in onBindViewHolder are what handle -1.
        return item_view_type;
    }

    /**
     * Dispatches on the holder's own view type rather than recomputing it from the list, so the
     * cast in each branch matches the class onCreateViewHolder created for that type. Type -1
     * falls through every branch and the placeholder is left as is. An exception from a cast or
     * from showData is printed and swallowed, so a recycled holder that fails partway can keep
     * views and listeners from its earlier binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder.getItemViewType()) {
                2 -> {
                    (holder as NetflixViewHolder).showData(contentList.get(position));
                }
                3 -> {
                    (holder as HuluViewHolder).showData(contentList.get(position));
                }
                4 -> {
                    (holder as PrimeVideosViewHolder).showData(contentList.get(position));
                }
                5 -> {
                    (holder as EntertainmentViewHolder).showData(contentList.get(position));
                }
                6 -> {
                    (holder as NewsViewHolder).showData(contentList.get(position));
                }
                7 -> {
                    (holder as MovieViewHolder).showData(contentList.get(position));
                }
                8 -> {
                    (holder as MusicViewHolder).showData(contentList.get(position));
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts every entry, including those whose type maps to -1, so unknown types still take a
     * position in the list and an adapter position always indexes contentList directly.
     */
    override fun getItemCount(): Int {
        return contentList.size;
    }

    /**
     * Looks up its child views once in the constructor, so binding a recycled holder does not
     * repeat findViewById. The same holder instance is later bound to different channels through
     * showData.
     */
    inner class NetflixViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            this.image = itemView.findViewById(R.id.image);
            this.shareBtn = itemView.findViewById(R.id.shareBtn);
            this.language = itemView.findViewById(R.id.language);
            this.genre = itemView.findViewById(R.id.genre);
            this.favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        /**
         * Rebinds every view and listener for the given channel, which matters because holders are
         * recycled. Listeners are replaced rather than added, so each tap acts on the channel
         * bound last. The holder classes below follow the same order of steps, with differences
         * noted on each class.
         */
        fun showData(netflix: Channel) {
            try {
                var channelName = netflix.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                // Plain string concatenation with no separator added. For example, a base ending
                // in "/" plus "img/a.png" gives one path, while a base without the trailing slash
                // runs the two parts together, so one side has to supply the slash.
                var imageUrl = imageBaseUrl + netflix.getImageUrl();
                var language = netflix.getLanguage();
                var genre = netflix.getGenre();

                // TextView treats a null CharSequence as empty text, so a channel without a
                // language or genre clears the field instead of keeping the previous row's value.
                this.language.text = language;
                this.genre.text = genre;

                // Copies the stored favourite flag onto the button, so a recycled holder does not
                // keep the like state of the channel it showed before.
                this.favouriteBtn.isLiked = netflix.isMyFavourite;

                // Both callbacks pass only the channel id to favouriteChannel. The button's new
                // liked state is not passed, so the fragment gets the same call whichever way the
                // user toggles.
                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(netflix.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(netflix.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });

                // Passes the whole Channel object, unlike the favourite callbacks, which pass only
                // the id.
                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(netflix);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The listener sits on the whole row. Taps on the share button or the like button
                // reach their own listeners, because a clickable child handles its own touch, and
                // all other taps open the channel through the fragment.
                this.itemView.setOnClickListener {
                    try {
                        mContext.openNetfilx(netflix);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // into(image) on a recycled ImageView replaces any earlier Glide request for that
                // view, so a slow load for a previous channel does not land in this row.
                // CenterCrop runs before RoundedCorners(10), so the cropped bitmap is the one that
                // gets rounded corners with a radius of 10 pixels, and the new image fades in over
                // 500 ms.
                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);
            } catch (e: Exception) {
                // Catches anything thrown while binding, such as the IllegalStateException that
                // getString throws when the fragment is not attached. Binding stops at that step,
                // so views and listeners after it keep whatever an earlier binding set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds exactly like NetflixViewHolder, with the favourite flag copied through an if/else
     * instead of a direct assignment. A row tap calls openHulu.
     */
    inner class HuluViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton;

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        fun showData(hulu: Channel) {
            try {
                var channelName = hulu.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + hulu.getImageUrl();
                var language = hulu.getLanguage();
                var genre = hulu.getGenre();

                this.language.text = language;
                this.genre.text = genre;

                if (hulu.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;

                } else {
                    this.favouriteBtn.isLiked = false;
                }

                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(hulu.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(hulu.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });

                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(hulu);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                this.itemView.setOnClickListener {
                    try {
                        mContext.openHulu(hulu);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also looks up totalBox, which has to exist in the shared channel cell layout. The tap that
     * opens the channel is taken from that view instead of the whole row.
     */
    inner class PrimeVideosViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val totalBox: RelativeLayout
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            totalBox = itemView.findViewById(R.id.totalBox);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        fun showData(primeVideo: Channel) {
            try {
                var channelName = primeVideo.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + primeVideo.getImageUrl();
                var language = primeVideo.getLanguage();
                var genre = primeVideo.getGenre();

                this.language.text = language;
                this.genre.text = genre;

                if (primeVideo.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;

                } else {
                    this.favouriteBtn.isLiked = false;
                }

                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(primeVideo.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(primeVideo.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });

                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(primeVideo);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only taps inside totalBox open the channel. This holder never sets a click
                // listener on itemView, so taps elsewhere on the row do nothing beyond what the
                // child views handle.
                this.totalBox.setOnClickListener {
                    try {
                        mContext.openPrimeVideo(primeVideo);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same binding steps as the other channel holders, except that the Glide request comes before
     * the row click listener. If the image request throws, the outer catch skips attaching that
     * listener for this bind. A row tap calls openEntertainment.
     */
    inner class EntertainmentViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        fun showData(entertainment: Channel) {
            try {
                var channelName = entertainment.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + entertainment.getImageUrl();
                var language = entertainment.getLanguage();
                var genre = entertainment.getGenre();

                this.language.text = language;
                this.genre.text = genre;


                if (entertainment.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;
                } else {
                    this.favouriteBtn.isLiked = false;
                }


                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(entertainment.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(entertainment.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });


                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(entertainment);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);

                // Set after the image request. This listener is replaced on each successful bind,
                // so it always carries the entertainment channel from the latest bind that got
                // this far.
                this.itemView.setOnClickListener {
                    try {
                        mContext.openEntertainment(entertainment);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds in the same order as EntertainmentViewHolder, with the image load before the row
     * listener, and a row tap calls openNews. It uses the shared channel cell layout, so its ids
     * match the other holders built from that layout.
     */
    inner class NewsViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        fun showData(news: Channel) {
            try {
                var channelName = news.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + news.getImageUrl();
                var language = news.getLanguage();
                var genre = news.getGenre();

                this.language.text = language;
                this.genre.text = genre;

                if (news.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;
                } else {
                    this.favouriteBtn.isLiked = false;
                }


                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(news.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(news.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });


                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(news);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // The same transform chain as every other holder, CenterCrop then
                // RoundedCorners(10) with a 500 ms crossfade, so news images look the same as the
                // other rows.
                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);

                this.itemView.setOnClickListener {
                    try {
                        mContext.openNews(news);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built from the separate new-content layout in onCreateViewHolder but expects the same five
     * view ids as the channel cell. Binding otherwise matches the other holders, and a row tap
     * calls openMovie.
     */
    inner class MovieViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        /**
         * Same steps as the other showData methods. Because the layout differs, a missing id in it
         * would surface at construction rather than here, and anything thrown here is caught by
         * the outer catch.
         */
        fun showData(movie: Channel) {
            try {
                var channelName = movie.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + movie.getImageUrl();
                var language = movie.getLanguage();
                var genre = movie.getGenre();

                this.language.text = language;
                this.genre.text = genre;

                if (movie.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;
                } else {
                    this.favouriteBtn.isLiked = false;
                }


                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(movie.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(movie.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });


                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(movie);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);

                // Attached last, after the image request, so a failure in any earlier step leaves
                // a recycled row with the listener from its previous bind.
                this.itemView.setOnClickListener {
                    try {
                        mContext.openMovie(movie);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the shared channel cell layout and the same binding order as the news and movie
     * holders. A row tap calls openMusic.
     */
    inner class MusicViewHolder : RecyclerView.ViewHolder {
        private val image: ImageView
        private val shareBtn: ImageView
        private val language: TextView
        private val genre: TextView
        private val favouriteBtn: LikeButton

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        fun showData(music: Channel) {
            try {
                var channelName = music.getName();
                var imageBaseUrl =
                    mContext.getString(R.string.theater_image_base_url);
                var imageUrl = imageBaseUrl + music.getImageUrl();
                var language = music.getLanguage();
                var genre = music.getGenre();

                this.language.text = language;
                this.genre.text = genre;

                if (music.isMyFavourite) {
                    this.favouriteBtn.isLiked = true;
                } else {
                    this.favouriteBtn.isLiked = false;
                }


                this.favouriteBtn.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(music.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun unLiked(likeButton: LikeButton) {
                        try {
                            mContext.favouriteChannel(music.getChannelId());
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                });


                this.shareBtn.setOnClickListener {
                    try {
                        mContext.shareChannel(music);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Started before the row listener, like the other holders from the entertainment
                // holder onward. A Glide error reported through the request itself does not throw
                // here, so it does not stop the listener below from being attached.
                Glide.with(mContext)
                    .load(imageUrl)
                    .apply(
                        RequestOptions().transforms(
                            CenterCrop(), RoundedCorners(10)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(image);

                // Replaced on every successful bind, so the lambda captures only the music channel
                // passed to the latest showData call and never an earlier one.
                this.itemView.setOnClickListener {
                    try {
                        mContext.openMusic(music);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }
}
