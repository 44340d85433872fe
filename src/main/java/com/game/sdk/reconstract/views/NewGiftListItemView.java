/*
 * Renders a compact gift row with a title, a claim button, a claimed button and a "new" hint, and
 * lets the user claim a code with one tap. setData picks which button and whether the hint shows
 * from the entity. A tap on the claim button requests the code through UserCenterManager. Success
 * swaps the buttons in place and sends the "bc_for_gift_list_to_refresh" local broadcast, and
 * failure opens NewGetGftFailedActivity. Only the claim button has a click listener.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.ui.NewGetGftFailedActivity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class NewGiftListItemView extends GMLinearLayout implements View.OnClickListener
{

    private TextView   title_TV;

    private RelativeLayout getCode_RL;
    private Button         getCode_BT;
    private Button         gotCode_BT;

    private ImageView      new_IV;


    private GiftItemEntity entity;

    private GiftCodeDialogFragment dialogFragment;

    public NewGiftListItemView(Context context)
    {
        super(context);
    }

    public NewGiftListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews()
    {
        contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list_item_new"), this);

        getCode_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_gift_list_item_view_get_code"));
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_title_guaimao"));
        getCode_BT = (Button) contentView.findViewById(getIdByName("bt_get_code_guaimao"));
        gotCode_BT = (Button) contentView.findViewById(getIdByName("bt_got_code_guaimao"));

        new_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_gifts_detail_new_hint"));

        getCode_BT.setOnClickListener(this);

        dialogFragment = new GiftCodeDialogFragment();
    }

    /**
     * Every bind sets the claim buttons and the "new" hint, so a reused row shows this entity.
     */
    public void setData(GiftItemEntity entity)
    {
        if (entity != null)
        {
            this.entity = entity;

            title_TV.setText(TextUtils.isEmpty(entity.gift_name) ? "" : entity.gift_name);

            // The two states are exclusive, and INVISIBLE rather than GONE keeps each button's
            // space so the row layout does not shift between them.
            if(entity.geted){
                getCode_BT.setVisibility(INVISIBLE);
                gotCode_BT.setVisibility(VISIBLE);
                new_IV.setVisibility(INVISIBLE);
            }else{
                getCode_BT.setVisibility(VISIBLE);
                gotCode_BT.setVisibility(INVISIBLE);
                new_IV.setVisibility(VISIBLE);
            }
            // A zero remaining percentage hides the hint even for an unclaimed gift, overriding
            // the branch above; e.g. geted false with gift_active_per 0 shows the claim button but
            // no hint.
            if(entity.gift_active_per==0){
                new_IV.setVisibility(INVISIBLE);
            }

        }
    }

    private void doGetGiftCode(String giftId)
    {
        UserCenterManager.requestGetGiftCode(giftId, new HttpRequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                super.onSuccess(data);

                // The buttons are swapped at once, so the row shows claimed before the
                // broadcast-driven reload arrives.
                getCode_BT.setVisibility(INVISIBLE);
                gotCode_BT.setVisibility(VISIBLE);

                notifyToRefreshGiftList();
            }

            @Override
            public void onFail(String msg)
            {
                super.onFail(msg);

                // The failure message is not passed on; the intent carries only the target
                // activity class.
                Intent intent = new Intent(mContext, NewGetGftFailedActivity.class);
                getContext().startActivity(intent);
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
    public void onClick(View v)
    {
        if (v.getId() == getCode_BT.getId())
        {
            // entity comes from setData, which must have run before the button is tapped.
            doGetGiftCode(entity.gift_id);
            return;
        }
    }

}
