/*
 * Copies the text of the ProfileFragment's wallet view through copyToClipboard.
 */
package app.channel.view;

import android.view.View;

public final class CopyWalletClickListener implements View.OnClickListener {
    public final ProfileFragment owner;
    public CopyWalletClickListener(ProfileFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.copyToClipboard(owner.walletView); }
}
