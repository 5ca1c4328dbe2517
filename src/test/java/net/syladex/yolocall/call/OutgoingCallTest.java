/*
 * Places outgoing calls from the dial pad and moves them along with Network.answer. It checks the
 * calling screen's views, the microphone and speaker state, the result screen's charge and
 * balance, and the saved CallRecordEntity. The first test answers with SIP 200 (OK) and hangs up
 * locally. The second answers with 486 (Busy Here), so the call never connects. Records are read
 * after tearDown.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.call.result.CallResultActivity;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.core.utils.SipManager;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Network;
import org.robolectric.RobolectricTestRunner;

/** A call out through its states, with mute, speaker and hang-up, saved as a record and billed. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends BackendTest {

    @After
    public void cleanUp() {
        tearDown();
    }

    @Test
    public void callRingsConnectsAndHangsUp() {
        signInAndRegister();
        HomeActivity home = home();
        // With defaultAnswer at 0 the call is left ringing, so the test decides when and how it is
        // answered. Until then tz is shown and a1j hidden.
        Network.defaultAnswer = 0;
        CallingActivity calling = call(home, dial(home, "2015550111"));
        settle(200);
        assertTrue(calling.findViewById(R.id.tz).isShown());
        assertFalse(calling.findViewById(R.id.a1j).isShown());
        // 100 credits at 2 a minute gives the 50 shown in cr.
        assertEquals("50", text(calling, R.id.cr));
        // This test has placed only one call, so the first entry in the account's calls is that
        // call.
        int callId = SipManager.getInstance().account.getCalls().valueAt(0).getId();

        Network.answer(callId, 200);
        waitFor(() -> calling.findViewById(R.id.a1j).isShown());
        assertFalse(calling.findViewById(R.id.tz).isShown());
        assertTrue(Network.audioConnected(callId));
        // ShadowVibrator holds the latest duration, so connecting vibrated for 150 milliseconds.
        assertEquals(150, shadowOf((Vibrator) calling.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        AudioManager audio = (AudioManager) calling.getSystemService(Context.AUDIO_SERVICE);
        // rs toggles microphone mute: this click mutes and the second click below unmutes. zl
        // turns the speakerphone on.
        calling.findViewById(R.id.rs).performClick();
        calling.findViewById(R.id.zl).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        calling.findViewById(R.id.rs).performClick();
        assertFalse(audio.isMicrophoneMute());
        settle(1000);

        calling.findViewById(R.id.li).performClick();
        waitFor(calling::isFinishing);
        // Hanging up with li disconnects the call's audio before the result screen opens.
        assertFalse(Network.audioConnected(callId));
        CallResultActivity result = openNext(CallResultActivity.class);
        // Under a minute to the US at 2 credits a minute: the server takes the charge off the 100 credits.
        assertEquals("2", text(result, R.id.tn));
        waitFor(() -> text(result, R.id.to).equals("98"));
        assertEquals("98", text(home, R.id.a62));
        tearDown();

        List<CallRecordEntity> records = records(2015550111L);
        assertEquals(1, records.size());
        // A connected outgoing call is saved with status 1, region US and country code 1.
        assertEquals(1, records.get(0).status);
        assertEquals("US", records.get(0).regionCode);
        assertEquals(1, records.get(0).countryCode);
    }

    /** A far end that rings, then answers busy, ends the call before it connects: the screen closes and the record keeps the unanswered state. */
    @Test
    public void busyCallEndsUnanswered() {
        signInAndRegister();
        HomeActivity home = home();
        Network.defaultAnswer = 0;
        CallingActivity calling = call(home, dial(home, "2015550112"));
        settle(200);
        // The 486 arrives while the call is still ringing, so the call ends unanswered.
        Network.answer(SipManager.getInstance().account.getCalls().valueAt(0).getId(), 486);
        waitFor(calling::isFinishing);
        CallResultActivity result = openNext(CallResultActivity.class);
        settle(500);
        // Nothing is charged: the charge is 0 and the balance stays at 100 on both screens.
        assertEquals("0", text(result, R.id.tn));
        assertEquals("100", text(result, R.id.to));
        assertEquals("100", text(home, R.id.a62));
        tearDown();

        List<CallRecordEntity> records = records(2015550112L);
        assertEquals(1, records.size());
        // A busy call is saved with status 2 and zero duration.
        assertEquals(2, records.get(0).status);
        assertEquals(0, records.get(0).durationSeconds);
    }
}
