/*
 * Drives the seek bar of TrackGSYVideoPlayer with synthetic touches and reads the events queued in
 * TrackerReporter. Before any video is set up, a drag reports nothing. After setUp, setVideoInfo
 * and startPlayLogic, each drag to a new position queues one forward or rewind event with the
 * video's duration and tags. A drag to the same position queues none.
 */
package live.vsgja.cdcclm

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SeekBar
import app.player.core.listener.VideoPlayCallback
import app.tracker.TrackerReporter
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.tracker.bean.VideoEventBean
import com.brimetia.qidu.tracker.video.TrackGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class TrackVideoTest : AppTest() {
    @Test
    fun draggingForwardOrBackReportsTheSeekAndEqualDoesNot() {
        val url = server.baseUrl() + "/video/1.mp4"
        // The shadow media player only knows sources registered here: 100_000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(100_000, 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = TrackGSYVideoPlayer(main)
        var prepared: String? = null
        player.setVideoAllCallBack(object : VideoPlayCallback {
            override fun onPrepared(url: String) { prepared = url }
            override fun onAutoComplete(url: String) {}
        })
        main.setContentView(player)
        // Idling lays out the player so the bar has a width for drag to use.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = player.getChildAt(0) as SeekBar
        fun drag(percent: Int) {
            val t = SystemClock.uptimeMillis()
            // Maps a percent onto the track between the paddings; 50 lands in the middle of the
            // track.
            val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * percent / 100f
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
                // All three events share one timestamp. Down, move and up at the same x set the
                // bar's progress there.
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        drag(50)
        // Nothing is queued, because no video has been set up yet.
        assertEquals(0, TrackerReporter.pendingEvents.size)

        player.setUp(url, false, "片")
        assertEquals(url, prepared)
        player.setVideoInfo("v1", "片", listOf("a", "b"))
        player.startPlayLogic()
        drag(60)
        drag(20)
        // The second drag to 20 leaves progress unchanged, so no event is added.
        drag(20)
        // Duration 100 is the 100_000 ms length in seconds. Progress and play duration both equal
        // the dragged percent of that, and the tags are joined with commas.
        assertEquals(listOf(listOf("video_forward", "快进", 100, 60, 60, "a,b"), listOf("video_rewind", "快退", 100, 20, 20, "a,b")),
            TrackerReporter.pendingEvents.map { e ->
                (e.payload as VideoEventBean).run { listOf(video_behavior_key, video_behavior_name, video_duration, play_progress, play_duration, video_tag_name) }
            })
    }
}
