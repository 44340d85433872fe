/*
 * Shows an ID-card binding prompt and logs the "card_bind_view" page with "0" when the view
 * appears, and with "1" when any of its three buttons is clicked. Close and cancel finish the
 * activity. Confirm picks one of two binding fragments by UserModel's userNeedBind and opens it
 * through redirectFragmentCantGoBackNew.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.UserModel;

public class IdCardInfoTipsFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout close_RL;
    private TextView cancel_TV;
    private TextView confirm_TV;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_card_info_tips_guaimao"), null, false);
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_id_card_info_tips_close_gm"));
        cancel_TV = (TextView) view.findViewById(getIdByName("tv_id_card_info_tips_cancel_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_id_card_info_tips_confirm_gm"));
        close_RL.setOnClickListener(this);
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // "0" marks the page being shown; each button click logs "1" before acting.
        logMyPageName("card_bind_view", "0");

    }

    @Override
    public void onClick(View v) {
        // Close and cancel behave the same way: they log and then finish the hosting activity.
        if (v.getId() == close_RL.getId()) {
            logMyPageName("card_bind_view", "1");
            finishActivity();
        }

        if (v.getId() == cancel_TV.getId()) {
            logMyPageName("card_bind_view", "1");
            finishActivity();
        }

        if (v.getId() == confirm_TV.getId()) {
            logMyPageName("card_bind_view", "1");
            showBindIdCardView();
        }
    }

    private void showBindIdCardView() {
        // When userNeedBind is true, BindIdCardInfoFragment is opened; otherwise the variant
        // without phone is opened.
        if (UserModel.getInstance().userNeedBind()) {
            BindIdCardInfoFragment bindIdCardInfoFragment = BindIdCardInfoFragment.getFragmentByName(baseActivity, BindIdCardInfoFragment.class);
            redirectFragmentCantGoBackNew(bindIdCardInfoFragment);
        } else {
            BindIdCardInfoWithoutPhoneFragment withoutPhoneFragment = BindIdCardInfoWithoutPhoneFragment.getFragmentByName(baseActivity, BindIdCardInfoWithoutPhoneFragment.class);
            redirectFragmentCantGoBackNew(withoutPhoneFragment);
        }
    }

}
