/*
 * Shows a coin payment screen. Once the view exists, it asks PurchasePresenter for the coin
 * balance, and setCoins fills in product name, cost and balance from the hosting PurchaseActivity.
 * The pay button pays in coins when the balance covers the cost; otherwise it moves to
 * CoinPayLeftFragment to choose how to pay the rest.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.PurchasePresenter;

public class PayByCoinFragment extends PurchaseBaseFragment implements View.OnClickListener{
    private TextView gameName_TV;
    private TextView costCoin_TV;
    private TextView myCoin_TV;
    private TextView pay_TV;

    private int cur_my_balance = 0;
    /**
     * Stays false until setCoins runs, so a click before the balance arrives goes to the
     * remaining-payment screen.
     */
    private boolean isEnough = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_pay_by_coin"),null,false);
        gameName_TV = (TextView)view.findViewById(getIdByName("tv_pay_coin_game_name"));
        costCoin_TV = (TextView)view.findViewById(getIdByName("tv_pay_coin_game_cost"));
        myCoin_TV = (TextView)view.findViewById(getIdByName("tv_pay_coin_my_coin_balance"));
        pay_TV = (TextView)view.findViewById(getIdByName("tv_pay_coin_confirm"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The balance is requested only after the views exist, since setCoins writes into them.
        PurchasePresenter.getCoins(this);
        pay_TV.setOnClickListener(this);
    }

    @Override
    public void setCoins(int coins){
        super.setCoins(coins);

        // Casts the host to PurchaseActivity, which supplies the cost and the product.
        PurchaseActivity purchaseView = (PurchaseActivity) getActivity();
        int cost = purchaseView.getPayAmount();
        gameName_TV.setText(purchaseView.getPurchase().getProductName());
        costCoin_TV.setText(String.format("需支付：%d猫币", cost));
        // A balance equal to the cost counts as enough; a cost of 30 with 12 coins gives
        // "还需支付18猫币".
        isEnough = coins >= cost;
        myCoin_TV.setText(String.valueOf(coins));
        if(isEnough)
            pay_TV.setText("确认支付");
        else
            pay_TV.setText(String.format("还需支付%d猫币",cost - coins));
    }

    private void coinsPay() {
        PurchasePresenter.coinsPay(this);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == pay_TV.getId()) {
            if(isEnough){
                coinsPay();
            }else {
                goToChooseLeftPay();
            }
        }
    }

    private void goToChooseLeftPay() {
        CoinPayLeftFragment coinPayLeftFragment = CoinPayLeftFragment.getFragmentByName(baseActivity,CoinPayLeftFragment.class);
        redirectFragment(coinPayLeftFragment);
    }
}
