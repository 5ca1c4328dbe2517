/*
 * Runs one SMS chat screen. It resolves both numbers from the launch intent and shows any cached
 * conversation at once. It then asks MessageRepository for a fresh copy, and that copy arrives
 * through ChatViewModel. An outgoing message is added to the list locally with a random UUID
 * before the send request goes out. A later credits result carrying the same UUID marks it sent or
 * failed. A pushed message for this same pair triggers another fetch.
 */
package net.syladex.yolocall.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.fcm.bean.NotifyNumberMsgBean;
import net.syladex.yolocall.message.bean.ChatMessage;
import net.syladex.yolocall.message.bean.response.ConversationDetailResponse;
import net.syladex.yolocall.message.ui.ChatMessageAdapter;
import net.syladex.yolocall.message.viewmodel.ChatViewModel;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * The SMS chat between an own second number ("from_number") and another number: "to_number",
 * or for a new chat "region_code" with the national "number". Sent messages show as sending
 * (state 1), then sent (2) or failed (3).
 */
public class MessageChatListActivity extends ToolbarCommonActivity {

    private String fromNumber;
    private String toNumber;
    private ChatMessageAdapter adapter;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat);
        Intent intent = getIntent();
        fromNumber = intent.getStringExtra("from_number");
        toNumber = intent.getStringExtra("to_number");
        // A new chat has no to_number extra, so the target is built in E.164 from the region and
        // the national number; a missing number extra becomes the text "0".
        if (TextUtils.isEmpty(toNumber)) {
            toNumber = PhoneNumberFormatter.toE164(intent.getStringExtra("region_code"),
                    String.valueOf(intent.getLongExtra("number", 0)));
        }
        setToolbarTitle(PhoneNumberFormatter.formatLocalNumber(this, toNumber));

        list = findViewById(R.id.message_chat_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatMessageAdapter(this);
        list.setAdapter(adapter);
        // The cached copy is shown before the network answer so the screen is not blank; an empty
        // cached list leaves the adapter untouched.
        ConversationDetailResponse cached = MessageRepository.getInstance().loadConversation(fromNumber, toNumber);
        if (!cached.getMessages().isEmpty()) {
            showDetail(cached);
        }

        ChatViewModel viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        viewModel.getDetail().observe(this, detail -> {
            // The detail stream can carry other conversations, so only a detail whose user and
            // other numbers both match this pair is saved and shown; a detail for a different own
            // number is ignored.
            if (detail != null && fromNumber.equals(detail.getUserNumber()) && toNumber.equals(detail.getOtherNumber())) {
                MessageRepository.getInstance().saveConversation(detail);
                showDetail(detail);
            }
        });
        // Each send result carries the UUID of the message it answers, and the matching local
        // message moves to state 2 on success or 3 on failure; credit info is requested again
        // after every result.
        viewModel.getCredits().observe(this, result -> {
            for (ChatMessage message : adapter.getData()) {
                if (message.getUuid().equals(result.getData().getUuid())) {
                    message.setState(result.isSuccess() ? 2 : 3);
                }
            }
            adapter.notifyDataSetChanged();
            RewardManager.getInstance().requestCreditInfo(this);
        });

        EditText input = findViewById(R.id.message_chat_input);
        findViewById(R.id.message_chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Sending needs a non-blank trimmed text and a known target, and the input is cleared
            // only when a message was actually sent.
            if (!text.isEmpty() && !TextUtils.isEmpty(toNumber)) {
                send(text);
                input.setText("");
            }
        });
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotifyNumberMsgBean bean = intent.getParcelableExtra("message_intent_new");
        if (bean != null && fromNumber.equals(bean.getTo()) && toNumber.equals(bean.getFrom())) {
            refresh();
        }
    }

    private void refresh() {
        // The other number is passed before the own number here, the reverse of the order of the
        // fields.
        MessageRepository.getInstance().requestConversation(this, toNumber, fromNumber, 0);
    }

    private void showDetail(ConversationDetailResponse detail) {
        adapter.setDetail(detail);
        // max keeps the position at 0 for an empty list, where getItemCount() - 1 would be -1.
        list.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    private void send(String text) {
        ChatMessage message = new ChatMessage();
        message.setDirection(1);
        message.setState(1);
        message.setBody(text);
        message.setUuid(UUID.randomUUID().toString());
        // Seconds since the epoch; the same value is stored on the local message and passed to
        // sendSms.
        long time = System.currentTimeMillis() / 1000;
        message.setCreateTime(time);
        // The message is added in state 1 before the request so the user sees it at once; the
        // credits observer later finds it by its UUID.
        adapter.getData().add(message);
        adapter.notifyDataSetChanged();
        list.scrollToPosition(adapter.getItemCount() - 1);
        MessageRepository.getInstance().sendSms(this, fromNumber, toNumber, text, time, message.getUuid());
    }
}
