package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.studymaterial.data.activation.ActivationChecker;

import com.renrebex.neco_boss.activities.TopActivity;
import com.renrebex.neco_boss.activities.study_material.ContactUs;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_rewarded_video;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 15–19: feedback, contact and share, wallet, activation by code, free activation by video. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.studymaterial.data.activation") // its clock follows the test's
public class AccountJobsTest {

    /**
     * Shared by all tests and cleared by responder, so it holds the paths recorded since the last
     * responder call.
     */
    static final List<String> received = new ArrayList<>();

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void feedbackReachesServerWhole() throws Exception {
        Activity feedback = open(AppTestSupport.launchToHome(), R.id.menu_feedback);
        HttpServer responder = responder("success");
        try {
            try {
                // Sending with no text is refused locally with a toast; the received assertion
                // below shows that no request was made.
                tap(feedback, "Send");
                assertEquals("please, type your Feedback", ShadowToast.getTextOfLatestToast());
                // The text mixes %, /, &, = and ? to show how each reaches the server path.
                fill(feedback, "Great app! 100% sure / a&b=c?", "Ada O'Neil", "ada+1@mail.example", "+234 801 234");
                send(feedback);
                assertEquals("Feedback sent Successfully", ShadowToast.getTextOfLatestToast());
                assertTrue(AppTestSupport.next(feedback) instanceof TopActivity);
                // Empty name, email and phone reach the server as the literal segment "null", as
                // the second expected path shows.
                fill(feedback, "only text", "", "", "");
                send(feedback);
            } finally {
                responder.stop(0);
            }
            // Checked after the responder stops, so no later request can be added. The first path
            // shows the segment decoding: a plus stays a plus, and the slash typed inside the
            // feedback comes back as %2F instead of splitting the path.
            assertEquals(Arrays.asList(
                    "/api/feedback/Study App(1.0)/Ada O'Neil/ada+1@mail.example/+234 801 234/Great app! 100% sure %2F a&b=c?",
                    "/api/feedback/Study App(1.0)/null/null/null/only text"), received);
            // Both servers are down here, so the request fails and the error toast appears.
            send(feedback); // no server now
            assertEquals("Unable to send Feedback...check internet connection and try again", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the default server even if an assertion above fails.
            StubServer.start();
        }
    }

    @Test
    public void contactButtonsAndShareStartTheirIntents() throws Exception {
        Activity contact = open(AppTestSupport.launchToHome(), R.id.menu_contact_us);
        // App name followed by the version in parentheses; the email and the messaging link both
        // carry it as subject text.
        String subject = contact.getString(R.string.app_name) + " (" + contact.getString(R.string.app_version) + ")";
        tap(contact, "Email");
        Intent email = shadowOf(contact).getNextStartedActivity();
        assertEquals("mailto:" + contact.getString(R.string.email), email.getDataString());
        assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(contact, "Call");
        assertEquals("tel:" + contact.getString(R.string.phone_number), shadowOf(contact).getNextStartedActivity().getDataString());
        tap(contact, "Website");
        assertEquals(contact.getString(R.string.base_url), shadowOf(contact).getNextStartedActivity().getDataString());
        tap(contact, "WhatsApp");
        android.net.Uri whatsapp = shadowOf(contact).getNextStartedActivity().getData();
        assertEquals("whatsapp", whatsapp.getScheme());
        assertEquals(contact.getString(R.string.phone_number), whatsapp.getQueryParameter("phone"));
        assertEquals(subject, whatsapp.getQueryParameter("text"));

        contact.findViewById(R.id.share_app).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent it offers sits inside it
        // as EXTRA_INTENT.
        Intent share = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Study App " + contact.getString(R.string.base_url), share.getStringExtra(Intent.EXTRA_TEXT));
        contact.onBackPressed();
        assertTrue(AppTestSupport.next(contact) instanceof TopActivity);
    }

    @Test
    public void walletTopsUpOnlyWithAnAcceptedCode() throws Exception {
        final Activity wallet = open(AppTestSupport.launchToHome(), R.id.menu_wallet);
        TextView balance = wallet.findViewById(R.id.wallet_balance_tv);
        TextView walletId = wallet.findViewById(R.id.wallet_id_tv);
        assertEquals("\u20A60", balance.getText().toString());
        assertEquals(View.GONE, walletId.getVisibility());
        tap(wallet, "Submit");
        assertEquals("please, enter code", ShadowToast.getTextOfLatestToast());

        // Against the default server the code is refused and the balance stays at 0.
        topUp(wallet, "ABC123");
        assertEquals("wrong or used code", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20A60", balance.getText().toString());
        HttpServer responder = responder("250");
        try {
            // Each accepted code adds the responder's answer, 250, so two codes give 500.
            topUp(wallet, "ABC123");
            topUp(wallet, "XYZ9");
        } finally {
            responder.stop(0);
            StubServer.start();
        }
        // The first request sends wallet id 0; the first accepted code then becomes the wallet id
        // used in the next request.
        assertEquals(Arrays.asList("/api/vendor/wallet/top_up/0/ABC123", "/api/vendor/wallet/top_up/ABC123/XYZ9"), received);
        assertEquals("\u20A6500", balance.getText().toString());
        assertEquals("Wallet Id: ABC123", walletId.getText().toString());
        assertEquals(View.VISIBLE, walletId.getVisibility());
        // A new Wallet screen shows the same balance and id, so both outlive the first instance.
        Activity reopened = open(wallet, R.id.menu_wallet);
        assertEquals("\u20A6500", ((TextView) reopened.findViewById(R.id.wallet_balance_tv)).getText().toString());
        assertEquals("Wallet Id: ABC123", ((TextView) reopened.findViewById(R.id.wallet_id_tv)).getText().toString());

        tap(wallet, "Buy code");
        assertEquals(wallet.getString(R.string.base_url) + "/vendor/code/purchase/form", shadowOf(wallet).getNextStartedActivity().getDataString());
        // The header is the parent of the "How to top up" label; its body is the next sibling in
        // the same section, and the chevron is the header's second child.
        View header = (View) find(wallet.getWindow().getDecorView(), "How to top up", TextView.class).getParent();
        ViewGroup section = (ViewGroup) header.getParent();
        View body = section.getChildAt(section.indexOfChild(header) + 1);
        ImageView chevron = (ImageView) ((ViewGroup) header).getChildAt(1);
        // Each click toggles the body and swaps the chevron, checked by the resource each drawable
        // was created from.
        header.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals(R.drawable.ic_expand_less_black_24dp, shadowOf(chevron.getDrawable()).getCreatedFromResId());
        header.performClick();
        assertEquals(View.GONE, body.getVisibility());
        assertEquals(R.drawable.ic_expand_more_black_24dp, shadowOf(chevron.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void activationCodeIsRefusedByStandInAndAcceptedOver300() throws Exception {
        Activity menu = open(AppTestSupport.launchToHome(), R.id.menu_activate);
        assertTrue(((TextView) menu.findViewById(R.id.benefits_tv)).getText().toString().startsWith("Benefits of Activating"));
        tap(menu, "Activate with code");
        final Activity activate = AppTestSupport.next(menu);
        assertTrue(((TextView) activate.findViewById(R.id.benefits_tv)).getText().toString().startsWith("Benefits of Activating"));
        tap(activate, "Activate");
        assertEquals("please, enter code", ShadowToast.getTextOfLatestToast());

        // Refused by the default server: the app is not activated and no activity is started.
        activateWith(activate, "ACT-2024");
        assertEquals("wrong or used code", ShadowToast.getTextOfLatestToast());
        assertFalse(ActivationChecker.isActivated(activate));
        assertNull(shadowOf(activate).getNextStartedActivity());
        HttpServer responder = responder("301");
        try {
            activateWith(activate, "ACT-2024");
        } finally {
            responder.stop(0);
            StubServer.start();
        }
        // Activation codes use the top-up endpoint with x in the wallet-id place, and the answer
        // 301 is accepted.
        assertEquals(Arrays.asList("/api/vendor/wallet/top_up/x/ACT-2024"), received);
        assertEquals("Activated!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.next(activate) instanceof TopActivity);
        assertTrue(ActivationChecker.isActivated(activate));

        String base = activate.getString(R.string.base_url);
        tap(activate, "Buy code: bank");
        // Both purchase links end in /500 and differ only in the bank or card segment.
        assertEquals(base + "/vendor/code/purchase/form/bank/500", shadowOf(activate).getNextStartedActivity().getDataString());
        tap(activate, "Buy code: card");
        assertEquals(base + "/vendor/code/purchase/form/card/500", shadowOf(activate).getNextStartedActivity().getDataString());
        TextView contactLink = activate.findViewById(R.id.contactUs);
        Spanned text = (Spanned) contactLink.getText();
        // The first clickable span in the contact text is the link, and clicking it directly opens
        // ContactUs.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertTrue(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains("CLICK HERE"));
        link.onClick(contactLink);
        assertTrue(AppTestSupport.next(activate) instanceof ContactUs);
    }

    @Test
    public void videoFailsToLoadAndRewardsAddHoursThatRunOut() throws Exception {
        Activity menu = open(AppTestSupport.launchToHome(), R.id.menu_activate);
        tap(menu, "Free activation (watch videos)");
        Rv_rewarded_video video = (Rv_rewarded_video) AppTestSupport.next(menu);
        TextView hours = video.findViewById(R.id.rewarded_time_tv);
        assertEquals("You have 0 hours of free practice left", hours.getText().toString());
        assertTrue(((TextView) video.findViewById(R.id.activate_prompt_tv)).getText().toString().startsWith("Your app is not activated."));

        // Each tap shows the progress card until the main looper runs, and every failure shows a
        // dialog; the fifth switches to the help message.
        for (int failure = 1; failure <= 5; failure++) {
            tap(video, "Watch video");
            assertEquals(View.VISIBLE, video.findViewById(R.id.progress_layout).getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, video.findViewById(R.id.progress_layout).getVisibility());
            assertTrue(message().startsWith(failure < 5 ? "Error in loading video." : "If you keep finding it difficult"));
        }
        // The help dialog's positive button leads to Rv_activate.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.next(video) instanceof Rv_activate);

        // onRewarded is given the reward amount as a lambda; 10 hours both sets the counter and
        // activates the app.
        video.onRewarded(() -> 10);
        assertEquals("You have 10 hours of free practice left", hours.getText().toString());
        assertTrue(message().startsWith("You just received 10 hours of free practice!!"));
        assertTrue(ActivationChecker.isActivated(video));
        AppTestSupport.print("Rv_rewarded_video after a reward", video);
        tap(video, "Watch video");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message().startsWith("Error in loading video.")); // a reward starts the count again
        ConnectivityManager connectivity = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap shows the internet message and the progress card stays
        // hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(video, "Watch video");
        assertTrue(message().startsWith("The video requires Internet connection!"));
        assertEquals(View.GONE, video.findViewById(R.id.progress_layout).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        // Four hours after the 10-hour reward, 10 - 4 = 6 remain.
        assertEquals(6, new ActivationChecker(video).getRewardHours());
        video.onRewarded(() -> 43);
        // A new reward adds to what is left: 6 + 43 = 49.
        assertEquals("You have 49 hours of free practice left", hours.getText().toString());
        tap(video, "Watch video");
        assertTrue(message().startsWith("You have 48 hours of free practice!"));
        ShadowSystemClock.advanceBy(Duration.ofHours(50));
        // 50 hours exceed the 49 left, so activation has run out.
        assertFalse(ActivationChecker.isActivated(video));
        video.onBackPressed(); // back to the menu below, not to a new one on top
        // Only the CLEAR_TOP bit is compared, so other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(video).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Opens a standard menu item, as the user does. */
    private static Activity open(Activity from, int menuItem) throws Exception {
        // The click goes through the activity's shadow, and the screen it starts is returned.
        shadowOf(from).clickMenuItem(menuItem);
        return AppTestSupport.next(from);
    }

    /** Stops the server stand-in and answers every request on its port, recording the path. */
    private static HttpServer responder(final String answer) throws Exception {
        StubServer.stop();
        received.clear();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            StringBuilder path = new StringBuilder();
            for (String segment : exchange.getRequestURI().getRawPath().substring(1).split("/")) {
                // URLDecoder turns + into a space, so pluses are escaped first to keep them
                // literal; ada+1 stays ada+1.
                String decoded = URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
                // A slash that arrived encoded inside a segment is written back as %2F, so it
                // stays apart from the separators.
                path.append('/').append(decoded.replace("/", "%2F"));
            }
            received.add(path.toString());
            byte[] body = answer.getBytes("UTF-8");
            // Every path gets status 200 with the same body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void fill(Activity feedback, String text, String name, String email, String phone) {
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText(text);
        ((EditText) feedback.findViewById(R.id.name_et)).setText(name);
        ((EditText) feedback.findViewById(R.id.email_et)).setText(email);
        ((EditText) feedback.findViewById(R.id.phone_number_et)).setText(phone);
    }

    private static void send(final Activity feedback) throws Exception {
        tap(feedback, "Send");
        // The wait view shows while the request runs; the helper returns once the activity sets it
        // back to GONE.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.wait).getVisibility());
        AppTestSupport.await(() -> feedback.findViewById(R.id.wait).getVisibility() == View.GONE);
    }

    private static void topUp(final Activity wallet, String code) throws Exception {
        ((EditText) wallet.findViewById(R.id.code_et)).setText(code);
        tap(wallet, "Submit");
        // The wallet and activation screens hide the wait view with INVISIBLE, not with GONE as
        // feedback does.
        AppTestSupport.await(() -> wallet.findViewById(R.id.wait).getVisibility() == View.INVISIBLE);
    }

    private static void activateWith(final Activity activate, String code) throws Exception {
        ((EditText) activate.findViewById(R.id.code_et)).setText(code);
        tap(activate, "Activate");
        AppTestSupport.await(() -> activate.findViewById(R.id.wait).getVisibility() == View.INVISIBLE);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // Reads the dialog's message text through the platform's message view id.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the shown view whose text is the given one, as the user does. */
    private static void tap(Activity activity, String text) {
        // Only Buttons with exactly this text match; if none is found, find returns null and
        // performClick throws NullPointerException.
        find(activity.getWindow().getDecorView(), text, Button.class).performClick();
    }

    private static View find(View view, String text, Class<? extends TextView> type) {
        // The search is depth-first and pre-order, so the first match in layout order wins;
        // subclasses match too, so TextView.class also finds Buttons.
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
