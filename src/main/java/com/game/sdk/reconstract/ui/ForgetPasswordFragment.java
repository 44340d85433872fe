/*
 * Forgot-password fragment that adds nothing to UserBaseFragment.
 */
package com.game.sdk.reconstract.ui;

public class ForgetPasswordFragment extends UserBaseFragment {
}
