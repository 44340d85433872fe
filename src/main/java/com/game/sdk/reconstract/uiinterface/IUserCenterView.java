/*
 * Callbacks that a user-centre view implements to receive the account info, the count tips and the
 * activity list as each load ends.
 */
package com.game.sdk.reconstract.uiinterface;

import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * What the user centre is told by UserCenterPresenter.
 */
public interface IUserCenterView {
    void onLoadAccountInfoResult(boolean isSuccess, User user);

    void onLoadCountTipsInfo(CountTipsEntity entity);

    void onLoadActivityListResult(List<ActivityItemEntity> list);
}
