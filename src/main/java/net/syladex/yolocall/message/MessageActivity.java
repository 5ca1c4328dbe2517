/*
 * Shows the conversation list of one second number. onCreate reads the number from the launching
 * intent and titles the toolbar with its local format. On a first creation it also attaches a list
 * fragment that is given the same number. A later intent delivered to this running screen can ask
 * the repository to reload the conversations.
 */
package net.syladex.yolocall.message;

import android.content.Intent;
import android.os.Bundle;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * The SMS conversations of one own second number (extra "extra_key_sec_number_do"), shown by
 * MessageListFragment. A message push while open (action 2102) reloads the list.
 */
public class MessageActivity extends ToolbarCommonActivity {

    private String secNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        secNumber = getIntent().getStringExtra("extra_key_sec_number_do");
        setToolbarTitle(PhoneNumberFormatter.formatLocalNumber(this, secNumber));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            MessageListFragment fragment = new MessageListFragment();
            Bundle args = new Bundle();
            args.putString("MY_SEC_NUMBER", secNumber);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.message_container, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // secNumber stays null when the launch intent had no number, and then the reload is
        // skipped.
        if (intent.getIntExtra("key_extra_action", 0) == 2102 && secNumber != null) {
            MessageRepository.getInstance().requestConversationList(this, secNumber);
        }
    }
}
