/*
 * Waits for the YouTube player to become ready and then starts a video from its beginning, taking
 * the video id from the hosting fragment. The kind value decides which fragment class the fragment
 * is cast to before its id is read: 0 and 1 pick two specific fragments, and any other value picks
 * the payment help fragment.
 */
package app.ui.player

import android.gozayaan.hometown.views.fragments.help_section.VideoPlayDialogFragment
import android.gozayaan.hometown.views.fragments.payment.NetsCardAddDetailsFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentHelpFragment
import androidx.fragment.app.Fragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as VideoPlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as PlayerEventsListener

class YouTubeVideoLoader(
    val fragment: Fragment,
    val kind: Int
) : PlayerEventsListener() {

    /**
     * Every branch loads its video id from the start (0.0f). Only the source of the id
     * differs.
     */
    override fun onReady(youTubePlayer: VideoPlayer) {
        // kind must match the fragment's real class, or the cast throws a ClassCastException
        // inside onReady.
        when (kind) {
            0 -> {
                val videoId = (fragment as VideoPlayDialogFragment)
                    .argsLazy.value.videoId

                youTubePlayer.loadVideo(videoId, 0.0f)
            }

            1 -> {
                val videoId = (fragment as NetsCardAddDetailsFragment)
                    .videoId

                youTubePlayer.loadVideo(videoId, 0.0f)
            }

            else -> {
                val videoId = (fragment as PaymentHelpFragment)
                    .videoId

                youTubePlayer.loadVideo(videoId, 0.0f)
            }
        }
    }
}
