/*
 * The game's gift list, the result class of requestGiftList.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class GiftListResult {
    public List<GiftItemEntity> list;
}
