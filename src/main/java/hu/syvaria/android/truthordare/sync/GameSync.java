/*
 * Sends a card's rating or content to a backend server by turning either one into form parameters
 * for an HTTP POST and handing the request to a background gateway service. Both public methods
 * identify the sender by the installation id and the card by its UUID. Both then pass through one
 * private step that wraps the request in an intent and starts the service, so nothing here waits
 * for or sees the response.
 */
package hu.syvaria.android.truthordare.sync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hu.syvaria.android.gateway.GatewayRequest;
import hu.syvaria.android.gateway.GatewayService;
import hu.syvaria.android.gateway.HttpMethod;
import hu.syvaria.android.truthordare.Application;
import hu.syvaria.android.truthordare.card.Card;
import hu.syvaria.android.truthordare.card.CardRating;
import hu.syvaria.android.truthordare.preferences.GamePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sync card updates to server.
 * 
 */
public final class GameSync {

	private static final String TAG = GameSync.class.getSimpleName();

	private static GameSync instance = null;

	private GameSync() {
	}

	/**
	 * Lazily creates the single shared instance; synchronized so that concurrent first calls get
	 * the same object.
	 */
	public static synchronized GameSync getInstance() {
		Log.v(TAG, "getInstance()");
		if (null == instance) {
			instance = new GameSync();
		}
		return instance;
	}

	/**
	 * Sends a card rating update to the backend server.
	 * 
	 * @param card
	 *            Card to update rating.
	 * @param newRating
	 *            The new rating of the card.
	 */
	public void sendRating(Card card, CardRating newRating) {

		final Application application = Application.getInstance();

		final List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
		parameters.add(new BasicNameValuePair("applicationInstanceId", application.getInstallationId().toString()));
		parameters.add(new BasicNameValuePair("cardId", card.getUuid()));
		// The rating is sent as the numeric score from the game preferences, turned into a string
		// by concatenation, not as the enum name.
		parameters.add(new BasicNameValuePair("value", "" + GamePreferences.getInstance().ratingToScore(newRating)));

		handleRequest(new GatewayRequest(null, HttpMethod.HTTP_POST, "http://sync.example/v1/batch-update/rating", parameters, null));

	}

	/**
	 * Sends card content to the backend server.
	 * 
	 * @param card
	 *            Card to send.
	 */
	public void sendCard(final Card card) {

		final Application application = Application.getInstance();

		final List<NameValuePair> parameters = new ArrayList<NameValuePair>(8);
		parameters.add(new BasicNameValuePair("applicationInstanceId", application.getInstallationId().toString()));
		parameters.add(new BasicNameValuePair("cardId", card.getUuid()));
		// Enum values go as their names, for example a dare card as DARE, the same form Card uses
		// in its JSON.
		parameters.add(new BasicNameValuePair("deck", card.getDeck().name()));
		parameters.add(new BasicNameValuePair("language", card.getLanguage()));
		parameters.add(new BasicNameValuePair("level", card.getLevel().name()));
		parameters.add(new BasicNameValuePair("type", card.getType().name()));
		parameters.add(new BasicNameValuePair("text", card.getText()));
		parameters.add(new BasicNameValuePair("rating", card.getRating().name()));

		handleRequest(new GatewayRequest(null, HttpMethod.HTTP_POST, "http://sync.example/v1/batch-update/card", parameters, null));
	}

	private void handleRequest(GatewayRequest request) {

		Log.v(TAG, "handleRequest(GatewayRequest)");
		final Application application = Application.getInstance();
		final Context context = application.getApplicationContext();
		// The request travels as an intent extra and is carried out by the service after this
		// method has returned.
		final Intent serviceIntent = new Intent(context, GatewayService.class);
		serviceIntent.putExtra(GatewayService.REQUEST_EXTRA, request);
		context.startService(serviceIntent);
	}
}
