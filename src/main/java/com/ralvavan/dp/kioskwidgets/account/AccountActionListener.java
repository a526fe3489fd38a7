package com.ralvavan.dp.kioskwidgets.account;

/**
 * Acts on the account: the type of what an account controller listener may be handed
 * (AccountControllerListener.addAccountActionListener).
 */
public interface AccountActionListener {
}
