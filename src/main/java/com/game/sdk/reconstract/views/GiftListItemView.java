/*
 * Renders one expandable gift row. setData fills the icon, title, remaining percentage, end date,
 * claim button and two styled detail lines, then collapses the row. Tapping the row toggles the
 * detail block. Tapping the button reopens the code dialog for a claimed gift, or asks the server
 * for a code. A successful claim shows the returned code in a GiftCodeDialogFragment and sends the
 * "bc_for_gift_list_to_refresh" local broadcast so the list holding this row reloads. onClick
 * reads the entity stored by setData, so a bind must come before the button is tapped.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftCodeEntity;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class GiftListItemView extends GMLinearLayout implements View.OnClickListener
{

    private LinearLayout whole_LL;
    private ImageView   icon_IV;
    private TextView    title_TV;
    private TextView    leftRate_TV;
    private TextView    endTime_TV;
    private TextView    getCode_TV;

    private GiftItemEntity entity;
    /**
     * Tracks whether the detail block is shown; showViews keeps it in step with the block's
     * visibility so the next row tap flips from the real state.
     */
    private boolean        isExpending = false;

    private LinearLayout detailInfo_LL;
    private TextView     giftContent_TV;
    private TextView     getWay_TV;

    private UserCenterManager userCenterManager;
    private ClipboardManager  myClipboard;
    private ClipData          myClip;

    private GiftCodeDialogFragment dialogFragment;

    public GiftListItemView(Context context)
    {
        super(context);
    }

    public GiftListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews()
    {
        contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list_item"), this);

        title_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_gift_list_item_name"));
        leftRate_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_gift_list_item_left_rate"));
        endTime_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_gift_list_item_end_time"));
        icon_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_gift_list_item_icon"));
        getCode_TV = (TextView) contentView.findViewById(getIdByName("tv_tv_user_center_gift_list_item_get_code"));
        detailInfo_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_center_gift_list_item_detail_info"));
        whole_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_center_gift_list_item_whole"));
        giftContent_TV = (TextView) contentView.findViewById(getIdByName("iv_user_center_gift_list_item_content"));
        getWay_TV = (TextView) contentView.findViewById(getIdByName("iv_user_center_gift_list_item_get_way"));

        whole_LL.setOnClickListener(this);
        getCode_TV.setOnClickListener(this);

        myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // Created once here; onDetachedFromWindow drops it and showGiftCodeDetailDialog builds a
        // new one when it finds null.
        dialogFragment = new GiftCodeDialogFragment();
        userCenterManager = new UserCenterManager();
    }

    public void setData(GiftItemEntity entity)
    {
        // A null entity leaves the row showing whatever the previous bind set.
        if (entity != null)
        {
            this.entity = entity;

            if (!TextUtils.isEmpty(entity.game_icon))
            {
                HttpProxy.displayImage(entity.game_icon, icon_IV);
            }

            title_TV.setText(TextUtils.isEmpty(entity.gift_name) ? "" : entity.gift_name);
            // gift_active_per 80 becomes "剩余 80%"; the percent sign is appended outside the format
            // string, so it needs no escaping.
            leftRate_TV.setText(String.format("剩余 %s", String.valueOf(entity.gift_active_per) + "%"));
            endTime_TV.setText(String.format("至 %s 日前", TextUtils.isEmpty(String.valueOf(entity.gift_end_time)) ? "" : String.valueOf
                    (entity
                            .gift_end_time)));
            getCode_TV.setSelected(entity.geted);
            // A claimed gift gets "查看" on a selected grey button with dark text. An unclaimed one
            // shows its point cost in white on yellow, e.g. user_point 10 gives "10积分".
            getCode_TV.setText(entity.geted ? "查看" : String.valueOf(entity.user_point) + "积分");
            getCode_TV.setTextColor(Color.parseColor(entity.geted ? "#323232" : "#ffffff"));
            getCode_TV.setBackgroundResource(getDrawableByName(entity.geted ? "bg_long_grey_button" : "bg_long_yellow_button"));

            // The label "礼包内容：" is five characters, so span 0..5 styles the label as important and
            // 5..end covers the space and the content; with content "abc" the string has 9
            // characters and the normal span runs 5..9.
            SpannableString gSS = new SpannableString("礼包内容： " + entity.gift_content);
            gSS.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_important_guaimao")), 0, 5, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            gSS.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_normal_guaimao")), 5, gSS.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            giftContent_TV.setText(gSS, TextView.BufferType.SPANNABLE);

            // Same five-character label split as above, applied to the gift's use type.
            gSS = new SpannableString("领取方式： " + entity.gift_use_type);
            gSS.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_important_guaimao")), 0, 5, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            gSS.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_normal_guaimao")), 5, gSS.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getWay_TV.setText(gSS, TextView.BufferType.SPANNABLE);

            // Every bind collapses the row, so a row reused for another gift does not keep an
            // earlier expanded state.
            showViews(false);
        }
    }

    private void doGetGiftCode(String giftId)
    {
        userCenterManager.requestGetGiftCode(giftId, new HttpRequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                super.onSuccess(data);

                // The success payload is cast to GiftCodeEntity and its coupon_sn is shown at
                // once, rather than the bound entity's code, which this callback does not update.
                GiftCodeEntity entity = (GiftCodeEntity) data;
                showGiftCodeDetailDialog(entity.coupon_sn);

                // The list reloads through this broadcast and rebinds its rows, so the row can
                // pick up the claimed state from the server's new answer.
                notifyToRefreshGiftList();
            }

            @Override
            public void onFail(String msg)
            {
                super.onFail(msg);
                // Failure only shows the server message; the row's state and entity are unchanged.
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void notifyToRefreshGiftList()
    {
        Intent intent = new Intent();
        intent.setAction("bc_for_gift_list_to_refresh");

        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (dialogFragment != null)
        {
            // After detach the fragment reference is dropped, and the next show creates a fresh
            // one.
            dialogFragment = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == whole_LL.getId())
        {
            isExpending = !isExpending;
            showViews(isExpending);
        }

        // Both checks compare view ids, so a tap on the row never reaches the claim logic; the
        // claim branch returns after handling.
        if (v.getId() == getCode_TV.getId())
        {
            if (entity.geted)
            {
                showGiftCodeDetailDialog();
            }
            else
            {
                doGetGiftCode(entity.gift_id);
            }
            return;
        }
    }

    private void showViews(boolean isExpending)
    {
        this.isExpending = isExpending;

        detailInfo_LL.setVisibility(isExpending ? VISIBLE : GONE);
    }

    private void showGiftCodeDetailDialog()
    {
        // Uses the code stored on the entity from the last bind.
        showGiftCodeDetailDialog(entity.coupon_sn);
    }

    private void showGiftCodeDetailDialog(String giftCode)
    {
        if (dialogFragment == null)
        {
            dialogFragment = new GiftCodeDialogFragment();
        }

        // A new Bundle is built on each show so the dialog receives the current code under
        // "data_for_gift_code_detail_id".
        Bundle arguments = new Bundle();
        arguments.putString("data_for_gift_code_detail_id", giftCode);
        dialogFragment.setArguments(arguments);
        // mContext must be an Activity or the cast throws; the fragment is shown through that
        // Activity's fragment manager with the tag "gift_code".
        dialogFragment.show(((Activity) mContext).getFragmentManager(), "gift_code");
    }

}
