/*
 * Plays the bundled intro video in a loop behind a start button that puts SetWallpaperFragment
 * into frameMain in place of this screen. The video is addressed by an android.resource URI built
 * from the package name and the raw id, the completion listener starts it again each time it ends,
 * and onPause and onResume pause and restart playback with the fragment's lifecycle.
 */
package solar.com.s9launcherv2.screen.intro

import android.net.Uri
import android.widget.VideoView

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.view.FontTextView

class StartFragment : BaseFragment() {
    override fun onPrepareLayout() {
        view.findViewById<FontTextView>(R.id.startBt).setOnClickListener {
            parentActivity.addOrReplaceFragment(R.id.frameMain, SetWallpaperFragment(), false)
        }

        // Intro video from the app's raw resources, looped on completion
        val videoPath = "android.resource://${parentActivity.packageName}/${R.raw.video_intro}"
        view.findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(videoPath))
        view.findViewById<VideoView>(R.id.videoView).setOnCompletionListener {view.findViewById<VideoView>(R.id.videoView).start()}
        view.findViewById<VideoView>(R.id.videoView).start()
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback when the fragment comes back to the foreground; if the video is
        // already running, nothing is done.
        if (!view.findViewById<VideoView>(R.id.videoView).isPlaying) {
            view.findViewById<VideoView>(R.id.videoView).requestFocus()
            view.findViewById<VideoView>(R.id.videoView).start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (view.findViewById<VideoView>(R.id.videoView).isPlaying) {
            view.findViewById<VideoView>(R.id.videoView).pause()
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_start
}
