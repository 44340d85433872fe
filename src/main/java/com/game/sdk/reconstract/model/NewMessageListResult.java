/*
 * The user's messages, the result class of requestGetNewsList.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class NewMessageListResult {
    public List<NewMessageItemEntity> result;
}
