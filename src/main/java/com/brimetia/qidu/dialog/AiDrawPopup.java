/*
 * Bottom popup that shows the images of one AI drawing record in a swipeable banner, with a page
 * counter and buttons to save, delete and close. The record comes in through the two-argument
 * constructor. onCreate() builds the banner from the record's thumb list, and a page listener
 * keeps currentThumb and the counter in step with the page shown. Save writes currentThumb. Delete
 * calls ApiService, and on success posts an AiDrawEvent on EventBus and then dismisses.
 */
package com.brimetia.qidu.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.brimetia.qidu.ai.bean.AiDrawHisBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;

import app.base.core.event.ai.AiDrawEvent;
import app.image.ImageLoader;
import app.net.ResultCallback;
import app.net.ApiService;
import app.base.core.util.FileUtil;

import org.greenrobot.eventbus.EventBus;

import live.vsgja.cdcclm.R;

public class AiDrawPopup extends BottomPopupView {
    public Context hostContext;
    public Banner thumbBanner;
    public TextView progressText;
    public AiDrawHisBean hisBean;
    /**
     * The image that save writes. It stays null when the record has no thumbs, and then save does
     * nothing.
     */
    public AiDrawHisBean.ThumbBean currentThumb;

    public AiDrawPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * hostContext is later cast to FragmentActivity, so it must be an activity. onCreate() reads
     * hisBean without a check, so it needs to be set before onCreate() runs.
     */
    public AiDrawPopup(@NonNull Context context, AiDrawHisBean hisBean) {
        super(context);
        this.hisBean = hisBean;
        hostContext = context;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.layout_ai_draw_popup;
    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onSaveClicked(View view) {
        if (currentThumb != null) {
            // The file name is the current time in milliseconds plus .png, so saves made in
            // different milliseconds get different names.
            FileUtil.saveImage(currentThumb.getUrl(), System.currentTimeMillis() + ".png", hostContext);
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        thumbBanner = findViewById(R.id.banner);
        progressText = findViewById(R.id.tvProgress);

        // Status 3 hides the banner, the counter and save, leaving close and delete. The banner
        // still gets its adapter below if thumbs exist.
        if (hisBean.getStatus() == 3) {
            findViewById(R.id.banner).setVisibility(View.GONE);
            findViewById(R.id.tvProgress).setVisibility(View.GONE);
            findViewById(R.id.tvSave).setVisibility(View.GONE);
        }

        if (hisBean.getThumb() != null && hisBean.getThumb().size() > 0) {
            // The counter is 1-based. With 4 thumbs it opens at 1/4, and the first thumb is made
            // current to match.
            progressText.setText(String.format("%d/%d", 1, hisBean.getThumb().size()));
            currentThumb = hisBean.getThumb().get(0);
            // The adapter takes the record's thumb list directly. The lifecycle observer casts
            // hostContext, which is why that context must be a FragmentActivity.
            thumbBanner.setAdapter(
                    new BannerAdapter<AiDrawHisBean.ThumbBean, BannerHolder>(hisBean.getThumb()) {
                        @Override
                        public void onBindView(BannerHolder holder, AiDrawHisBean.ThumbBean data, int position, int size) {
                            ImageView img = holder.itemView.findViewById(R.id.img_cover);
                            ImageLoader.load(img, data.getUrl());
                        }

                        @NonNull
                        @Override
                        public BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_album, parent, false);
                            ImageView img = view.findViewById(R.id.img_cover);
                            // FIT_CENTER together with adjustViewBounds shows each whole image
                            // scaled to fit, with no cropping.
                            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            img.setAdjustViewBounds(true);
                            return new BannerHolder(view);
                        }
                    }).addBannerLifecycleObserver((FragmentActivity) hostContext);

            thumbBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position is 0-based. Moving to position 1 of 4 shows 2/4 and makes the
                    // second thumb the one save will write.
                    currentThumb = hisBean.getThumb().get(position);
                    progressText.setText(String.format("%d/%d", position + 1, hisBean.getThumb().size()));

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        findViewById(R.id.img_close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.tvSave).setOnClickListener(this::onSaveClicked);
        findViewById(R.id.tvDelete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server delete runs first. The event and dismiss() happen only in onSuccess,
                // so after a failure the popup stays open.
                ApiService.deleteAiDraw(hisBean.getId(), new ResultCallback(getContext(), true, true) {
                    @Override
                    public void onSuccess(String data, String msg, boolean noNetwork, boolean isOutTime) {
                        // super.onSuccess runs before the event, so ResultCallback's own success
                        // handling comes first.
                        super.onSuccess(data, msg, noNetwork, isOutTime);
                        // The event carries 1, the record's status at delete time, and the record
                        // itself.
                        EventBus.getDefault()
                                .post(
                                        new AiDrawEvent(1, hisBean.getStatus(), hisBean));
                        dismiss();
                    }
                });


            }
        });


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * A plain holder: each banner page's ImageView is looked up again by id in onBindView.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
