/*
 * Bridges the phone app and a paired Wear device over the Google Play services data layer.
 * Messages and data items from the watch arrive in onMessageReceived and onDataChanged. A state
 * request makes sendInitialState register this service as a carousel listener and start the
 * fetches, and when candidates finish loading, update calls sendCarouselData, which writes the
 * carousel as a data item and unregisters. Sends made while the API client is not connected are
 * queued in pendingRequests after connectGoogleApi is started, and onConnected replays the queue.
 * Without a signed-in session, requests from the watch end in a sign-in message to every connected
 * node, and carousel answers are posted to the main thread for the carousel manager.
 */
package com.cyderix.cyderix.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import android.text.TextUtils;
import com.cyderix.zaframework.wear.AssetRequest;
import com.cyderix.zaframework.wear.ImageSize;
import com.cyderix.common.wear.WearPath;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WearableCommunicationService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Listener {

	/**
	 * Shared instance handed out by getInstance, which is the only place in this class that
	 * assigns it.
	 */
	public static WearableCommunicationService instance;
	/**
	 * Downloads the image of one AssetRequest off the main thread, scaled to the watch's
	 * photoSize, and sends it as a PNG asset on the main thread afterwards. Only the first request
	 * passed to execute is used. Nothing is sent when the request is null, photoSize is not yet
	 * known or the download gives no bitmap, because each of those yields a null asset.
	 */
	private class AssetLoadTask extends AsyncTask<AssetRequest, Void, Asset> {

		private AssetRequest request;

		@Override
		protected Asset doInBackground(final AssetRequest... requests) {
			return this.loadAsset(requests);
		}

		@Override
		protected void onPostExecute(final Asset asset) {
			this.deliverAsset(asset);
		}

		protected Asset loadAsset(final AssetRequest... requests) {
			// Kept in a field so deliverAsset, which runs later on the main thread, can tag the
			// asset with this request's guid.
			this.request = requests[0];
			if ((this.request == null) || (WearableCommunicationService.this.photoSize == null)) {
				return null;
			}
			return bitmapToAsset(ImageUtils.downloadScaledBitmap(this.request.getUrl(), WearableCommunicationService.this.photoSize.getWidth(), WearableCommunicationService.this.photoSize.getHeight()));
		}

		protected void deliverAsset(final Asset asset) {
			if (asset == null) {
				return;
			}
			WearableCommunicationService.this.sendAsset(this.request, asset);
		}
	}

	/**
	 * One queued outgoing action: the path picks which send onConnected replays, and the payload
	 * is that send's argument (an AssetRequest, an AssetRequest and Asset pair, or a Boolean,
	 * depending on the path) or null.
	 */
	private class PendingRequest {
		private WearPath type;
		private Object payload;

		public PendingRequest(final WearPath type, final Object payload) {
			this.type = type;
			this.payload = payload;
		}

		public PendingRequest(final WearPath type) {
			this(type, null);
		}
	}

	/**
	 * Built on first use by connectGoogleApi unless setDataLayer supplied one; each send checks
	 * isApiConnected on it before writing.
	 */
	GoogleApiClient apiClient;
	/**
	 * The Wear data layer: Google Play services' unless another was handed in.
	 */
	private DataApi dataApi = Wearable.DataApi;
	private MessageApi messageApi = Wearable.MessageApi;
	private NodeApi nodeApi = Wearable.NodeApi;
	/**
	 * Replayed by onConnected in the order the entries were added.
	 */
	private ArrayList<PendingRequest> pendingRequests = new ArrayList<WearableCommunicationService.PendingRequest>();
	/**
	 * The watch's image size, parsed from the payload of a WEAR_REQUEST_PATH message. Until that
	 * message arrives, asset loads yield nothing, and buildInterestedItems needs it to be set.
	 */
	private ImageSize photoSize;

	/**
	 * Creates the shared instance on the first call and returns that same one on every later call.
	 */
	public static WearableCommunicationService getInstance(){
		if (instance == null){
			return instance = new WearableCommunicationService();
		}else{
			return instance;
		}

	}

	/**
	 * Hands in the Wear data layer to talk through, where Google Play services' own is not there.
	 */
	public void setDataLayer(final GoogleApiClient apiClient, final DataApi dataApi, final MessageApi messageApi, final NodeApi nodeApi) {
		// All four are replaced together. A client handed in here is used as it is, because
		// connectGoogleApi only builds a client when none is set.
		this.apiClient = apiClient;
		this.dataApi = dataApi;
		this.messageApi = messageApi;
		this.nodeApi = nodeApi;
	}

	/**
	 * Encodes the bitmap losslessly as PNG, where the quality argument has no effect, into an
	 * in-memory Asset. A null bitmap, as from a failed download, gives null so the caller sends
	 * nothing.
	 */
	private static Asset bitmapToAsset(final Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		return Asset.createFromBytes(byteStream.toByteArray());
	}

	/**
	 * Builds the client once, with the Wearable API and this service as both connection callbacks,
	 * then starts connecting if it is not connected yet. The result arrives later in onConnected,
	 * which is what flushes the queue, so each caller adds its pending entry before calling this.
	 */
	public void connectGoogleApi() {
		if (this.apiClient == null) {
			this.apiClient = new GoogleApiClient.Builder(CyderixApplication.getInstance()).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		}
		if (!this.apiClient.isConnected()) {
			this.apiClient.connect();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
	 */
	@Override
	public void onConnected(final Bundle bundle) {
		// With no session, a sign-in request goes out instead of the queued sends, and the queue
		// is kept untouched for a later connection.
		if(CyderixApplication.getInstance().getSession() == null){
			sendSignInRequest();
			return;
		}

		// The Iterator lets entries be removed while looping. Each recognised entry is removed and
		// replayed in queue order, and an entry whose payload is null is dropped without a send.
		Iterator<PendingRequest> iter = this.pendingRequests.iterator();
		while (iter.hasNext()) {
			PendingRequest request = iter.next();
			if (request.type == WearPath.WEAR_NEED_SIGN_IN) {
				iter.remove();
				sendSignInRequest();
			} else if (request.type == WearPath.WEAR_REQUEST_PATH) {
				iter.remove();
				sendInitialState();
			} else if (request.type == WearPath.WEAR_REQUEST_ASSET_PATH) {
				iter.remove();
				AssetRequest innerRequest = (AssetRequest) request.payload;
				if (innerRequest == null) {
					continue;
				}
				// This request's image was never downloaded, so a new load task starts for it
				// here.
				new AssetLoadTask().execute(innerRequest);
			} else if (request.type == WearPath.WEAR_ASSET_PATH) {
				iter.remove();
				@SuppressWarnings("unchecked")
				Pair<AssetRequest, Asset> pair = (Pair<AssetRequest, Asset>)request.payload;
				if (pair == null) {
					continue;
				}
				// The asset was already loaded before it was queued, so it is sent as it is
				// without a new download.
				this.sendAsset(pair.first, pair.second);
			}else if (request.type == WearPath.WEAR_CREDENTIALS_CHANGED){
				iter.remove();
				if (request.payload== null){
					continue;
				}
				this.sendCredentialsChanged((Boolean) request.payload);
			}
		}
		// Empties whatever is left, such as entries whose path matched no branch above.
		this.pendingRequests.clear();
	}

	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)
	 */
	@Override
	public void onConnectionSuspended(final int cause) {

	}

	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
	 */
	@Override
	public void onConnectionFailed(final ConnectionResult result) {

	}

	public boolean isApiConnected() {
		// Needs both a client and a live connection; each send checks this first.
		return this.apiClient != null && this.apiClient.isConnected();
	}

	/**
	 * Send a new push notification to the wearable.
	 * 
	 * @param title
	 *            Notification title.
	 * @param message
	 *            Notification message body.
	 */
	public void sendNotification(final String title, final String message) {
		// Unlike the other sends, a notification made while disconnected is dropped, not queued.
		if (!this.isApiConnected()) {
			return;
		}

		// The auto-appended id gives each notification its own data item, so a new one does not
		// overwrite the last as items on one fixed path would.
		final PutDataMapRequest dataMapRequest = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_START_PATH.stringValue());
		dataMapRequest.getDataMap().putString("body", message);
		dataMapRequest.getDataMap().putString("title", title);
		final PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
		dataApi.putDataItem(this.apiClient, putDataRequest);

		// Tracked right after the item is handed to the data layer; the result of the put is not
		// awaited.
		AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_PUSH_NOTIFICATION);

	}
	/**
	 * send the carousel data to wear app
	 */
	public void sendCarouselData() {
		final CyderixSession appSession = CyderixApplication.getInstance().getSession();
		// The signed-in user's profile is loaded into the login session's profile manager.
		final User currentUser = appSession != null ? appSession.getProfileManager().getUser(appSession.getUserGuid()) : null;
		// Both a session and the signed-in user's profile are needed. Without either, and likewise
		// when disconnected, nothing is sent and this service stays registered as a carousel
		// listener.
		if(appSession == null || currentUser==null){
			return;
		}
		
		if (!this.isApiConnected()) {
			return;
		}

		// A fixed path means each send replaces the previous carousel item on the watch rather
		// than adding another.
		final PutDataMapRequest dataMapRequest = PutDataMapRequest.create(WearPath.WEAR_DATA_PATH.stringValue());
		// The candidates store is passed directly as the list of guids for the carousel items.
		dataMapRequest.getDataMap().putDataMapArrayList("list", this.buildInterestedItems(appSession.getCarouselManager().getCandidatesStore()));
		List<String> interestedGuids = new ArrayList<String>();
		// Both branches write interested_guids, so an empty interested store still sends the key,
		// holding an empty array.
		if (appSession.getCarouselManager().getInterestedStore().isEmpty()) {
			dataMapRequest.getDataMap().putDataMapArrayList("interested_guids", this.buildInterestedItems(interestedGuids));
		}else {
			for (CarouselListItem carouselListItem : appSession.getCarouselManager().getInterestedStore()){
				interestedGuids.add(carouselListItem.getGuid());
			}
			dataMapRequest.getDataMap().putDataMapArrayList("interested_guids", this.buildInterestedItems(interestedGuids));
		}
		// A missing gender is sent as male and a missing preference as female, so the watch always
		// receives both keys.
		if (currentUser.getGender()!= null){
			dataMapRequest.getDataMap().putString("current_user_gender", currentUser.getGender().stringValue());
		}else{
			dataMapRequest.getDataMap().putString("current_user_gender",Gender.MALE.stringValue());
		}
		if (currentUser.getGenderPreference()!= null){
			dataMapRequest.getDataMap().putString("current_user_gender_preference", currentUser.getGenderPreference().stringValue());
		}else{
			dataMapRequest.getDataMap().putString("current_user_gender_preference",Gender.FEMALE.stringValue());
		}

		// The current time makes the item's content differ on every send, so the data layer
		// reports a change even when the lists are the same.
		dataMapRequest.getDataMap().putLong("time", new Date().getTime());
		final PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
		dataApi.putDataItem(this.apiClient, putDataRequest);

		// Unregisters after one successful send; sendInitialState registers again on the next
		// state request from the watch.
		appSession.getCarouselManager().removeListener(this);
	}
	
	/**
	 * send down the true or false to the wear if credentials changed
	 * @param credentialsChanged
	 */
	public void sendCredentialsChanged(final boolean credentialsChanged){
		// Without a session the flag is dropped, not queued.
		if(CyderixApplication.getInstance().getSession() == null){
			return;
		}
		
		if (!this.isApiConnected()) {
			// The flag is boxed as a Boolean here, and onConnected casts it back.
			pendingRequests.add(new PendingRequest(WearPath.WEAR_CREDENTIALS_CHANGED, credentialsChanged));
			connectGoogleApi();
			return;
		}

		// The node lookup blocks on await, so it runs in doInBackground. onPostExecute then
		// messages every connected node, sending the flag as the bytes of "true" or "false".
		new AsyncTask<Void, Void, NodeApi.GetConnectedNodesResult>(){

			@Override
			protected NodeApi.GetConnectedNodesResult doInBackground(final Void... voids) {
					return getConnectedNodes(voids);
			}
			
			@Override
			protected void onPostExecute(final NodeApi.GetConnectedNodesResult result){
				notifyNodes(result);
			}
			
			
			protected NodeApi.GetConnectedNodesResult getConnectedNodes(final Void... voids){
				return nodeApi.getConnectedNodes(apiClient).await();
			}
			
			protected void notifyNodes(final NodeApi.GetConnectedNodesResult result){
				for(final Node n : result.getNodes()) {
					messageApi.sendMessage(apiClient, n.getId(), WearPath.WEAR_CREDENTIALS_CHANGED.stringValue(),  String.valueOf(credentialsChanged).getBytes());
				}
			}
			
		}.execute(new Void[0]);
	}

	public void sendAsset(final AssetRequest assetRequest, final Asset asset) {
		if (!this.isApiConnected()) {
			// The request and its already loaded asset are queued together, so onConnected can
			// resend without a second download.
			Pair<AssetRequest, Asset> pair = new Pair<AssetRequest, Asset>(assetRequest, asset);
			this.pendingRequests.add(new PendingRequest(WearPath.WEAR_ASSET_PATH, pair));
			this.connectGoogleApi();
			return;
		}

		// Fixed path again, so a new asset replaces the last one, and asset_guid tells the watch
		// which request it answers. The time key makes each put count as a change.
		final PutDataMapRequest dataMapRequest = PutDataMapRequest.create(WearPath.WEAR_ASSET_PATH.stringValue());
		dataMapRequest.getDataMap().putString("asset_guid", assetRequest.getGuid());
		dataMapRequest.getDataMap().putAsset("asset", asset);
		dataMapRequest.getDataMap().putLong("time", new Date().getTime());
		final PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
		dataApi.putDataItem(this.apiClient, putDataRequest);
	}

	private void sendSignInRequest() {
		// Sends an empty message on the sign-in path to every connected node, found off the main
		// thread as in sendCredentialsChanged. When disconnected, a WEAR_NEED_SIGN_IN entry is
		// queued instead.
		if (!this.isApiConnected()) {
			pendingRequests.add(new PendingRequest(WearPath.WEAR_NEED_SIGN_IN));
			connectGoogleApi();
			return;
		}

		new AsyncTask<Void, Void, NodeApi.GetConnectedNodesResult>(){

			@Override
			protected NodeApi.GetConnectedNodesResult doInBackground(final Void... voids) {
				return getConnectedNodes(voids);
			}
			
			@Override
			protected void onPostExecute(final NodeApi.GetConnectedNodesResult result){
				notifyNodes(result);
			}
			
			
			protected NodeApi.GetConnectedNodesResult getConnectedNodes(final Void... voids){
				return nodeApi.getConnectedNodes(apiClient).await();				
			}
			
			protected void notifyNodes(final NodeApi.GetConnectedNodesResult result){
				for(final Node n : result.getNodes()) {
					// No payload is sent; the path alone carries the meaning.
					messageApi.sendMessage(apiClient, n.getId(), WearPath.WEAR_NEED_SIGN_IN.stringValue(), null);	
				}
			}
			
		}.execute(new Void[0]);
		

	}


	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.wearable.WearableListenerService#onMessageReceived(com.google.android.gms.wearable.MessageEvent)
	 */
	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {
		// Dispatches on the message path; paths not matched below are ignored.
		WearPath path = WearPath.enumOf(messageEvent.getPath());

		if (path == WearPath.WEAR_REQUEST_PATH) {
			// Checked before photoSize is read, so with no session the size in this message is not
			// kept and only a sign-in request follows.
			if(CyderixApplication.getInstance().getSession() == null){
				handleNotLoggedIn();
				return;
			}
			// The size text is read before the queue branch because the replayed sendInitialState
			// carries no payload. The bytes are decoded with the platform's default charset.
			String sizeInfo = new String(messageEvent.getData());
			this.photoSize = new ImageSize(sizeInfo);
			if (!this.isApiConnected()) {
				this.pendingRequests.add(new PendingRequest(WearPath.WEAR_REQUEST_PATH));
				this.connectGoogleApi();
				return;
			}

			this.sendInitialState();
		} else if (path == WearPath.WEAR_LAUNCH_CYDERIX) {
			String payload = new String(messageEvent.getData());
			// The command from the watch is stored on the application before the launch activity
			// is started through a PendingIntent.
			CyderixApplication.getInstance().setLaunchCommand(LaunchCommand.enumOf(payload));
			Intent launchIntent = new Intent(getApplication(), LaunchActivity.class);
			PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), ImprintHelper.nextId(), launchIntent, 0);
			try {
				pending.send();
			} catch (PendingIntent.CanceledException e) {
				// do nothing.
			}
		}else if (path == WearPath.WEAR_TRACKING_EVENTS) {
			String payload = new String(messageEvent.getData());
			// Only these six actions are tracked; any other payload is ignored.
			if(payload.equals(AnalyticsEvent.WEAR_LAUNCH_APP.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_LAUNCH_APP);
			}else if(payload.equals(AnalyticsEvent.WEAR_CAROUSEL_NO.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_CAROUSEL_NO);
			}else if(payload.equals(AnalyticsEvent.WEAR_CAROUSEL_YES.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_CAROUSEL_YES);
			}else if(payload.equals(AnalyticsEvent.WEAR_MATCHED_PAGE_VIEW.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_MATCHED_PAGE_VIEW);
			}else if(payload.equals(AnalyticsEvent.WEAR_MATCHED_PAGE_EXIT_APP.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_MATCHED_PAGE_EXIT_APP);
			}else if(payload.equals(AnalyticsEvent.WEAR_MATCHED_PAGE_CONTINUE.getAction())){
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WEAR_MATCHED_PAGE_CONTINUE);
			}
		}else if (path == WearPath.WEAR_ERROR){
			// The watch sends a DataMap holding the Java-serialized exception under "exception"
			// and its model, build version and locale as strings. These three go to Crashlytics as
			// one comma-joined string before the exception itself is logged.
			DataMap map = DataMap.fromByteArray(messageEvent.getData());
			ByteArrayInputStream bais = new ByteArrayInputStream(map.getByteArray("exception"));
			try {
				ObjectInputStream ois = new ObjectInputStream(bais) {
					// The watch writes only a Throwable here: its classes, its stack trace and its list of suppressed exceptions.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						Class<?> type = super.resolveClass(desc);
						if (Throwable.class.isAssignableFrom(type) || type == StackTraceElement.class || type == StackTraceElement[].class
								|| type == ArrayList.class || type == Collections.emptyList().getClass()) {
							return type;
						}
						// Stops the read for any other class, and as an IOException this lands in
						// the catch below.
						throw new InvalidClassException(desc.getName(), "not part of a wear error report");
					}
				};
				Throwable throwable = (Throwable) ois.readObject();
				Crashlytics.setString("wear_info", TextUtils.join(", ", new Object[] {map.getString("model"), map.getString("build_version"), map.getString("localeInfo")}));
				Crashlytics.logException(throwable);
			} catch (IOException e) {
				// A failed read is logged instead of the watch's exception, and wear_info is not
				// set in that case.
				Crashlytics.logException(e);
			} catch (ClassNotFoundException e) {
				Crashlytics.logException(e);
			}	
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.wearable.WearableListenerService#onDataChanged(com.google.android.gms.wearable.DataEventBuffer)
	 */
	@Override
	public void onDataChanged(final DataEventBuffer dataEvents) {

		// Handles each data item by its path; events whose type is not 1 are skipped.
		for (DataEvent dataEvent : dataEvents) {
			if (dataEvent.getType() != 1) {
				continue;
			}

			// The answer is parsed here but applied on the main thread, where the session is
			// looked up again because it may have ended in between.
			if (WearPath.fromPath(dataEvent.getDataItem().getUri().getPath()) == WearPath.WEAR_RESPONSE_PATH) {
				final DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
				if (CyderixApplication.getInstance().getSession() == null) {
					handleNotLoggedIn();
					// With no session the method returns, so events later in the same buffer are
					// not handled.
					return;
				}
				final CarouselAnswer interactionResponse = CarouselAnswer.enumOf(dataMap.getString("response"));
				CyderixApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						CyderixSession appSession = CyderixApplication.getInstance().getSession();
						if (appSession == null) {
							return;
						}

						appSession.getCarouselManager().respondPlay(interactionResponse, dataMap.getString("responded_guid"), new UserInteractionDataBuilder().setPage(AnalyticsPage.WEAR));
					}
				});
			} else if (WearPath.fromPath(dataEvent.getDataItem().getUri().getPath()) == WearPath.WEAR_INTERESTED_RESPONSE_PATH) {
				// Interested answers go through the same steps and the same respondPlay call as
				// the carousel answers above.
				final DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
				if (CyderixApplication.getInstance().getSession() == null) {
					handleNotLoggedIn();
					return;
				}
				final CarouselAnswer interactionResponse = CarouselAnswer.enumOf(dataMap.getString("response"));
				CyderixApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						CyderixSession appSession = CyderixApplication.getInstance().getSession();
						if (appSession == null) {
							return;
						}

						appSession.getCarouselManager().respondPlay(interactionResponse, dataMap.getString("responded_guid"), new UserInteractionDataBuilder().setPage(AnalyticsPage.WEAR));
					}
				});
			} else if (dataEvent.getDataItem().getUri().getPath().startsWith(WearPath.WEAR_REQUEST_ASSET_PATH.stringValue())) {
				// Matched by prefix, not exact path, so items on any sub-path of the asset request
				// path are handled here. Asset requests need no session.
				final DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
				AssetRequest assetRequest = new AssetRequest(dataMap.getString("asset_url"), dataMap.getString("asset_guid"));
				if (!this.isApiConnected()) {
					this.pendingRequests.add(new PendingRequest(WearPath.WEAR_REQUEST_ASSET_PATH, assetRequest));
					this.connectGoogleApi();
					// Moves on to the next event instead of returning, so later items in the
					// buffer are still handled.
					continue;
				}

				new AssetLoadTask().execute(assetRequest);
			}
		}
	}

	/**
	 * Registers this service for carousel updates and starts both stores loading. The candidates
	 * fetch completing is what later sends the carousel, through update.
	 */
	private void sendInitialState() {
		final CyderixSession appSession = CyderixApplication.getInstance().getSession();
		if (appSession == null) {
			return;
		}

		appSession.getCarouselManager().addListener(this);

		// An interested store that has fetched before is reset; otherwise its next page is
		// fetched.
		if (appSession.getCarouselManager().getInterestedStore().hasFetched()) {
			appSession.getCarouselManager().getInterestedStore().reset();
		} else {
			appSession.getCarouselManager().getInterestedStore().fetchNextPage();
		}

		appSession.getCarouselManager().getCandidatesStore().fetch();
	}
/**
 * Builds the interested items. 
 * @param userGuids
 * @return An array list of Data map which serves as the items in carousel items.
 */
	private ArrayList<DataMap> buildInterestedItems(final List<String> userGuids) {

		// Returns null rather than an empty list when there is no session.
		CyderixSession appSession = CyderixApplication.getInstance().getSession();
		if (appSession == null) {
			return null;
		}

		ArrayList<DataMap> interestedItems = new ArrayList<DataMap>();
		if (userGuids.isEmpty()) {
			return interestedItems;
		}

		// Each guid gets a map with its guid and the time. image_url is added only when the user,
		// a primary photo id, the photo set for that id and a URL at the watch's size all exist.
		for (String guid : userGuids) {
			
			// The opt bags of the carousel RPCs put the users and their photo sets into the login session.
			User user = appSession.getProfileManager().getUser(guid);
			Map<Object, PhotoSet> photoSets = CyderixApplication.getInstance().getUserSession().getPhotoSets();

			DataMap itemMap = new DataMap();

			// photoSize must have been set by a WEAR_REQUEST_PATH message before this runs.
			final int width = this.photoSize.getWidth();
			final int height = this.photoSize.getHeight();
			if (photoSets != null && user != null && user.getPrimaryPhotoId() != null && photoSets.get(user.getPrimaryPhotoId()) != null && photoSets.get(user.getPrimaryPhotoId()).getPhotoUrl(width, height) != null) {
				itemMap.putString("image_url", photoSets.get(user.getPrimaryPhotoId()).getPhotoUrl(width, height)); //add the image url to the items map
			}			itemMap.putString("guid", guid);
			itemMap.putLong("time", new Date().getTime());

			interestedItems.add(itemMap);
		}

		return interestedItems;

	}

	private void handleNotLoggedIn() {
		// Queues a sign-in entry and connects when disconnected, or sends the sign-in request at
		// once when connected; a session present by now means nothing is sent.
		if (CyderixApplication.getInstance().getSession() == null) {
			if (!this.isApiConnected()) {
				this.pendingRequests.add(new PendingRequest(WearPath.WEAR_NEED_SIGN_IN));
				this.connectGoogleApi();

			} else {
				this.sendSignInRequest();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyderix.zaframework.content.listener.Listener#update(com.cyderix.zaframework.content.listener.Update)
	 */
	@Override
	public void update(final Update event) {
		// Without a session any update ends in a sign-in request. Only
		// CAROUSEL_CANDIDATES_FETCH_COMPLETED leads to a send, and other events are ignored.
		if (CyderixApplication.getInstance().getSession() == null) { 
			handleNotLoggedIn();
			return;
		}
		if (event.getEvent() == UpdateEvent.CAROUSEL_CANDIDATES_FETCH_COMPLETED) {
			this.sendCarouselData();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Unregisters from the carousel manager first so no update reaches this service after it
		// is gone, then closes the client's connection.
		CyderixSession appSession = CyderixApplication.getInstance().getSession();
		if (appSession != null) {
			appSession.getCarouselManager().removeListener(this);
		}
		if (this.apiClient != null && this.isApiConnected()){
			this.apiClient.disconnect();
		}
		super.onDestroy();
	}

}
