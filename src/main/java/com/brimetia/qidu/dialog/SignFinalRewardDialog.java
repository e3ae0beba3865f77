/*
 * Centred popup whose only behaviour is to give CenterPopupView its layout id, which the base
 * class inflates and shows.
 */
package com.brimetia.qidu.dialog;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

import live.vsgja.cdcclm.R;

/**
 * Only shows pop_sign_final_reward. onCreate() adds nothing beyond the superclass.
 */
public class SignFinalRewardDialog extends CenterPopupView {
    public String text;

    public SignFinalRewardDialog(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_sign_final_reward;
    }



    @Override
    public void onCreate() {
        super.onCreate();
    }





}
