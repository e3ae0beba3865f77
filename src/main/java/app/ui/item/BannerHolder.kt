/*
 * A list row showing a carousel of ad images. Each bind builds a fresh adapter from the ads' image
 * URLs, and a tap opens that ad's link. When report is true, showing and tapping are sent to
 * TrackerReporter.
 */
package app.ui.item

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.tracker.TrackerReporter
import app.util.AppLauncher
import com.brimetia.qidu.adapter.BannerAlbumAdapter
import com.brimetia.qidu.bean.BannerDataBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import live.vsgja.cdcclm.R

/**
 * Banner row of ads; a tap opens the ad's link. With report on, showing and tapping are tracked.
 */
class BannerHolder(val activity: Activity?, val report: Boolean) : VHDelegateImpl<BannerDataBean>() {
    private lateinit var banner: Banner<String, BannerAlbumAdapter>

    override fun getItemLayoutId(): Int = R.layout.item_banner

    override fun initView(itemView: View) {
        banner = itemView.findViewById(R.id.banner)
        (activity as? LifecycleOwner)?.let { banner.addBannerLifecycleObserver(it) }
    }

    override fun onBindVH(item: BannerDataBean, position: Int) {
        super.onBindVH(item, position)
        // A null ad list returns early and leaves the banner showing whatever it had before.
        val ads = item.adBannerBeans ?: return
        // A missing image URL becomes an empty string, so adapter positions stay aligned with
        // ads[index].
        val adapter = BannerAlbumAdapter(ads.map { it.img_url ?: "" })
        adapter.setOnBannerListener(OnBannerListener<String> { _, index ->
            val ad = ads[index]
            // The tap is tracked before the link opens.
            if (report) TrackerReporter.reportBannerClick(banner, AD_TYPE, index, ad)
            AppLauncher.openUrl(context, ad.link_url)
        })
        banner.setAdapter(adapter)
        if (report) {
            // Reported on every bind, including a rebind of the same row.
            TrackerReporter.reportAdImpression(banner, ads, AD_TYPE, 0)
            TrackerReporter.reportAdvertising(ads, "show")
        }
    }

    companion object {
        const val AD_TYPE = "banner"
    }
}
