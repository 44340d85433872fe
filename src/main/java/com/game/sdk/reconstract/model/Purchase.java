/*
 * Carries a game order into PurchaseManager. orderForm reads every field through the getters, and
 * the same object goes back to the game in paySuccess. It is Serializable, so it can be put in an
 * Intent or Bundle.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * The game's order: product name, price in whole yuan, the game's own order number, and the role and
 * server it is for.
 */
public class Purchase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    /**
     * Whole yuan, which orderForm sends as decimal text, e.g. 30 → "30".
     */
    private int amount;
    /**
     * The game's own order number, sent as order_no; the server's order id is separate.
     */
    private String orderNo;
    private String roleId;
    private String roleName;
    private String serverId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
