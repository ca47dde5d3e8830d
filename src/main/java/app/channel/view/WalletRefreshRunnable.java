/*
 * Holds one shared instance that sends a WALLET_BALANCE event for App.wallet; ProfileFragment runs
 * it when its slide-in animation ends.
 */
package app.channel.view;

import com.telronor.link.App;

public final class WalletRefreshRunnable implements Runnable
{
    public static final WalletRefreshRunnable INSTANCE =
        new WalletRefreshRunnable();

    @Override
    public final void run()
    {
        App.client.sendEvent("WALLET_BALANCE", "wallet", App.wallet);
    }
}
