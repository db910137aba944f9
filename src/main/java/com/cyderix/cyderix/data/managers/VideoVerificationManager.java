/*
 * Runs a single upload of a recorded verification video kept in the app's cache directory and
 * reports the outcome as events. A file name set by the caller gives the path; upload checks that
 * no upload is running and that the file exists, then sends it through the RPC handler with this
 * object subscribed to the answer. The answer or cleanup clears the in-progress flag; on success
 * the cached files and directory are deleted, a complete event fires and the owner's profile is
 * fetched again. Static helpers check for a front camera and a fixed list of device models.
 */
package com.cyderix.cyderix.data.managers;

import android.os.Build;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.cyderix.network.FileUploadDescriptor;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.io.File;

public class VideoVerificationManager extends ActivityAwareListener implements CleanableRPCListener {
	
	/**
	 * Fixed when the class loads, from the application's cache directory, with a trailing slash so
	 * a file name can be appended directly.
	 */
	private final static String videoCacheDir = CyderixApplication.getInstance().getCacheDir() + "/video/";
	private final RPCHandler rpcHandler;
	private final UserProfileManager callback;
	private boolean uploadInProgress = false;
	private String fileName;
	private static String[] samsungModels = {"GT-I9505", "SCH-I545"};
	
	public VideoVerificationManager(final RPCHandler rpcHandler, final UserProfileManager callback) {
		this.rpcHandler = rpcHandler;
		this.callback = callback;
	}
	// Returns true/false regarding whether the device has a front-facing
	// camera, as reported by the package manager.
	public static boolean hasFrontCamera() {
		return CyderixApplication.getInstance().getPackageManager().hasSystemFeature("android.hardware.camera.front");
	}
	
	/**
	 * Same answer as hasFrontCamera, but each call also records a compatible or incompatible
	 * analytics event.
	 */
	public static boolean reportDeviceCompatibility() {
		boolean stat = hasFrontCamera();
		if (stat) AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.StatsVideoVerificationDeviceCompatible);
		else      AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.StatsVideoVerificationDeviceIncompatible);
		return stat;
	}
	
	/**
	 * Both checks ignore case, so manufacturer "SAMSUNG" with model "gt-i9505" returns true.
	 */
	public static boolean isKnownSamsungDevice() {
		
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			for (String m : samsungModels) {
				if (Build.MODEL.equalsIgnoreCase(m)) {
					return true;
				}
			}
		}
		return false;
	}
	 
	/**
	 * Makes only the last folder with mkdir, since the application cache directory above it
	 * already exists.
	 */
	public static String getVideoCacheDir() {
		File f = new File(videoCacheDir);
		if ( !f.exists() ) {
			f.mkdir();
		}
		return videoCacheDir;
	}
	
	public void setFileName(final String name){
		fileName = name;
	}
	
	/**
	 * Does not create the folder; with no file name set, Java string concatenation makes the path
	 * end in "null", so upload fails its existence check.
	 */
	public String getFilePath() {
		return videoCacheDir + fileName;
	}

	public void upload() {
		// A second call while one upload is running fires a failure event instead of being queued.
		if (uploadInProgress) {
			fireEvent(this, EventType.VIDEO_VERIFICATION_UPLOAD_FAILED);
			return;
		}
		
		final String filePath = getFilePath();
		File file = new File(filePath);
		if (!file.exists()) {
			fireEvent(this, EventType.VIDEO_VERIFICATION_UPLOAD_FAILED);
			return;
		}
		
		// The file goes up under the "video_up" field.
		FileUploadDescriptor upload = new FileUploadDescriptor("video_up", filePath);
		RPC videoUpload = new RPC(RpcApi.VideoVerificationUpload).setUploadData(upload);
		RPCListenerCenter.getSharedCenter().addListener(this, videoUpload);

		this.rpcHandler.runRPCs(videoUpload);
		
		uploadInProgress = true;
	}
	 
	/**
	 * The upload's answer is dropped when the handler drops its listener unanswered (account held back, session invalid,
	 * location refused, maintenance) or the session shuts down: the upload ends as failed.
	 */
	@Override
	public void cleanup() {
		uploadInProgress = false;
		fireEvent(this, EventType.VIDEO_VERIFICATION_UPLOAD_FAILED);
	}

	@Override
	public void onRPCResponse(RPC rpc) {
		if(rpc.getAPI() == RpcApi.VideoVerificationUpload) {
			uploadInProgress = false;
			// An error response clears the flag above first, so a retry can start, and the cached
			// video is kept.
			if (rpc.getResponse().isError()) {
				fireEvent(this, EventType.VIDEO_VERIFICATION_UPLOAD_FAILED);
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DebugVideoVerificationSubmissionFailed);
				return;
			} 
			// Empty the video cache directory once the upload has succeeded
			File dir = new File(videoCacheDir);
			String[] children = dir.list();
	        for (String child : children) {
	            new File(dir, child).delete();
	        }
			// The directory is removed too, so getVideoCacheDir must make it again before the next
			// recording.
			new File(videoCacheDir).delete();
			fireEvent(this, EventType.VIDEO_VERIFICATION_UPLOAD_COMPLETE);

			// The profile is fetched again so it reflects the submitted verification.
			callback.fetchOwnProfile();
		}
	}
}
