/*
 * Robolectric tests that drive the SMS screens against the test backend. Numbers are bought
 * through the buy screen and messages are pushed in with send, which goes through
 * MessageRepository. The tests then open Home's second-number tab and read back the conversation
 * list and the chat screen. Each test starts signed in with purchases answering OK. reset puts
 * purchases back to ITEM_UNAVAILABLE, gives the server its real clock again and closes every
 * screen, so a test that fixes the clock leaves none of it behind.
 */
package net.syladex.yolocall.message;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.secondnumber.NumbersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.message.bean.Conversation;
import net.syladex.yolocall.message.bean.response.MessageCreditItem;
import net.syladex.yolocall.message.ui.MessageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SMS conversations of the user's second numbers, opened from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends BackendTest {

    @Before
    public void signInWithANumber() {
        signIn();
        // Purchases must answer OK before a test calls buyNumber, because buying a number goes
        // through the billing client.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
    }

    @After
    public void reset() {
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        // Undoes the fixed clocks the paging test sets for each message; without this, later
        // server timestamps would stay frozen.
        TestBackend.server.setClock(Clock.systemDefaultZone());
        closeScreens();
    }

    /** Sends through the app's repository, as the chat screen does, and waits for the reply. */
    private static void send(String from, String to, String text) {
        // A one-element array lets the lambda set a flag that this method then polls; a plain
        // local boolean could not be assigned from inside the lambda.
        boolean[] answered = new boolean[1];
        ResponseCallback2<ApiResponse2<MessageCreditItem>> listener = results -> answered[0] = true;
        // The listener is registered before sendSms so that a fast reply cannot arrive before
        // anyone is listening.
        MessageRepository.getInstance().addSendSmsListener(listener);
        // The timestamp is in seconds, milliseconds divided by 1000; the text is passed both as
        // the message and as the last argument.
        MessageRepository.getInstance().sendSms(RuntimeEnvironment.getApplication(), from, to, text,
                System.currentTimeMillis() / 1000, text);
        // Returns on any reply, success or failure, since the listener ignores its results.
        waitFor(() -> answered[0]);
        // Removing the listener keeps listeners from earlier sends from piling up on the shared
        // repository instance.
        MessageRepository.getInstance().removeSendSmsListener(listener);
    }

    /**
     * Rows arrive asynchronously, so this waits for more than row children before clicking R.id.o9
     * in that row; row 0 needs one child.
     */
    private static MessageActivity messagesOf(HomeActivity home, int row) {
        RecyclerView numbers = home.findViewById(R.id.xw);
        waitFor(() -> numbers.getChildCount() > row);
        numbers.getChildAt(row).findViewById(R.id.o9).performClick();
        return next(MessageActivity.class);
    }

    @Test
    public void conversationShowsReceivedAndSentMessages() throws Exception {
        String mine = buyNumber();
        String other = buyNumber();
        // Sent from the second number to the first, so the first number receives "Hello" from
        // other.
        send(e164(other), e164(mine), "Hello");

        HomeActivity home = secondNumberTab();
        MessageActivity messages = messagesOf(home, 0);
        waitForText(messages, "Hello");
        // The conversation row shows the sender in the form the buy screen showed it.
        assertTrue(screen(messages).contains(other));
        tap(messages, "Hello");
        MessageChatListActivity chat = next(MessageChatListActivity.class);
        // The chat adds a cost note to a received message; receiving costs 0 credits.
        waitForText(chat, "Receiving this SMS cost 0 credits.");
        chat.<EditText>findViewById(R.id.message_chat_input).setText("Hi there");
        chat.findViewById(R.id.message_chat_send).performClick();
        // Waits until Home's R.id.a62 text reads "90", and only then reads the chat.
        waitFor(() -> home.<TextView>findViewById(R.id.a62).getText().toString().equals("90"));
        String shown = screen(chat);
        // Received "Hello" must sit above the reply; on failure the whole screen text is the
        // assertion message.
        assertTrue(shown, shown.indexOf("Hello") < shown.indexOf("Hi there"));
        assertFalse(shown, shown.contains("Not sent"));
    }

    @Test
    public void olderPagesLoadUntilTheEndAndSendingStopsWithoutCredits() throws Exception {
        // Sent from the bought number to 20 different numbers, so each message forms its own
        // conversation.
        String mine = e164(buyNumber());
        long start = System.currentTimeMillis() - 100_000;
        for (int i = 0; i < 20; i++) {
            // Message i gets server time start + i*1000 ms, so Message 0 is at 100 s ago and
            // Message 19, the newest, at 81 s ago.
            TestBackend.server.setClock(Clock.fixed(Instant.ofEpochMilli(start + i * 1000L), ZoneId.systemDefault()));
            // The recipients run from +12125551000 to +12125551019.
            send(mine, "+1212555" + (1000 + i), "Message " + i);
        }
        TestBackend.server.setClock(Clock.systemDefaultZone());

        MessageActivity messages = messagesOf(secondNumberTab(), 0);
        RecyclerView list = messages.findViewById(R.id.ul);
        // The first page holds 10 of the 20 conversations.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        TwinklingRefreshLayout pull = messages.findViewById(R.id.a6o);
        pull.startLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A further load-more finds nothing left; the settle gives it time, and then the count
        // must still be 20 with nothing doubled.
        pull.startLoadMore();
        settle(500);
        List<Conversation> shown = ((MessageAdapter) list.getAdapter()).getItems();
        assertEquals(20, shown.size());
        // Newest first: Message 19 at index 0, Message 0 at index 19.
        assertEquals("Message 19", shown.get(0).getLastMsg());
        assertEquals("Message 0", shown.get(19).getLastMsg());

        tap(messages, "Message 19");
        MessageChatListActivity chat = next(MessageChatListActivity.class);
        chat.<EditText>findViewById(R.id.message_chat_input).setText("One more");
        chat.findViewById(R.id.message_chat_send).performClick();
        // After the 20 paid sends this send is refused with the cost note instead of going out.
        waitForText(chat, "Not sent. Sending an SMS costs 5 credits.");
    }
}
