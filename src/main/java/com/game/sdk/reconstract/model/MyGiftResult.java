/*
 * Gift codes the user took, the result class of requestGetMyGiftCode.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class MyGiftResult {
    public List<MyGiftEntity> result;
}
