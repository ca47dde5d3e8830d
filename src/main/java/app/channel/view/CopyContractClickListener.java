/*
 * Copies the text of the ProfileFragment's contract view through its copyToClipboard.
 */
package app.channel.view;

import android.view.View;

public final class CopyContractClickListener implements View.OnClickListener {
    public final ProfileFragment owner;
    public CopyContractClickListener(ProfileFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.copyToClipboard(owner.walletContractView); }
}
