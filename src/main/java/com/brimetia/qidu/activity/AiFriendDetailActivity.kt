/*
 * Shows the detail screen for one AI character. The character id comes in the "id" extra,
 * loadDetail fetches and parses it into characterDetail, and bindDetail fills the banner, the
 * avatar row, the texts and the start button from that object. The start button's label,
 * background and click action all come from is_pay, free_unlock_num, free_chat_num and the two
 * coin prices in the same detail. An EventAiChatBuy of type 104 carrying the same id triggers a
 * reload, which redraws the button state. initView finds the views before it calls loadDetail
 * because the load callback writes to them.
 */
package com.brimetia.qidu.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.fastjson.JSON
import com.makeramen.roundedimageview.RoundedImageView
import com.brimetia.qidu.adapter.BannerAlbumAdapter
import com.brimetia.qidu.bean.CharacterDetailBean
import com.brimetia.qidu.event.EventAiChatBuy
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

import d.j.a.a.b_2
import app.ui.hint.UnlockByCoinsHintDialog
import app.ui.hint.BuyMemberHintDialog
import app.image.ImageLoader
import app.net.ResultCallback
import app.net.ApiService
import app.util.ImageUrlUtil
import app.util.DialogManager
import app.util.DensityUtils
import app.util.ActivityUtil
import app.util.ListUtil

import live.vsgja.cdcclm.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiFriendDetailActivity : AbsActivity() {
    lateinit var progressText: TextView
    lateinit var bannerCover: Banner<String, BannerAlbumAdapter>
    /**
     * Holds -1 only until initView reads the extra, and a missing extra gives 0 rather than -1.
     */
    var characterId = -1

    lateinit var typeText: TextView
    lateinit var nameText: TextView
    lateinit var descText: TextView
    lateinit var infoText: TextView
    lateinit var startText: TextView
    lateinit var chatNumText: TextView

    lateinit var raceText: TextView
    lateinit var ageText: TextView
    lateinit var eyeText: TextView
    lateinit var hairStyleText: TextView
    lateinit var hairColorText: TextView
    lateinit var bodyText: TextView
    lateinit var breastText: TextView
    lateinit var hipText: TextView
    lateinit var characterText: TextView
    lateinit var hobbyText: TextView
    lateinit var relationText: TextView
    lateinit var clothingText: TextView
    lateinit var avatarsLayout: ConstraintLayout

    /**
     * Null until the first successful load, and both bindDetail and onStartClick return early
     * while it is null. Each reload replaces it.
     */
    var characterDetail: CharacterDetailBean? = null
    /**
     * Holds the last dialog built by onStartClick, and each click overwrites it.
     */
    var unlockDialog: Dialog? = null
    override fun getLayoutId(): Int = R.layout.activity_ai_friend_detail

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so the instance is
        // released when the screen closes.
        EventBus.getDefault().register(this)
        // Defaults to 0 when the screen was opened without the launcher, because start always puts
        // the id.
        characterId = intent.getIntExtra("id", 0)
        setTitleText("AI女友")
        findViews()
        loadDetail()
        initListeners()
    }

    /**
     * Called from loadDetail after each successful parse, and does nothing while no detail is
     * held.
     */
    @SuppressLint("SetTextI18n")
    fun bindDetail() {
        val detail = characterDetail ?: return
        // An unpaid character offers an unlock, free with the remaining count or for
        // character_create_coins. A paid character offers chat, free with the remaining count or
        // at character_chat_coins per message. For example, is_pay=0 and free_unlock_num=2 gives
        // the free-unlock label showing 2.
        if (detail.is_pay != 1) {
            if (detail.free_unlock_num == 0) {
                startText.setBackgroundResource(R.drawable.bg_jinbi)
                startText.text = "解锁女友 (支付" + detail.character_create_coins + "金币)"
            } else {
                startText.text = "解锁女友 剩余免费" + detail.free_unlock_num + "次"
            }
        } else {
            if (detail.free_chat_num == 0) {
                startText.text =
                    "开始聊天 (" + detail.character_chat_coins + "金币/条)"
            } else {
                startText.text = "开始聊天 剩余免费" + detail.free_chat_num + "次"
            }
        }

        // Uses the coin background once the free count that applies is used up and the accent pill
        // otherwise. For example, is_pay=1 and free_chat_num=0 gives bg_jinbi.
        if ((detail.is_pay != 1 && detail.free_unlock_num <= 0) || (detail.is_pay == 1 && detail.free_chat_num <= 0)) {
            startText.setBackgroundResource(R.drawable.bg_jinbi)
        } else {
            startText.setBackgroundResource(R.drawable.bg_rectangle_color_accent_corner_50)
        }

        val url = detail.thumb
        // The album holds only the thumb, so the banner has one page and the counter reads 1/1.
        val albumUrls: ArrayList<String> = arrayListOf()
        albumUrls.add(url)

        val bannerAdapter = BannerAlbumAdapter(albumUrls)
        progressText.visibility = View.GONE
        progressText.text = "1/" + albumUrls.size
        bannerCover.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so it is shown one-based over the album size, for
                // example page 0 shows 1/1.
                progressText.text = (position + 1).toString() + "/" + albumUrls.size
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        bannerCover.setAdapter(bannerAdapter).addBannerLifecycleObserver(this)
            .setIndicator(RectangleIndicator(this))
        // Tapping a page opens a preview of the whole album that starts at the tapped position.
        bannerAdapter.setOnBannerListener(OnBannerListener<String> { data, position ->
            showImagePreview(
                albumUrls, this@AiFriendDetailActivity, data, position
            )
        })

        setTitleText(detail.name)

        // Each avatar is a 22dp square that overlaps the previous one by 8dp. The 11dp corner
        // radius below is half the size, which makes each avatar a circle.
        val avatarSize = DensityUtils.dp2px(this, 22)
        val marginSize = DensityUtils.dp2px(this, 8)
        var preAvatarId = -1;
        // The row holds only this load's avatars.
        avatarsLayout.removeAllViews()
        detail.user_thumbs?.let {
            if (it.size > 0) {
                it.forEachIndexed { index, avatar ->
                    val img = RoundedImageView(this)
                    val round = DensityUtils.dp2px(this, 11)
                    img.cornerRadius = round.toFloat();
                    // A generated id lets ConstraintSet refer to this view and lets the next
                    // avatar chain to it.
                    img.id = View.generateViewId()
                    val layoutParams = ConstraintLayout.LayoutParams(avatarSize, avatarSize)
                    img.layoutParams = layoutParams
                    ImageLoader.load(img, ImageUrlUtil.getUrl(avatar))
                    avatarsLayout.addView(img)
                    // The set is cloned after addView so that it includes the new view, and it is
                    // reapplied for each avatar.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(avatarsLayout)
                    if (index == 0) {
                        // 0 is ConstraintSet.PARENT_ID, so the first avatar is pinned to the start
                        // of the row.
                        constraintSet.connect(img.id, ConstraintSet.START, 0, ConstraintSet.START)
                    } else {
                        // 后续头像与前一个头像重叠 marginSize
                        constraintSet.connect(
                            img.id, ConstraintSet.START, preAvatarId, ConstraintSet.END, -marginSize
                        )
                    }
                    // Centers the avatar vertically in the parent row, whose id is 0.
                    constraintSet.centerVertically(img.id, 0)
                    constraintSet.applyTo(avatarsLayout);
                    // Kept so the next avatar anchors to the end of this one.
                    preAvatarId = img.id;
                }
            }
        }
        nameText.text = detail.name
        chatNumText.text = "与" + detail.aff_ct + "人正在热聊";
        typeText.text = "人工智能女友"
        descText.text = detail.desc
        infoText.text = detail.intro

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnlock(event: EventAiChatBuy) {
        // Only type 104 concerns this screen, and other purchase types are ignored.
        if (event.type != 104) {
            return
        }
        // Events for other characters are ignored. A match refetches so the label and button
        // reflect the new paid or free state.
        if (event.id == characterId) {
            loadDetail()
        }
    }

    /**
     * The helpers take the activity as a parameter because companion members have no instance of
     * their own.
     */
    companion object AiFriendDetailLauncher {
        fun start(context: Context?, id: Int) {
            val bundle = Bundle()
            bundle.putInt("id", id)
            ActivityUtil.startActivity(context, AiFriendDetailActivity::class.java, bundle)
        }

        private fun showImagePreview(
            list: ArrayList<String>, activity: AiFriendDetailActivity, item: String?, pos: Int
        ) {
            // Does nothing for an empty list. pos picks the starting image, and the banner view is
            // passed along with the activity.
            if (ListUtil.isNotEmpty(list)) {
                b_2.e(list)
                    .a(d.j.a.a.d.a_2())
                    .g(pos)
                    .c(true)
                    .i(activity, activity.bannerCover);
            }
        }

        /**
         * Picks one of four outcomes. Unpaid with free unlocks left opens BuyMemberHintDialog with
         * 18 and the id, and paid opens the chat. Unpaid with none left opens
         * UnlockByCoinsHintDialog when there is a coin price, otherwise BuyMemberHintDialog with
         * 17. For example, is_pay=0, free_unlock_num=0 and character_create_coins=50 gives the
         * coin dialog.
         */
        private fun onStartClick(activity: AiFriendDetailActivity, view: View) {
            val detail = activity.characterDetail ?: return
            if (detail.is_pay == 1 || detail.free_unlock_num > 0) {
                if (detail.is_pay != 1 && detail.free_unlock_num > 0) {
                    activity.unlockDialog =
                        BuyMemberHintDialog(activity, 18, activity.characterId);
                    DialogManager.showDialog(activity, activity.unlockDialog);
                } else {
                    AiFriendChatActivity.start(activity, detail.id);
                }
            } else {
                if (detail.character_create_coins > 0) {
                    activity.unlockDialog = UnlockByCoinsHintDialog(activity, activity.characterId, detail.character_create_coins, 9);
                } else {
                    activity.unlockDialog = BuyMemberHintDialog(activity, 17);
                }
                DialogManager.showDialog(activity, activity.unlockDialog);
            }
        }
    }

    fun loadDetail() {
        ApiService.getCharacterDetail(characterId, object : ResultCallback(this, true, true) {
            override fun onSuccess(
                data: String?, message: String?, noNetwork: Boolean, isOutTime: Boolean
            ) {
                // Base handling runs first. A null body leaves the previous detail and views
                // unchanged.
                super.onSuccess(data, message, noNetwork, isOutTime);
                data?.let {
                    // The held detail is replaced before rebinding, so later clicks read the fresh
                    // state.
                    characterDetail = JSON.parseObject(data, CharacterDetailBean::class.java)
                    bindDetail()
                };
            }
        });
    }

    fun findViews() {
        progressText = findViewById(R.id.tvProgress)
        bannerCover = findViewById(R.id.banner_album)
        nameText = findViewById(R.id.tvNmae)
        chatNumText = findViewById(R.id.tvChatNum)
        typeText = findViewById(R.id.tvType)
        descText = findViewById(R.id.tvDesc)
        infoText = findViewById(R.id.tvInfo)
        raceText = findViewById(R.id.tvZhongzu)
        ageText = findViewById(R.id.tvNianling)
        eyeText = findViewById(R.id.tvEye)
        hairStyleText = findViewById(R.id.tvFaxing)
        hairColorText = findViewById(R.id.tvFase)
        bodyText = findViewById(R.id.tvTixing)
        breastText = findViewById(R.id.tvRufang)
        hipText = findViewById(R.id.tvTunbu)
        characterText = findViewById(R.id.tvGexing)
        hobbyText = findViewById(R.id.tvAiHao)
        relationText = findViewById(R.id.tvGuanxi)
        clothingText = findViewById(R.id.tvFuzhuang)
        startText = findViewById(R.id.tvStart)
        // The handler reads characterDetail when tapped, so taps before the first load does
        // nothing.
        startText.setOnClickListener { v -> onStartClick(this, v) }
        avatarsLayout = findViewById(R.id.clAvatars)
    }

    fun initListeners() {
    }


}
