/*
 * setData turns a VipInfoEntity into level labels, a growth text and a progress bar.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * The growth bar of the VIP page: current level, growth towards the next level, next level.
 */
public class VipGrowthHorizontalView extends GMLinearLayout {

    private TextView current_TV, next_TV, growth_TV;
    private ProgressBar growth_PB;

    public VipGrowthHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_vip_growth_horizontal"), this);
        current_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_growth_current_level"));
        next_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_growth_next_level"));
        growth_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_growth_value"));
        growth_PB = (ProgressBar) contentView.findViewById(getIdByName("pb_vip_growth_progress"));
    }

    public void setData(VipInfoEntity entity) {
        // Level and growth must parse as integers, or Integer.valueOf throws
        // NumberFormatException.
        int level = Integer.valueOf(entity.getVip_level());
        int growth = Integer.valueOf(entity.getGrowth());
        current_TV.setText("V" + level);
        // Level 10 or above has no next label; level 3, for example, shows V3 and V4.
        next_TV.setText(level >= 10 ? "" : "V" + (level + 1));
        growth_TV.setText(growth + "/" + entity.getNext_vip_growth());
        // The max is at least 1, so a zero target still draws, and progress is capped at the max.
        // Growth 450 of 1000 fills 45%, while growth 1200 fills the bar and the text reads
        // 1200/1000.
        growth_PB.setMax(Math.max(entity.getNext_vip_growth(), 1));
        growth_PB.setProgress(Math.min(growth, growth_PB.getMax()));
    }
}
