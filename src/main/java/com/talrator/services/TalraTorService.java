/*
 * Reads a version file from an update server. When that version is newer, it downloads the listed
 * APK to external storage and hands the file to the system installer. isUpdateAvailable must run
 * before downloadUpgradeApk, because it stores the APK file name used to build the download URL.
 * The download publishes progress in two volatile counters read by other threads, and checks
 * isCancelled after each block so that cancel stops it. When the service runs as an AsyncTask,
 * doInBackground chains the same steps.
 */
package com.talrator.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TalraTorService extends AsyncTask<String, Void, Void> {
	private String mAppID = "horses";
	private String mClientID = "mtk";
	private Context mContext;
	private String mUpgradeFileName;
	private String mApkFileName = "horses.apk";
	private String mServerURL = "http://www.updates.example/";
	private String mVersionServerPath;
	private String mUpdateServerPath;
	public float Version = 0;
	/**
	 * Written by the download thread and read by the progress thread; volatile makes each write
	 * visible to the other thread.
	 */
	public volatile int DownloadedUpgradedBytes = 0;
	public volatile int TotalBytesNeedToBeDownloaded = 0;
	private int iViewID = 0;

	public TalraTorService(Context context, String ServerURL, String Appid,
			String ClientID, String ApkFileName, float Ver, int ViewID) {

		mContext = context;
		mServerURL = ServerURL;
		mAppID = Appid;
		mClientID = ClientID;
		mApkFileName = ApkFileName;
		Version = Ver;
		iViewID = ViewID;

		// Setup update configuration file names
		mVersionServerPath = "IGApps" + "/" + mAppID + "/" + mClientID
				+ "/update.htm";
		// With app "Game" and client "TalraTor", the version file is
		// IGApps/Game/TalraTor/update.htm, and the APK is expected in the same folder.
		mUpdateServerPath = "IGApps" + "/" + mAppID + "/" + mClientID + "/";
	}

	@Override
	protected Void doInBackground(String... cmd) {

		// The command "download and install" skips the version check. Any other command checks
		// first and downloads only when the server version is newer.
		if (cmd[0].compareTo("download and install") == 0) {
			if (downloadUpgradeApk())
				if (isCancelled()) {
					Log.e("<TalraTor>", "User cancelled 1.");
				} else {
					installNewApk();
				}
		} else {
			if (isUpdateAvailable()) {
				if (downloadUpgradeApk())
					if (isCancelled()) {
						Log.e("<TalraTor>", "User cancelled 2.");
					} else {
						installNewApk();
					}
			}
		}
		return null;
	}

	public boolean downloadUpgradeApk() {
		boolean bDownloadSucceed = false;
		// mUpgradeFileName is null until isUpdateAvailable parses it, and Java string
		// concatenation would then append the text "null".
		final String ServerPathToNewAPK = mServerURL + mUpdateServerPath
				+ mUpgradeFileName;

		// Get connection
		HttpURLConnection c = establishConnection(ServerPathToNewAPK);
		Log.e("<TalraTor>", "GameService: Download...");

		// Setting up download information
		if (c != null) {
			InputStream in = null;
			try {
				// get connection input stream
				in = c.getInputStream();
				// Content-Length as reported by the server, or -1 when unknown; the progress
				// thread waits for this value to leave 0.
				TotalBytesNeedToBeDownloaded = c.getContentLength();

				// Open local file for output
				String PATH = Environment.getExternalStorageDirectory()
						+ "/download/";
				File file = new File(PATH);
				// Creates the download folder if it is missing; installNewApk reads the APK back
				// from this same path.
				if (!file.exists()) {
					file.mkdir();
				}
				FileOutputStream fos = null;

				try {
					File outputFile = new File(file, mApkFileName);
					fos = new FileOutputStream(outputFile);

					boolean bIsFirstBlock = true;
					boolean bDataIsEncoded = false;
					byte pattern[] = new byte[4];
					int iPatternIndex = 0;
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					this.DownloadedUpgradedBytes = 0;
					for (;;) {
						bytesRead = in.read(buffer);
						if (bytesRead != -1) {
							// Checked after each read, so a cancel takes effect within one block;
							// the partial file stays on disk.
							if (this.isCancelled()) {
								Log.e("<TalraTor>", "User cancelled download.");
								fos.close();
								in.close();
								c.disconnect();
								return false;
							}
							int iReferVal = 0;
							// A block starting with "IGEP" is followed by a 4-byte XOR key
							// that decodes the rest of the data.
							if (bIsFirstBlock) {
								if (buffer[0] == 'I' && buffer[1] == 'G' && buffer[2] == 'E'
										&& buffer[3] == 'P') {
									Log.e("GameService", "Encoded package.");
									bIsFirstBlock = false;
									bDataIsEncoded = true;
									pattern[0] = buffer[4];
									pattern[1] = buffer[5];
									pattern[2] = buffer[6];
									pattern[3] = buffer[7];
									// The 8 header bytes are dropped. A 1024-byte first block
									// yields 1016 data bytes, taken from buffer[8..1023] and moved
									// down to buffer[0..1015]. bIsFirstBlock is cleared only on a
									// match, so until then each block is tested for the header.
									bytesRead -= 8;
									iReferVal = 8;
								}
							}
							if (bDataIsEncoded) {
								for (int i = 0; i < bytesRead; i++) {
									buffer[i] = (byte) (buffer[i + iReferVal] ^ pattern[iPatternIndex]);
									// The key position carries over between blocks, so decoding
									// stays aligned when a block length is not a multiple of four.
									++iPatternIndex;
									if (iPatternIndex > 3)
										iPatternIndex = 0;
								}
							}
							fos.write(buffer, 0, bytesRead);
							// Counts the bytes written, which for an encoded package is 8 fewer
							// than the Content-Length.
							this.DownloadedUpgradedBytes += bytesRead;
						} else {
							break;
						}
					}
					fos.close();
					bDownloadSucceed = true;
				} catch (Exception e) {
					Log.e("<TalraTor>",
							"GameService: Failed to write upgrade apk file! " + e.getMessage());
				}

				in.close();
			} catch (Exception e) {
				try {
					// Adds the server's error body, up to 1024 bytes from a single read, to the
					// log; a failure while reading it is logged as well.
					InputStream err = c.getErrorStream();
					byte[] errData = new byte[1024];
					err.read(errData);
					String sErr = new String(errData);
					err.close();
					Log.e("<TalraTor>", "GameService: Failed to retrieve input stream! "
							+ e.getMessage() + sErr);
				} catch (Exception ec) {
					Log.e("<TalraTor>",
							"GameService: Failed to read error stream! " + ec.getMessage());
				}
			}

			c.disconnect();
		}
		return bDownloadSucceed;
	}

	/**
	 * Returns null only when the URL or openConnection fails. If connect throws, the unconnected
	 * object is still returned, and the caller's getInputStream then fails into its catch.
	 */
	protected HttpURLConnection establishConnection(String sURL) {
		HttpURLConnection c = null;
		try {
			URL u = new URL(sURL);
			c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.connect();
		} catch (Exception e) {
			Log.e("<TalraTor>", "TalraTorService:Failed to establish connection: "
					+ e.getMessage());
		}
		return c;
	}

	public void installNewApk() {
		// Opens the downloaded file with the APK MIME type so the system installer prompts the
		// user. NEW_TASK is needed because mContext may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/download/" + mApkFileName)),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public boolean isUpdateAvailable() {
		boolean yesNoUpdate = false;
		final String ServerPathToUpdateFile = mServerURL + mVersionServerPath;

		// Get connection
		HttpURLConnection c = establishConnection(ServerPathToUpdateFile);
		Log.e("<TalraTor>", "GameService: check upgrade");

		// Check server version
		if (c != null) {
			InputStream in;
			try {
				in = c.getInputStream();

				byte[] data = new byte[1024];
				// Only a single read of up to 1024 bytes is parsed, so the whole version file must
				// arrive in it.
				int bytesRead = in.read(data);
				if (bytesRead > 0) {
					try {
						String sReadFile = new String(data, 0, bytesRead);
						// Expects "version\r\nfilename". For "1.5\r\nGame.apk" the name is
						// "Game.apk", and the version text drops the character before the newline,
						// giving 1.5. Without a newline, indexOf returns -1, substring throws, and
						// the catch leaves the result false.
						int iSeperatorPos = sReadFile.indexOf('\n');
						mUpgradeFileName = sReadFile.substring(iSeperatorPos + 1);
						float sVer = Float.parseFloat(sReadFile.substring(0, iSeperatorPos - 1));

						// Only a strictly newer version counts: a local 0.99 against 1.5 is an
						// update, while equal versions are not.
						if (Version < sVer) {
							yesNoUpdate = true;
						}
						else {
							yesNoUpdate = false;
						}
						if (yesNoUpdate)
							Log.e("<TalraTor>", "GameService: Upgrade is available with new version");
						else {
							Log.e("<TalraTor>", "GameService: Already latest version. No need to update.");
						}
					} catch (Exception ex) {
						Log.e("<TalraTor>", "GameService: Failed to convert version number! " + ex.getMessage());
					}
				}

				in.close();
			} catch (Exception e) {
				Log.e("<TalraTor>", "GameService: Failed to retrieve input stream! " + ServerPathToUpdateFile);
			}
			c.disconnect();
		}
		return yesNoUpdate;

	}
}
