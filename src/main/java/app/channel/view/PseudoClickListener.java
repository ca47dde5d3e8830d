package app.channel.view;

import android.view.View;

/**
 * On click, hands the wallet view to the owner's clipboard copy.
 */
public final class PseudoClickListener implements View.OnClickListener {
    public final ProfileFragment owner;
    public PseudoClickListener(ProfileFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.copyToClipboard(owner.walletView); }
}
