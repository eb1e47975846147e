package com.mm.parentconcern.fragment.grouppagefragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.FullScreenVideoActivity
import com.mm.parentconcern.apiRequest.NODEApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject

class GroupPagePostDetailsFragment : TagsBaseFragment() {
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var SEEK_POSITION: Long = 0

    lateinit var readListener: FetchObjectListener
    lateinit var getSingleChatListener: FetchObjectListener
    var exoPlayerView: PlayerView? = null
    var post: BusinessPost? = null

    private var mView: View? = null

    private var shouldAutoPlay = false

    fun releasePlayer() {
        try {
            if (player != null) {
                // Captured before release so the next initializeDashPlayer restarts in the same
                // play/pause state.
                shouldAutoPlay = player!!.playWhenReady
                player!!.release()
                // Nulling the player and selector lets onPause/onDestroy call this twice without
                // releasing an already released player.
                player = null
                trackSelector = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Remember where the video stopped so playback can resume there.
        try {
            // Only posts with a video record a seek position; the saved pair (position, url) lets
            // playback resume at the same point for the same video.
            if (post != null && post!!.videoUrl != null) {
                val videoUrl = post!!.videoUrl
                if (player != null) {
                    // If the player was already released, the last known SEEK_POSITION is stored
                    // instead of a fresh reading.
                    SEEK_POSITION = player!!.currentPosition
                }
                GlobalDataService.getInstance().videoSeekPosition = SEEK_POSITION
                GlobalDataService.getInstance().videoUniqueId = videoUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Same bookkeeping as onPause; when onPause already released the player, this stores
            // the position captured there.
            if (post != null && post!!.videoUrl != null) {
                val videoUrl = post!!.videoUrl
                if (player != null) {
                    SEEK_POSITION = player!!.currentPosition
                }
                GlobalDataService.getInstance().videoSeekPosition = SEEK_POSITION
                GlobalDataService.getInstance().videoUniqueId = videoUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun editPost() {
    }

    private fun readPostNotifications() {
    }

    private fun initializeDashPlayer(
        vsUrl: String,
        startPosition: Long
    ) {
        try {
            exoPlayerView!!.requestFocus()
            val mediaDataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                activity,
                Util.getUserAgent(
                    requireActivity(),
                    "ExoPlayer"
                )
            )
            val videoUri = Uri.parse(vsUrl)
            val mediaSource: MediaSource = DashMediaSource(
                videoUri,
                mediaDataSourceFactory,
                DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                null,
                null
            )
            val videoTrackSelectionFactory: TrackSelection.Factory =
                AdaptiveTrackSelection.Factory(DefaultBandwidthMeter())
            val videoTrackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            player =
                ExoPlayerFactory.newSimpleInstance(requireActivity(), videoTrackSelector)

            if (player != null) {
                // Every post video loops; REPEAT_MODE_ALL restarts it when it ends.
                player!!.setRepeatMode(Player.REPEAT_MODE_ALL)
            }

            exoPlayerView!!.player = player
            // The seek is applied before prepare, so loading begins at startPosition rather than
            // at zero.
            if (player != null) {
                player!!.seekTo(startPosition)
            }
            exoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            // Restores the play/pause state captured by releasePlayer, so a video paused before
            // onPause stays paused after re-initialisation; defaults to false on first load.
            player?.playWhenReady = shouldAutoPlay
            player?.prepare(mediaSource)
            // Custom dispatcher lets user seeks also update the globally shared resume position;
            // returning false for shuffle, repeat and stop leaves those controls without effect.
            exoPlayerView!!.controlDispatcher = object : ControlDispatcher {
                override fun dispatchSeekTo(
                    player: Player,
                    windowIndex: Int,
                    positionMs: Long
                ): Boolean {
                    try {
                        // Every seek is recorded with this video's url, so a later resume picks up
                        // the user's last seek point even without onPause.
                        player.seekTo(positionMs)
                        GlobalDataService.getInstance().videoSeekPosition = positionMs
                        GlobalDataService.getInstance().videoUniqueId = vsUrl
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

                override fun dispatchSetShuffleModeEnabled(
                    player: Player,
                    shuffleModeEnabled: Boolean
                ): Boolean {
                    return false
                }

                // Acts on the fragment's player field, not the mplayer argument, and is skipped
                // once the player has been released.
                override fun dispatchSetPlayWhenReady(
                    mplayer: Player,
                    playWhenReady: Boolean
                ): Boolean {
                    try {
                        if (player != null) {
                            player!!.playWhenReady = playWhenReady
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

                override fun dispatchSetRepeatMode(player: Player, repeatMode: Int): Boolean {
                    return false
                }

                override fun dispatchStop(
                    player: Player,
                    reset: Boolean
                ): Boolean {
                    return false
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initFullscreenButton(hdurl: String) {
        try {
            val controlView: View =
                (mView)!!.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            controlView
                .setOnClickListener { view ->

                    FullScreenVideoActivity.setHDUrl(hdurl)
                    FullScreenVideoActivity.setNormalUrl(hdurl)
                    // Throws if the player was released; the listener is outside the surrounding
                    // try, so that exception is not caught here.
                    SEEK_POSITION = player!!.getCurrentPosition()
                    FullScreenVideoActivity
                        .setSeekPosition(SEEK_POSITION)
                    val intent = Intent(
                        this@GroupPagePostDetailsFragment.activity,
                        FullScreenVideoActivity::class.java
                    )
                    requireActivity().startActivity(intent)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startChatWithFriend(frindId: String) {
        try {
            val request = NODEApiRequest()
            val requestObj = JSONObject()
            requestObj.put("userId", GlobalDataService.getInstance().encUserId)
            // The friend id is encoded the same way as the current user's id before sending.
            requestObj.put("relativeId", GlobalDataService.getInstance().encUserId(frindId))
            // The reply is delivered to getSingleChatListener, which must be initialised before
            // this call.
            request.request(activity, requestObj, getSingleChatListener, "gtsngcht")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun facebookShare(mImageWeb: String?) {
    }

    companion object {
        /**
         * Renders a view into a bitmap on a white background; the view must already be measured,
         * since a zero width or height makes createBitmap throw.
         */
        fun loadBitmapFromView(v: View): Bitmap {
            val b =
                Bitmap.createBitmap(
                    v.width,
                    v.height,
                    Bitmap.Config.ARGB_8888
                )
            val c = Canvas(b)
            // Lays the view out at its layoutParams size; MATCH_PARENT or WRAP_CONTENT give
            // negative values, so the view should have fixed dimensions.
            v.layout(
                0, 0, v.layoutParams.width,
                v.layoutParams.height
            )
            val p = Paint()
            p.isAntiAlias = true
            p.color = Color.WHITE
            // White fill first, so transparent areas of the view come out white instead of clear.
            c.drawPaint(p)
            v.draw(c)

            return b
        }
    }
}
