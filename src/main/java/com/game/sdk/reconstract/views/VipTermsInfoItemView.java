package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * One VIP privilege row, declared in XML with its name as android:tag: the name, whether the
 * user's level has it, and a tip line. The VIP-activity row opens the activity list.
 */
public class VipTermsInfoItemView extends GMLinearLayout implements View.OnClickListener {

    /**
     * These fields must stay without initialisers: initViews runs inside the super constructor,
     * and an initialiser here would run afterwards and set them back to null.
     */
    private TextView title_TV, tips_TV, state_TV;

    public VipTermsInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_vip_terms_info_item"), this);
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_terms_title"));
        tips_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_terms_tips"));
        state_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_terms_state"));
        // The View constructor has already applied android:tag from XML; a row without a tag gets
        // an empty title.
        title_TV.setText(getTag() == null ? "" : getTag().toString());
        setOnClickListener(this);
        // Every row starts as not held until setEnableStatus(true).
        setEnableStatus(false);
    }

    public void setEnableStatus(boolean enable) {
        setEnabled(enable);
        title_TV.setTextColor(Color.parseColor(enable ? "#323232" : "#b0b0b0"));
        state_TV.setText(enable ? "已开通" : "未开通");
        state_TV.setTextColor(Color.parseColor(enable ? "#d4a04c" : "#b0b0b0"));
    }

    public void setTips(String tips) {
        tips_TV.setText(tips);
        tips_TV.setVisibility(VISIBLE);
    }

    public void setEntity(VipInfoEntity entity) {
        // without a pending gift the row names the next level and the growth it needs
        int level = Integer.valueOf(entity.getVip_level());
        // A tip set earlier is kept, and levels 10 and up get none. Level 3 asks for V4. The level
        // must parse as an int or this throws.
        if (TextUtils.isEmpty(tips_TV.getText()) && level < 10) {
            setTips("升至V" + (level + 1) + "需成长值" + entity.getNext_vip_growth());
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled rows and all other rows ignore taps.
        if (isEnabled() && getId() == getIdByName("vitv_vip_info_list_term_activity_guaimao")) {
            LocalBroadcasts.sendLocalBroadcast(new Intent("bc_for_vip_info_list_open_activity_list"));
        }
    }
}
