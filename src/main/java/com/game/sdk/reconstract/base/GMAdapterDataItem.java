package com.game.sdk.reconstract.base;

/**
 * One row of a GMBaseAdapter: its view type and its data.
 */
public class GMAdapterDataItem {
    private final int type;
    private final Object data;

    /**
     * type becomes the row's view type, so it must lie in 0 to VIEW_TYPE_COUNT - 1.
     */
    public GMAdapterDataItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
