/*
 * Downloads a PDF into the device's public Downloads folder and opens it in whatever installed app
 * can view PDFs. go() is the entry point: if a file with the chosen name is already there it opens
 * it at once; otherwise it registers the broadcast receiver and queues a DownloadManager request.
 * The receiver waits for the completion broadcast carrying this request's id, then opens the file
 * and unregisters itself. Both paths end in openPDF, which shows a toast when no viewer app is
 * found.
 */
package ro.lordevel.medicoverP.Data;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * This is a class created to handle the download and opening of a pdf file
 * 
 * 
 */
public class PDFDownloadAndView implements VariablesAndLinks {
	/**
	 * Used for registering the receiver, reaching the download service and package manager, and
	 * showing the toast; the receiver is registered and unregistered on this same activity.
	 */
	Activity activity;

	String url;

	String fileName = "UserManual.pdf";

	/**
	 * Stays -1 until go() queues a request; the receiver only reacts to completion broadcasts
	 * whose id equals this value.
	 */
	long downloadId = -1;

	/**
	 * Start the download if the file is not already downloaded
	 * If it is already downloaded the pdf will be opened automatically
	 */
	public void go() {
		// The same path is built again in the receiver, so the existence check, the download
		// target and the opened file all point at one location.
		String downloadedFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;

		File temporar = new File(downloadedFileName);
		if (temporar.exists()) {
			openPDF(downloadedFileName);
		} else {
			// The receiver is registered before the request is queued, so even a very fast
			// download cannot finish before anyone is listening.
			activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setMimeType("application/pdf");
			DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			// enqueue returns the id that later completion broadcasts carry, which the receiver
			// compares against.
			downloadId = dm.enqueue(request);
		}
	}

	/**
	 * Activity is the activity that is executing the download
	 * filename - the file name that will have saved after the download is complete
	 * @param activity
	 * @param fileName
	 */
	public PDFDownloadAndView(Activity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
		// The same name is used for the remote file and the local copy; for example
		// "UserManual.pdf" is fetched from MANUAL_BASE_URL followed by "UserManual.pdf" and saved
		// as Downloads/UserManual.pdf.
		url = MANUAL_BASE_URL + fileName;

	}

	/**
	 * A listener that is activated when the download manager finish the
	 * download
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other downloads on the device end with the same broadcast.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
					&& intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
				// Runs only when the finished download is this object's own request.
				openPDF(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
				// Unregistering after the first match means each download opens the viewer only
				// once.
				activity.unregisterReceiver(this);
			}
		}
	};

	/**
	 * Opens the pdf if there is an application on the phone that supports
	 * reading pdf files, otherwise shows a message
	 * 
	 * @param filePath
	 */
	private void openPDF(String filePath) {
		PackageManager packageManager = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		Uri path = Uri.fromFile(file);
		// setData alone would clear the type, so both are set together
		intent.setDataAndType(path, "application/pdf");
		// setFlags replaces any existing flags; NO_HISTORY keeps the viewer out of the back stack
		// once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Checking for a matching activity first means startActivity is only called when something
		// can handle the intent, so it cannot fail with ActivityNotFoundException.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "The pdf file has been downloaded, but there was no pdf reading capable app on your phone.", Toast.LENGTH_LONG).show();
		}
	}
}
