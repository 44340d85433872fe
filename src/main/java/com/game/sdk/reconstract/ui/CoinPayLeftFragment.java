/*
 * Offers other payment methods when the coin balance falls short. The back row returns to the
 * previous screen, and the Alipay and WeChat rows start that payment through NewPurchasePresenter
 * for the hosting activity's order.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.INewPurchasePresenter;
import com.game.sdk.reconstract.presenter.IPurchaseView;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;

/**
 * Coins are not enough: pay the order of the hosting purchase screen by Alipay or WeChat instead.
 */
public class CoinPayLeftFragment extends PurchaseBaseFragment implements View.OnClickListener {
    private RelativeLayout return_RL;
    private TextView alipay_TV, wechat_TV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        View view = inflater.inflate(getLayoutByName("fragment_coin_pay_left_guaimao"), null, false);
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coin_pay_left_return_gm"));
        alipay_TV = (TextView) view.findViewById(getIdByName("tv_coin_pay_left_alipay_gm"));
        wechat_TV = (TextView) view.findViewById(getIdByName("tv_coin_pay_left_wechat_gm"));
        return_RL.setOnClickListener(this);
        alipay_TV.setOnClickListener(this);
        wechat_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Checked first, so going back does not create a presenter.
        if (v.getId() == return_RL.getId()) {
            onBackPressed();
            return;
        }
        // A new presenter is made for each click and bound to the hosting activity, which must
        // implement IPurchaseView.
        INewPurchasePresenter presenter = new NewPurchasePresenter((IPurchaseView) getActivity());
        if (v.getId() == alipay_TV.getId()) {
            presenter.doPayByAlipay();
        } else if (v.getId() == wechat_TV.getId()) {
            presenter.doPayByWechat();
        }
    }
}
