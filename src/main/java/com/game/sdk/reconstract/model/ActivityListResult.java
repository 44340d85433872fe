/*
 * The user centre's activity list, result class of requestActivityList.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class ActivityListResult {
    public List<ActivityItemEntity> list;
}
