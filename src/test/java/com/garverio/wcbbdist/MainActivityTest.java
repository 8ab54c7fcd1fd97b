/*
 * Robolectric tests that run MainActivity through its real screens against the HTTPS StubServer,
 * which is started before and stopped after each test. Helpers click and type by view id, then
 * idle the main looper or poll until an expected screen, text or dialog state appears. Logging in
 * through the add-distributor screens lets later searches and saves act as that distributor, and
 * serve briefly replaces one endpoint with a fixed or delayed reply.
 */
package com.garverio.wcbbdist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

// The app as it starts, against the stub server of stubs/ (members in stubs/members.txt).
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    private HttpServer server;
    /**
     * Replaced by login(), so every helper acts on the most recently started activity.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The file and password named by the JVM's javax.net.ssl trust store properties also serve
        // as the server's PKCS12 key store.
        server = StubServer.start("stubs/members.txt", System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"));
        // setup() takes the activity through create, start and resume, so the Dashboard is already
        // in place when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void startsOnDashboardWhoseButtonsOpenTheirScreens() {
        assertTrue(screen() instanceof Dashboard);
        click(R.id.activate_customer);
        assertTrue(screen() instanceof ActivateCustomer);
        assertTrue(activity.findViewById(R.id.button6).isShown());
        // Runs synchronously, unlike commit, and returns to Dashboard because that transaction was
        // added to the back stack.
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(R.id.add_distributor);
        assertTrue(screen() instanceof AddDistLogin);
        assertTrue(activity.findViewById(R.id.button2).isShown());
    }

    @Test
    public void loginChecksTheFieldsThenTheServer() {
        click(R.id.add_distributor);
        type(R.id.editText5, "98765");
        type(R.id.editText6, "ravi123");
        click(R.id.button2);
        assertEquals("Enter your 10 digit Mobile No", text(R.id.editText5).getError().toString());
        // No dialog at all means the short number was refused before any request began.
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.editText5, "9876543210");
        // Outranks the stub's /api/ context, as HttpServer picks the longest matching path; the
        // test expects an empty JSON array to count as a failed login.
        serve("checkAuth_add_distributor.php", 0, "[]");
        click(R.id.button2);
        // The progress dialog must be dismissed as well as the message shown.
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && shows("Invalid Mobile No or Password !"));
        // Removal both restores the stub's own handler and is needed before serving this path
        // again, since createContext rejects a path already in use.
        server.removeContext("/api/checkAuth_add_distributor.php");
        serve("checkAuth_add_distributor.php", 0, "Service Unavailable");
        click(R.id.button2);
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && shows("Invalid Server Response !"));
        server.removeContext("/api/checkAuth_add_distributor.php");

        type(R.id.editText6, "wrong");
        click(R.id.button2);
        await(() -> shows("Invalid Mobile No or Password !"));

        login("9876543210", "ravi123");
        assertEquals("Welcome Ravi Kumar", ShadowToast.getTextOfLatestToast());
        // 1 is the nuserId the stub returned for this member.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("nuserId_tmp", -1));
    }

    @Test
    public void loginWithoutTheServerOffersRetry() {
        // With the server down the request cannot connect; the test expects the time-out message
        // with a RETRY action.
        server.stop(0);
        click(R.id.add_distributor);
        type(R.id.editText5, "9876543210");
        type(R.id.editText6, "ravi123");
        click(R.id.button2);
        await(() -> shows("Connection Time Out") && shows("RETRY"));
    }

    @Test
    public void searchFindsCustomersForAnActiveDistributor() {
        click(R.id.activate_customer);
        click(R.id.button);
        assertEquals("Enter Valid WCBB Id", text(R.id.editText2).getError().toString());
        search("WC2002");
        // The stub answers status -1 for an unknown or inactive requester, which the app is
        // expected to show as this message.
        await(() -> shows("You are not active. Please contact administrator to get active and use this function"));

        login("9876543210", "ravi123");
        click(R.id.activate_customer);
        search("WC2002");
        await(() -> text(R.id.textView311).getText().toString().equals("Meena Rao"));
        assertEquals("9000000002", text(R.id.textView31).getText().toString());
        assertEquals("Active", text(R.id.textView411).getText().toString());
        // pv_bal is the searching distributor's balance, not the customer's.
        assertEquals("500", text(R.id.textView33).getText().toString());
        search("WC9999");
        await(() -> shows("WCBB ID not Found..."));
    }

    @Test
    public void saveFollowsTheStatusRulesAndSpendsPv() {
        login("9876543210", "ravi123");
        click(R.id.activate_customer);
        click(R.id.button6);
        assertTrue(shows("Search Customer/Distributor to Active"));

        search("WC2002");
        await(() -> text(R.id.textView311).getText().length() > 0);
        choose(1);
        Dialog searching = ShadowDialog.getLatestDialog();
        click(R.id.button6);
        assertTrue(shows("Customer is already Active ! Select Reactive Activation Status."));
        // The same dialog as after the search shows the refusal came before any request.
        assertSame(searching, ShadowDialog.getLatestDialog());

        search("WC2001");
        await(() -> text(R.id.textView311).getText().toString().equals("Arun Shah"));
        search("WC9999");
        await(() -> shows("WCBB ID not Found..."));
        // A failed search clears the earlier selection, so saving again asks for a search.
        click(R.id.button6);
        assertTrue(shows("Search Customer/Distributor to Active"));

        search("WC2001");
        await(() -> text(R.id.textView311).getText().toString().equals("Arun Shah"));
        // The reply lags 31 s; the test expects the app to give up first and show the time-out,
        // which await's roughly 40 s allows.
        serve("save_3_party_activation.php", 31000, "[{\"status\":1}]");
        click(R.id.button6);
        await(() -> shows("Connection Time Out"));
        server.removeContext("/api/save_3_party_activation.php");
        // RETRY repeats the save, which now reaches the stub's handler, succeeds and returns to
        // the Dashboard.
        find(activity.getWindow().getDecorView(), "RETRY").performClick();
        await(() -> screen() instanceof Dashboard);
        assertTrue(shows("Activation Done Successfully !"));
        click(R.id.activate_customer);
        search("WC2001");
        await(() -> text(R.id.textView411).getText().toString().equals("Re-Active"));
        // 500 less the 100 PV the stub charges the saving distributor per activation.
        assertEquals("400", text(R.id.textView33).getText().toString());

        // A second distributor, whose save is expected to fail with the balance message.
        login("9123456780", "sita123");
        click(R.id.activate_customer);
        search("WC2001");
        await(() -> text(R.id.textView311).getText().length() > 0);
        choose(2);
        click(R.id.button6);
        await(() -> shows("Insufficient Balance !"));
    }

    // answers the endpoint with the body, after a delay, in place of the stub until removed
    private void serve(String endpoint, long delayMillis, String body) {
        server.createContext("/api/" + endpoint, exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    // starts the app, logs in through Dashboard and AddDistLogin, then starts it anew as that distributor
    private void login(String mobile, String pass) {
        // A fresh activity first, so login starts from the Dashboard whatever screen the test is
        // on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.add_distributor);
        type(R.id.editText5, mobile);
        type(R.id.editText6, pass);
        click(R.id.button2);
        await(() -> screen() instanceof AddDistributor);
        // Restarted so the test continues from the Dashboard with the stored login; the old
        // activity is left as it was.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void search(String wcbbId) {
        type(R.id.editText2, wcbbId);
        click(R.id.button);
    }

    private void choose(int position) {
        ((Spinner) activity.findViewById(R.id.customer_spinner)).setSelection(position);
        // Lets the spinner's queued selection callback run.
        idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String value) {
        text(id).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Fragment commits and other posted work run only when the paused main looper is idled.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(BooleanSupplier done) {
        // Checks before each 100 ms sleep and idles after it, for at most 400 rounds, about 40 s
        // plus idling time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Evaluated once more so a condition that never held fails the test.
        assertTrue(done.getAsBoolean());
    }

    private boolean shows(String message) {
        // Only the activity's window is searched, so toast text is checked through ShadowToast
        // instead.
        return find(activity.getWindow().getDecorView(), message) != null;
    }

    private static View find(View view, String message) {
        // Depth-first; the first TextView whose whole text equals the message wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(message)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), message);
                if (found != null) return found;
            }
        }
        return null;
    }
}
