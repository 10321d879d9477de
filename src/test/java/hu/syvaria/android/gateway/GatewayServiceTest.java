/*
 * Tests the upload path from end to end: GameSync queuing requests, GatewayService storing each
 * incoming request and uploading the waiting batches per URL to a local HTTP server run as a
 * python3 process, and GatewayRequest keeping its data through a Parcel and JSON. drive starts the
 * service under Robolectric, runs its worker looper and then idles the main looper while
 * GatewayService.uploadInProgress is set, for at most ten seconds. Afterwards the pending store
 * shows which requests were kept, sent or dropped.
 */
package hu.syvaria.android.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.text.format.DateUtils;

import hu.syvaria.android.gateway.db.PendingRequestStore;
import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.card.Card;
import hu.syvaria.android.truthordare.card.CardDeck;
import hu.syvaria.android.truthordare.card.CardLevel;
import hu.syvaria.android.truthordare.card.CardRating;
import hu.syvaria.android.truthordare.card.CardType;
import hu.syvaria.android.truthordare.sync.GameSync;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GatewayServiceTest extends AppTestCase {

    /**
     * Each field of this card shows up in the expected card JSON below.
     */
    private static final Card CARD = new Card(7, "card-uuid", CardDeck.USER, CardType.DARE, CardLevel.HARD, "en", "Sing.", CardRating.GOOD);

    /**
     * The server process of the current test, destroyed after it so its port is freed.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void sendRatingAndSendCardQueueTheirRequests() throws Exception {
        GameSync.getInstance().sendRating(CARD, CardRating.WORST);
        GameSync.getInstance().sendCard(CARD);
        // Each send started the service once, so both started intents are driven, in the order
        // they were sent.
        drive(shadowOf(app).getNextStartedService());
        drive(shadowOf(app).getNextStartedService());

        String instanceId = app.getInstallationId().toString();
        // The WORST rating is sent as value 1.0, and both requests carry the installation id of
        // this app.
        assertEquals("{\"applicationInstanceId\":\"" + instanceId + "\",\"cardId\":\"card-uuid\",\"value\":\"1.0\"}",
                pending("http://sync.example/v1/batch-update/rating").get(0).toJson());
        assertEquals("{\"applicationInstanceId\":\"" + instanceId + "\",\"cardId\":\"card-uuid\",\"deck\":\"USER\",\"language\":\"en\","
                + "\"level\":\"HARD\",\"type\":\"DARE\",\"text\":\"Sing.\",\"rating\":\"GOOD\"}",
                pending("http://sync.example/v1/batch-update/card").get(0).toJson());
    }

    @Test
    public void tenRequestsAreUploadedAcceptedOnesDeletedAndOutdatedOnesDropped() throws Exception {
        // Port 0 lets the server pick a free port, which startServer reads back from its banner.
        String url = startServer(0);
        long now = System.currentTimeMillis();
        // Eight fresh requests with card ids, one fresh one with an empty card id and one fifteen
        // days old are saved; with card9 from the intent, ten fresh requests are uploaded.
        for (int i = 0; i < 8; i++) {
            save(url, "card" + i, now);
        }
        GatewayRequest refused = save(url, "", now);
        save(url, "", now - 15 * DateUtils.DAY_IN_MILLIS);

        drive(intent(request(url, "card9", now)));

        // Only the request with the empty card id is left: accepted ones are deleted and the
        // fifteen-day-old one is gone as well.
        assertEquals(Arrays.asList(refused.getUuid()), uuids(pending(url)));
    }

    @Test
    public void fewFreshRequestsWaitAndAnOldOneIsSent() throws Exception {
        String url = startServer(0);
        long now = System.currentTimeMillis();
        // Two fresh requests alone are not uploaded and stay pending.
        drive(intent(request(url, "card1", now)));
        drive(intent(request(url, "card2", now)));
        assertEquals(2, pending(url).size());

        // Once a request sixteen hours old is waiting, the next start uploads the whole batch for
        // the URL, fresh ones included, leaving none.
        save(url, "card0", now - 16 * DateUtils.HOUR_IN_MILLIS);
        drive(intent(request(url, "card3", now)));
        assertEquals(0, pending(url).size());
    }

    @Test
    public void aBatchInFlightIsAwaitedWhileAnotherUrlWaits() throws Exception {
        String url = startServer(0);
        long now = System.currentTimeMillis();
        // This sixteen-hour-old request makes the batch for url due.
        save(url, "card0", now - 16 * DateUtils.HOUR_IN_MILLIS);

        // drive() waits for the due batch only while uploadInProgress says it is in flight.
        drive(intent(request(url + "/later", "card1", now)));
        // The due batch at url is uploaded although the intent named url/later, whose single fresh
        // request waits: 0 and 1 pending.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(pending(url).size(), pending(url + "/later").size()));
    }

    @Test
    public void aFailedUploadKeepsTheBatchAndALaterRequestUploadsAgain() throws Exception {
        // A port taken from a ServerSocket that is then closed has nothing listening, so the first
        // upload fails.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/v1/batch-update/rating";
        long old = System.currentTimeMillis() - 16 * DateUtils.HOUR_IN_MILLIS;

        drive(intent(request(url, "card1", old)));
        // The failed upload keeps the request and clears the in-progress flag.
        assertEquals(1, pending(url).size());
        assertFalse(GatewayService.uploadInProgress);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The server now listens but there is no active network, so nothing is sent and the second
        // request joins the batch.
        startServer(port);
        shadowOf(cm).setActiveNetworkInfo(null);
        drive(intent(request(url, "card2", old)));
        assertEquals(2, pending(url).size());
        assertFalse(GatewayService.uploadInProgress);

        // With the network back, the third start uploads all three requests.
        shadowOf(cm).setActiveNetworkInfo(network);
        drive(intent(request(url, "card3", old)));
        assertEquals(0, pending(url).size());
    }

    @Test
    public void requestKeepsWhatItCarriesThroughParcelAndJson() {
        GatewayRequest request = request("http://sync.example/v1", "card1", 42L);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds so that CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        GatewayRequest copy = (GatewayRequest) GatewayRequest.CREATOR.createFromParcel(parcel);

        assertEquals(Arrays.asList(request.getUuid(), request.getMethod(), request.getUrl(), 42L, request.toJson()),
                Arrays.asList(copy.getUuid(), copy.getMethod(), copy.getUrl(), copy.getTimestamp(), copy.toJson()));
        // Parsing the JSON back gives params that produce the same JSON, and empty braces give no
        // params.
        assertEquals(request.toJson(), new GatewayRequest(null, HttpMethod.HTTP_POST, "u",
                GatewayRequest.parseParams(request.toJson()), null).toJson());
        assertEquals(0, GatewayRequest.parseParams("{}").size());
    }

    private String startServer(int port) throws Exception {
        // readLine blocks until the server writes its first line, a banner whose last
        // space-separated word is the port.
        server = new ProcessBuilder("python3", "stubs/sync_server.py", "" + port).start();
        String banner = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // A banner ending in " 8123" gives a rating URL on port 8123.
        return "http://127.0.0.1:" + banner.substring(banner.lastIndexOf(' ') + 1) + "/v1/batch-update/rating";
    }

    private static GatewayRequest request(String url, String cardId, long timestamp) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationInstanceId", "instance"));
        params.add(new BasicNameValuePair("cardId", cardId));
        // Every request has the same instance id and the POST method, so only URL, card id and
        // timestamp differ.
        return new GatewayRequest(null, HttpMethod.HTTP_POST, url, params, timestamp);
    }

    private static GatewayRequest save(String url, String cardId, long timestamp) throws GatewayException {
        GatewayRequest request = request(url, cardId, timestamp);
        // Writes straight into the store, without the service, to set up back-dated or extra rows.
        PendingRequestStore.getInstance().saveRequest(request);
        return request;
    }

    private Intent intent(GatewayRequest request) {
        return new Intent(app, GatewayService.class).putExtra(GatewayService.REQUEST_EXTRA, request);
    }

    private static List<GatewayRequest> pending(String url) throws GatewayException {
        return PendingRequestStore.getInstance().getRequestsByUrl(url);
    }

    private static List<UUID> uuids(List<GatewayRequest> requests) {
        List<UUID> uuids = new ArrayList<UUID>();
        for (GatewayRequest request : requests) {
            uuids.add(request.getUuid());
        }
        return uuids;
    }

    /**
     * Starts the service as Android does, waits for its worker thread, then for the upload's
     * answer on the main looper.
     */
    private static void drive(Intent intent) throws InterruptedException {
        GatewayService service = Robolectric.buildService(GatewayService.class, intent).create().startCommand(0, 1).get();
        // mServiceLooper is the service's worker looper, read by reflection; idling it runs the
        // handling of the intent.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        // Then the main looper is idled every 20 ms while an upload is flagged as in progress,
        // giving up after ten seconds; if no upload started, the loop ends at once.
        for (long end = System.currentTimeMillis() + 10000; GatewayService.uploadInProgress && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
