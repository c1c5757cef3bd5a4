/*
 * Reads the token id from the AccountManager singleton on every call, keeping no copy of its own.
 */
package account;

import cn.dradaria.neostore.model.AccountManager;

/**
 * The signed-in store account as the mini-game SDK is told it: the session's token id, empty
 * while no one is signed in.
 */
public class AccountInfoProvider {
    public static String getAccountInfo() {
        return AccountManager.getInstance().getTokenId();
    }
}
