/*
 * Shows one platform coupon. setData writes the deduction, minimum spend, end date and name, plus
 * the expiring and claimed markers, from a CouponItemEntity. A tap on the body goes to the
 * CouponItemClickListener set through setListener, with false and the bound entity. A tap on the
 * get label only shows a toast. This view makes no network request.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class PlatformCouponItemView extends GMLinearLayout implements View.OnClickListener
{

    private RelativeLayout  content_RL;
    private TextView        get_TV;
    private ImageView       alreadyGet_IV;

    private TextView        valueTips_TV;
    private TextView        condition_TV;
    private TextView        validate_TV;
    private ImageView       invalid_IV;
    private TextView        name_TV;

    /**
     * Optional; when it is null, taps on the body do nothing.
     */
    private CouponItemClickListener listener;

    private CouponItemEntity entity;

    public void setListener(CouponItemClickListener listener)
    {
        this.listener = listener;
    }

    public PlatformCouponItemView(Context context)
    {
        super(context);
    }

    public PlatformCouponItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews()
    {
        contentView = inflate(mContext, getLayoutByName("adapter_item_platform_coupon_list_item_guaimao"), this);

        valueTips_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_value"));
        condition_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_condition_tips"));
        validate_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_validate_time"));
        invalid_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_item_invalid"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_item_name"));
        content_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_coupon_item_main_container"));
        get_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_get_guaimao"));
        alreadyGet_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_already_get_guaimao"));

        content_RL.setOnClickListener(this);
        get_TV.setOnClickListener(this);
    }

    public void setData(CouponItemEntity entity, boolean isForPurchase)
    {
        if (entity != null)
        {
            this.entity = entity;
            // The deduction is shown as a bare number, e.g. deduct_amount 5 shows "5".
            valueTips_TV.setText(String.valueOf(entity.deduct_amount));
            // need_amount 50 gives "满50元使用", the minimum order amount the coupon needs.
            condition_TV.setText(String.format("满%s元使用", String.valueOf(entity.need_amount)));
            // An empty end_time still leaves the surrounding text, giving "至  日前".
            validate_TV.setText(String.format("至 %s 日前", TextUtils.isEmpty(entity.end_time) ? "" : entity.end_time));
            // The expiring and claimed markers each follow their own flag, so both can show at
            // once.
            invalid_IV.setVisibility(entity.is_expiring ? VISIBLE : GONE);
            name_TV.setText(TextUtils.isEmpty(entity.pay_coupon_name) ? "" : entity.pay_coupon_name);
            alreadyGet_IV.setVisibility(entity.has_get ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == content_RL.getId())
        {
            if (listener != null)
            {
                // The first argument is always false from this view; the entity is whatever
                // setData last stored, or null before any bind.
                listener.onItemClicked(false, entity);
            }
            return;
        }
        if (v.getId() == get_TV.getId())
        {
            // Shows a fixed toast only; nothing is opened.
            GlobalUtil.shortToast("跳转到app领取优惠券界面");
            return;
        }
    }

}
