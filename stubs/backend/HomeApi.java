/*
 * Stand-in: part of the replacement backend (see BackendServer). The home area's endpoints:
 * feedback (supplement/FeedbackActivity, FeedbackRequest {email, content}) and the privacy and
 * calling-rates pages that ApiEndpoints.privacyPolicyUrl and callingRatesUrl open in the in-app browser.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class HomeApi {

    private static final Pattern MAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final int MAX_FEEDBACK = 2000;

    /** Received feedback, oldest first: uid (null when signed out), mail, text. */
    final List<String[]> feedback = new ArrayList<>();

    HomeApi(BackendServer server) {
        server.post("feedback/", false, this::feedback);
        server.pages.put("privacy", "<html><body><h1>Privacy policy</h1><p>Your phone number, mail address, "
                + "profile and call records are kept only to run your account and its calls, and are deleted "
                + "with the account.</p></body></html>");
        server.pages.put("rates", ratesPage());
    }

    /** The calling-rates page: CallsApi's credits per minute by region, cheapest first. */
    private static String ratesPage() {
        StringBuilder page = new StringBuilder("<html><body><h1>Calling rates</h1><table>");
        CallsApi.RATES.entrySet().stream().sorted(Map.Entry.comparingByValue())
                .forEach(rate -> page.append("<tr><td>").append(new Locale("", rate.getKey()).getDisplayCountry(Locale.ENGLISH))
                        .append("</td><td>").append(rate.getValue()).append(" credits/min</td></tr>"));
        return page.append("</table><p>Other regions: ").append(CallsApi.DEFAULT_RATE)
                .append(" credits/min. HD calls cost twice as much.</p></body></html>").toString();
    }

    private Object feedback(Call call) {
        String mail = call.str("email");
        String content = call.str("content");
        if (content == null || content.trim().isEmpty() || content.length() > MAX_FEEDBACK) {
            throw new Fail(3, "Please write between 1 and " + MAX_FEEDBACK + " characters");
        }
        if (mail == null || !MAIL.matcher(mail).matches()) {
            throw new Fail(3, "Invalid mail address");
        }
        feedback.add(new String[]{call.str("uid"), mail, content});
        return null;
    }
}
