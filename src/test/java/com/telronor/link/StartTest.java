package com.telronor.link;

import static org.junit.Assert.assertSame;

import com.telronor.link.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherSignsInAndOpensTheMainScreen() {
        MainActivity main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        assertSame(main, App.mainActivity);
        assertSame(App.contactList, main.getFragmentManager().findFragmentById(R.id.contacts_container));
    }
}
