/*
 * Keeps a cached list of other apps from a web service, plus one cached image per app, and reports
 * progress through numbered handler messages whose codes are the cases of handleMessage, which
 * turns them into listener callbacks. init, and later load, call startUpdate, which starts an
 * UpdateTask thread. That thread runs fetchUpdates, which skips the network while the stored list
 * is fresh; otherwise it posts a signed form request, merges the JSON reply into the DB and writes
 * the DB back on another thread. downloadImages then requests images for entries whose cache file
 * is not readable and stores each one as a PNG named after its package. The DB is serialized to
 * the cache directory and the package-to-image map to the app's private files, both under
 * prefsFileName, while progress flags let a listener set later be brought up to date.
 */
package com.lanrano.moreapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class MoreApps {
	/**
	 * init sets this once; load throws while it is false and setNewEntryCB throws once it is true.
	 */
	private boolean initialized = false;

	/**
	 * Cleared by release; methods that need it copy it to a local first and stop early, or return
	 * false or null, when it is null.
	 */
	private Context context;
	private final int targetId;
	/**
	 * Our screen density; 240 is not sent, and images served at another density are scaled to this
	 * one.
	 */
	private final int density;
	/**
	 * Sent as parameter m only when it is not 1.
	 */
	private final int mode;
	private final boolean compactMode;
	private final String url;

	private MoreAppsHandler handler;
	private MADataCB listener;
	private MANewEntryCB newEntryListener;
	/**
	 * These four flags mirror messages 1 to 4 once handled; error 5 clears all of them, error 6
	 * the two image flags, and startUpdate replays them to a listener that arrives mid-update.
	 */
	private boolean cacheLoaded;
	private boolean entriesLoaded;
	private boolean downloadPending;
	private boolean imagesLoaded;

	/**
	 * updating stops a second UpdateTask from starting and is cleared on messages 5, 6 and 8;
	 * retryPending is set by any non-startup request, so that a startup run stopped by message 8
	 * is started again.
	 */
	private boolean updating, retryPending = false;
	private DB db;
	/**
	 * Device values read once and shared by all instances; 0, -1 and null mean not read yet.
	 */
	private static int cachedSdkInt = 0, cachedVersionCode = -1;
	private static String cachedManufacturer = null;
	/**
	 * changesBuilder receives the SDK level once; fetchUpdates compares its text with db.changes,
	 * so a list stored under another SDK level is fetched again.
	 */
	private boolean versionAdded;
	private StringBuilder changesBuilder;
	private final Comparator<MAEntry> comparator;

	/**
	 * When non-null, these pairs are copied first into each list request.
	 */
	private ArrayList<BasicNameValuePair> extraParams;

	/**
	 * Creates MoreApps object.
	 * 
	 * @param c Application context
	 * @param targetId Your targetId
	 * @param density Pixel density
	 * @param mode Market mode
	 * @param compactMode Asks for compact entries
	 * @param url Service URL
	 */
	public MoreApps(Context c, int targetId, int density, int mode, boolean compactMode, String url) {
		// DefaultEntryComparator orders the list after each reply that carried entries.
		this(c, targetId, density, mode, compactMode, url, new DefaultEntryComparator());
	}

	private MoreApps(Context c, int targetId, int density, int mode, boolean compactMode, String url, Comparator<MAEntry> comparator) {
		context = c;
		this.targetId = targetId;
		this.density = density;
		this.mode = mode;
		this.compactMode = compactMode;
		this.comparator = comparator;
		this.url = url;
		changesBuilder = new StringBuilder();

		// sendEmpty, sendError and reportFailure post their codes to this handler.
		handler = new MoreAppsHandler(this);
	}

	/**
	 * Reads to end of stream in 4096-char chunks; an empty stream gives an empty string, which
	 * fetchUpdates rejects as a blank body.
	 */
	private static String readStream(InputStreamReader is) throws IOException {
		int bufferSize = 4096;
		char[] buffer = new char[bufferSize];
		int read;
		StringBuilder out = new StringBuilder();
		for (;;) {
			read = is.read(buffer, 0, buffer.length);
			if (read < 0) break;
			out.append(buffer, 0, read);
		}
		return out.toString();
	}

	/**
	 * This reverses relativePackage. Each empty segment is taken from our package at the same
	 * position. With our package com.lanrano.app, ".other." becomes com.other.app.
	 */
	private static String resolvePackage(String[] ourPack, String otherPackage) {
		// The -1 limit keeps trailing empty segments, so ".other." splits into three parts and its
		// last one is filled too; segments past our package's length stay as given.
		String[] otherPack = otherPackage.split("\\.", -1);
		int len = ourPack.length < otherPack.length ? ourPack.length :
			otherPack.length;
		String part;
		for (int i = 0; i < len; i++) {
			part = otherPack[i];
			if (part.equals(""))
				otherPack[i] = ourPack[i];
		}
		return joinPackage(otherPack, ".");
	}

	/**
	 * Reads from the app's private files directory, unlike readDb, which uses the cache directory
	 * under the same name. Any failure, including a missing file, gives an empty map, and then
	 * every entry newly added to the list counts as new.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Integer> loadImageMap(Context context) {
		ObjectInputStream ois = null;
		HashMap<String, Integer> imageMap = null;
		try {
			FileInputStream fileIn = context.openFileInput(prefsFileName());
			ois = new ObjectInputStream(fileIn);
			imageMap = (HashMap<String, Integer>)ois.readObject();
		}
		catch (Exception e) { }
		finally {
			if (ois != null) {
				try {
					ois.close();
				}
				catch (Exception e) { }
			}
		}
		if (imageMap == null)
			imageMap = new HashMap<>();
		return imageMap;
	}

	private void sendEmpty(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Image-phase failure: code 6 makes handleMessage clear updating and both image flags and call
	 * onMAImagesError.
	 */
	private void sendError(int errorCode, Exception errorExc) {
		Message msg = Message.obtain();
		msg.what = 6;
		msg.arg1 = errorCode;
		msg.obj = errorExc;
		handler.sendMessage(msg);
	}

	/**
	 * Either argument may be null to skip that half. English adds no parameter; CN and TW send the
	 * country, others the language, e.g. zh_TW gives c=TW and fr_FR gives l=fr.
	 */
	private static void addLocaleParams(DB db, ArrayList<BasicNameValuePair> params) {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage(), country = locale.getCountry();
		if (db != null) {
			db.lang = lang;
			db.country = country;
		}
		if (params != null && !lang.equals("en")) {
			if (country.equals("CN") || country.equals("TW")) {
				params.add(new BasicNameValuePair("c", country));
			} else {
				params.add(new BasicNameValuePair("l", lang));
			}
		}
	}

	/**
	 * o, u and t are required, and a missing one throws JSONException, which fetchUpdates reports
	 * as error 56. marketId falls back to entry.pack, so pack must be set before this call, and
	 * marketWebId then falls back to marketId; the mere presence of j marks the entry paid.
	 */
	private static void parseEntry(MAEntry entry, JSONObject jsonObj)
			throws JSONException {
		entry.order = jsonObj.getInt("o");
		entry.modified = jsonObj.getLong("u");
		entry.title = jsonObj.getString("t");
		entry.isPaid = jsonObj.has("j");
		if (jsonObj.has("w")) {
			entry.marketId = jsonObj.getString("w");
		} else
			entry.marketId = entry.pack;
		if (jsonObj.has("v")) {
			entry.marketWebId = jsonObj.getString("v");
		} else
			entry.marketWebId = entry.marketId;
		if (jsonObj.has("s")) {
			entry.desc = jsonObj.getString("s");
		} else
			entry.desc = "";
		if (jsonObj.has("h")) {
			entry.category = jsonObj.getInt("h");
		} else
			entry.category = 1;
	}

	/**
	 * Sorts the list in place, hashes the concatenated values plus a fixed salt, and appends hash
	 * characters 8 to 10 as d. d is added after hashing, so it is not part of its own input. The
	 * hash must have at least 11 characters or substring throws.
	 */
	private static void signParams(ArrayList<BasicNameValuePair> params) {
		Collections.sort(params, new EntryOrderComparator());
		StringBuilder concat = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			concat.append(pair.getValue());
		}
		String hash = HashUtil.hash(concat.append("SIGNING_SALT_PLACEHOLDER").toString());
		params.add(new BasicNameValuePair("d", hash.substring(8, 11)));
	}

	/**
	 * With cached entries still in db, a failed list request is not reported: the images for the
	 * cached list are loaded instead, and the listener receives that list. Only with no entries
	 * does message 5 carry the code to the listener.
	 */
	private void reportFailure(boolean networkCheck, int errorCode, Exception errorExc) {
		if (db != null && db.entries.size() > 0) {
			downloadImages(networkCheck, true);
		} else {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = errorCode;
			msg.obj = errorExc;
			handler.sendMessage(msg);
		}
	}

	/**
	 * If an update is already running, the progress reached so far is replayed to the caller's
	 * listener by calling handleMessage directly. A request made while a run is active starts no
	 * second thread; a non-startup request only marks retryPending.
	 */
	private void startUpdate(boolean startup, boolean forceImages) {
		if (forceImages && updating) {
			if (imagesLoaded || downloadPending || entriesLoaded) {
				handleMessage(2, 0, null);
				if (imagesLoaded)
					handleMessage(4, 0, null);
				else if (downloadPending)
					handleMessage(3, 0, null);
			} else if (cacheLoaded)
				handleMessage(1, 0, null);
		}
		if (!startup) retryPending = true;
		if (!updating) {
			updating = true;
			new Thread(new UpdateTask(this, forceImages, startup)).
					start();
		}
	}

	/**
	 * Loops because one read may return fewer bytes; true once exactly length bytes are in buffer,
	 * false if the stream ends first.
	 */
	private static boolean readFully(InputStream is, byte[] buffer, int length)
			throws IOException {
		int read, offset = 0;
		for (;;) {
			read = is.read(buffer, offset, length - offset);
			if (read < 0) break;
			offset += read;
			if (offset == length)
				return true;
		}
		return false;
	}

	/**
	 * Returns false without any request when there is no context or the stored list is still
	 * fresh, and the caller then checks images. Otherwise it returns true, and by then it has
	 * already loaded images or reported the failure itself.
	 */
	private boolean fetchUpdates(boolean startup) {
		Context context = this.context;
		if (context == null) return false;
		boolean diskDb = false;
		// diskDb marks that db was just read from disk.
		if (db == null) {
			db = readDb(context);
			diskDb = true;
		}

		boolean localeChanged;
		Locale locale = Locale.getDefault();
		// A language change always counts; a country change counts only for CN and TW, the
		// countries whose code is sent. Stored zh/CN against current zh_TW is a change; stored
		// fr/FR against fr_CA is not.
		localeChanged = db.lang == null || !db.lang.equals(locale.getLanguage());
		if (!localeChanged) {
			String country = locale.getCountry();
			localeChanged = (country.equals("CN") || country.equals("TW")) &&
					(db.country == null || !db.country.equals(country));
		}

		int sdkInt = getSdkInt();
		if (!versionAdded) {
			changesBuilder.append(sdkInt);
			versionAdded = true;
		}
		String changes = changesBuilder.toString();
		// Example: checked at 1,000,000 ms with the 14-day interval of 1,209,600,000 ms, the list
		// stays fresh until 1,210,600,000 ms, provided locale and SDK text match.
		if (db.checked + db.checkInterval >=
				System.currentTimeMillis() &&
				!localeChanged && db.changes.equals(changes))
			return false;

		// Once entries have been handed to the listener, the list is read again so the edits below
		// go to a new object, not to the list passed to onMADataLoaded.
		if (!diskDb && entriesLoaded)
			db = readDb(context);

		sendEmpty(1);
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		if (extraParams != null) {
			for (BasicNameValuePair pair : extraParams) {
				params.add(pair);
			}
		}

		addLocaleParams(null, params);

		// Values equal to their defaults are left out: targetId of 0 or less, mode 1, density 240,
		// SDK 10, non-compact, and a manufacturer of samsung in any case.
		if (targetId > 0)
			params.add(new BasicNameValuePair("t", Integer.toString(targetId)));
		if (mode != 1)
			params.add(new BasicNameValuePair("m", Integer.toString(mode)));
		if (density != 240)
			params.add(new BasicNameValuePair("p", Integer.toString(density)));
		if (sdkInt != 10)
			params.add(new BasicNameValuePair("o", Integer.toString(sdkInt)));
		if (compactMode)
			params.add(new BasicNameValuePair("g", "1"));
		String manufacturer = getManufacturer();
		if (!manufacturer.equalsIgnoreCase("samsung"))
			params.add(new BasicNameValuePair("f", manufacturer));
		params.add(new BasicNameValuePair("v",
				Integer.toString(getVersionCode(context))));
		if (localeChanged)
			params.add(new BasicNameValuePair("a", "1"));
		String pack = context.getPackageName();
		params.add(new BasicNameValuePair("n", pack));
		String[] ourPack = pack.split("\\.", -1);
		// Each cached entry becomes + and its relative package, with modified, or
		// modified,imageModified when they differ. Example: com.other.app with times 5 and 7, in
		// package com.lanrano.app, gives +.other. = 5,7.
		for (MAEntry entry: db.entries) {
			params.add(new BasicNameValuePair("+" +
					relativePackage(ourPack, entry.pack), entry.modified ==
					entry.imageModified ? Long.toString(entry.modified) :
					entry.modified + "," + entry.imageModified));
		}

		// Signing comes last so that every parameter is covered.
		signParams(params);

		// Error codes: 8 for building or sending the request, 16 for no response or no body, 32
		// for an unreadable or blank body, 48 for text that is not JSON, 56 for JSON with missing
		// or wrong fields.
		boolean failed = false;
		BasicHttpParams httpParams = new BasicHttpParams();
		// 25-second connect and read timeouts.
		HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
		HttpConnectionParams.setSoTimeout(httpParams, 25000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(url);
		client.getParams().setParameter(
				"http.protocol.version", HttpVersion.HTTP_1_1);
		// The reply is unzipped below only when Content-Encoding says gzip.
		post.setHeader("Accept-Encoding", "gzip");
		try {
			post.setEntity(new UrlEncodedFormEntity(params));
		} catch (Exception e) {
			reportFailure(startup, 8, e);
			return true;
		}
		HttpResponse response = null;
		try {
			response = client.execute(post);
		} catch (Exception e) {
			reportFailure(startup, 8, e);
			return true;
		}
		if (response == null) {
			reportFailure(startup, 16, null);
			return true;
		}

		HttpEntity httpEntity = response.getEntity();
		if (httpEntity != null) {
			Header contentEncoding =
				response.getFirstHeader("Content-Encoding");
			boolean isGzipEncoded = contentEncoding != null &&
					contentEncoding.getValue().equalsIgnoreCase("gzip");
			InputStreamReader isReader = null;
			String readData = null;
			try {
				isReader = new InputStreamReader(isGzipEncoded ?
					new GZIPInputStream(httpEntity.getContent()) :
					httpEntity.getContent(), "UTF-8");
				readData = readStream(isReader);
				if (readData == null || readData.trim().equals(""))
					throw new Exception("Empty result");
			} catch (Exception e) {
				failed = true;
				reportFailure(startup, 32, e);
			} finally {
				if (isReader != null) {
					try {
						isReader.close();
					}
					catch (Exception e) { }
				}
			}
			if (!failed) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(readData);
				} catch (JSONException e) {
					failed = true;
					reportFailure(startup, 48, e);
				}
				if (!failed) {
					boolean updateCache = false;
					try {
						long expSeconds = 14 * 24 * 60 * 60;
						if (jsonObj.has("e")) {
							// Expiry: a number with an optional d/w/m suffix
							String expStr =
								jsonObj.getString("e").trim();
							int sLen = expStr.length();
							// Values shorter than 2 characters, and any that fail to parse, keep
							// the default of 1,209,600 seconds; d, w and m multiply by 24, 168 and
							// 720 hours, so 3d gives 259,200 seconds.
							if (sLen >= 2) {
								try {
									int hoursMultiplier = 0;
									String suffix = expStr.substring(
										sLen -1, sLen);
									if (suffix.equals("d")) {
										hoursMultiplier =
											24;
									} else if (suffix.
											equals("w")) {
										hoursMultiplier =
											7 * 24;
									} else if (suffix.
											equals("m")) {
										hoursMultiplier =
											30 * 24;
									}
									long days;
									if (hoursMultiplier > 0) {
										days = Long.parseLong(
											expStr.substring(
												0, sLen - 1));
									} else days =
										Long.parseLong(expStr);
									// A number without a suffix gets multiplier 0, so the product
									// is 0 and the number itself is used as seconds: 900 gives
									// 900. A product of zero or less is replaced by a positive
									// count, or else by 14 days, e.g. for -2d or 0d.
									expSeconds =
										days * hoursMultiplier * 60 *
										60;
									if (expSeconds <= 0)
										expSeconds = days > 0 ? days :
											14 * 24 * 60 * 60;
								} catch (Exception e) { }
							}
							if (expSeconds < 0) {
								throw new JSONException("Expires is " +
										expSeconds);
							}
						}
						int deletedImages = 0;
						// Whether a package is a key in this map, not its value, decides whether
						// an added entry is reported as new.
						HashMap<String, Integer> imageMap = loadImageMap(context);
						ArrayList<MAEntry> entriesToDownload = null;
						// Keys are relative package names resolved against ours; an entry holding
						// d is a deletion, and any other entry is an addition or an update.
						if (jsonObj.has("a")) {
							JSONObject entriesObj = jsonObj.getJSONObject("a");
							JSONObject jsonObjEntry;
							for (Iterator<String> iter =
								entriesObj.keys(); iter.hasNext();)
							{
								updateCache = true;
								pack = iter.next();
								jsonObjEntry = entriesObj.getJSONObject(pack);
								pack = resolvePackage(ourPack, pack);
								MAEntry cacheEntry = null;
								for (MAEntry entry : db.entries) {
									if (entry.pack.equals(pack)) {
										cacheEntry = entry;
										break;
									}
								}
								boolean jEntryDeleted =
									jsonObjEntry.has("d");
								if (cacheEntry == null) {
									if (!jEntryDeleted) {
										cacheEntry = new MAEntry();
										cacheEntry.pack = pack;
										parseEntry(cacheEntry,
												jsonObjEntry);
										if (jsonObjEntry.has("n"))
											cacheEntry.imageModified =
												jsonObjEntry.
												getLong("n");
										db.entries.add(cacheEntry);
										// An added entry counts as new only if its package is
										// missing from the map; it is then stored with 0 so the
										// next map write remembers it.
										if (!imageMap.containsKey(pack)) {
											imageMap.put(pack, 0);
											if (entriesToDownload == null)
												entriesToDownload = new ArrayList<>();
											entriesToDownload.add(cacheEntry);
										}
									}
								} else {
									if (jEntryDeleted) {
										// The cached image and the map record go with the entry;
										// deletedImages counts map removals so that the map is
										// rewritten even when nothing new arrived.
										db.entries.remove(cacheEntry);
										deleteCacheFile(context,
												cacheEntry.pack);
										if (imageMap.containsKey(cacheEntry.
													pack))
										{
											imageMap.remove(cacheEntry.pack);
											deletedImages++;
										}
									} else {
										parseEntry(cacheEntry, jsonObjEntry);
										// A new image time n deletes the cached image, so
										// downloadImages, which requests every entry without a
										// readable file, fetches it again.
										if (jsonObjEntry.has("n")) {
											cacheEntry.imageModified =
												jsonObjEntry.getLong("n");
											deleteCacheFile(context,
													cacheEntry.pack);
										}
									}
								}
							}
						}
						db.checked = System.currentTimeMillis();
						// Expiry seconds are stored as milliseconds.
						db.checkInterval =
							expSeconds * 1000;
						db.changes = changes;
						// The locale is stored only when it changed; the next fresh check compares
						// against it.
						if (localeChanged)
							addLocaleParams(db, null);
						if (updateCache && comparator != null) {
							Collections.sort(db.entries, comparator);
						}
						// readDb reads this file back at the next first call.
						new Thread(
								new CacheWriteTask(this, context, db)).
									start();
						// The map is rewritten only when it changed, and message 7 hands the new
						// entries to MANewEntryCB.
						if (entriesToDownload != null || deletedImages > 0) {
							new Thread(new ImageDownloadTask(this, context,
								imageMap)).start();
							if (entriesToDownload != null) {
								Message msg = Message.obtain();
								msg.what = 7;
								msg.obj = entriesToDownload;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						// Clearing db drops any edits made before the error and makes the next
						// call read the stored list again; because db is now null, reportFailure
						// sends message 5 and does not fall back to images.
						db = null;
						failed = true;
						reportFailure(startup, 56, e);
					}
					if (!failed)
						downloadImages(startup, true);
				}
			}
		} else {
			failed = true;
			reportFailure(startup, 16, null);
		}
		return true;
	}

	/**
	 * Any read failure, including a missing file or an incompatible class, gives an empty DB with
	 * empty changes, which never matches the SDK text, so the list is fetched.
	 */
	private DB readDb(Context context) {
		ObjectInputStream ois = null;
		DB db = null;
		try {
			if (context != null) {
				FileInputStream fileIn = openCacheIn(context, prefsFileName());
				ois = new ObjectInputStream(fileIn);
				db = (DB)ois.readObject();
			}
		}
		catch (Exception e) { }
		finally {
			if (ois != null) {
				try {
					ois.close();
				}
				catch (Exception e) { }
			}
		}
		if (db == null) {
			db = new DB();
			db.entries = new ArrayList<>();
			db.changes = "";
		} else {
			if (db.changes == null)
				db.changes = "";
		}
		return db;
	}

	/**
	 * Each segment equal to ours at the same position is dropped, but its dot stays. With our
	 * package com.lanrano.app, com.other.app gives ".other." and com.lanrano.tool gives "..tool".
	 */
	private static String relativePackage(String[] ourPack, String otherPackage) {
		// Segments past our package's length are kept; an identical package becomes "..", which
		// resolvePackage turns back into ours.
		String[] otherPack = otherPackage.split("\\.", -1);
		String part;
		int len = ourPack.length < otherPack.length ? ourPack.length :
			otherPack.length;
		for (int i = 0; i < len; i++) {
			part = otherPack[i];
			if (!part.equals(ourPack[i]))
				continue;
			otherPack[i] = null;
		}
		return joinPackage(otherPack, ".");
	}

	/**
	 * Deletes only when the file lies directly in the cache directory, so a package name holding
	 * separators cannot reach another directory.
	 */
	private static void deleteCacheFile(Context context, String pack) {
		File file = cacheFile(context, pack);
		if (isInDir(context.getCacheDir(), file))
			file.delete();
	}

	/**
	 * Compares canonical paths, so a name such as a/b, whose parent is cacheDir/a, fails, and so
	 * do names with ..; an IOException also counts as outside.
	 */
	private static boolean isInDir(File dir, File file) {
		try {
			return dir.getCanonicalFile().equals(
					file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	private static File cacheFile(Context context, String pack) {
		return new File(context.getCacheDir(), cacheFileName(pack));
	}

	/**
	 * Image files are named ma_ plus the full package name.
	 */
	private static String cacheFileName(String pack) {
		return "ma_" + pack;
	}

	/**
	 * Requests only entries whose image file is not readable. With clearMessages, a pending
	 * message 1 is dropped and message 2 hands over the list first. On a startup run without Wi-Fi
	 * or Ethernet nothing is requested and message 8 is sent instead.
	 */
	private void downloadImages(boolean startup, boolean clearMessages) {
		Context context = this.context;
		if (context == null) return;
		if (clearMessages) {
			handler.removeMessages(1);
			sendEmpty(2);
		}

		File cacheFile;
		ArrayList<String> entriesToDownload = null;
		for (MAEntry entry : db.entries) {
			cacheFile = cacheFile(context, entry.pack);
			if (!cacheFile.canRead()) {
				if (entriesToDownload == null)
					entriesToDownload = new ArrayList<>();
				entriesToDownload.add(entry.pack);
			}
		}

		// With nothing missing, the listener gets images-loaded without any request.
		if (entriesToDownload == null) {
			handler.removeMessages(3);
			sendEmpty(4);
			return;
		} else if (startup && !isNetworkUsable()) {
			sendEmpty(8);
			return;
		}

		sendEmpty(3);
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// i=1 marks an image request; packages are sent in full and comma-joined, and the reply is
		// read as one image per package, in this order.
		params.add(new BasicNameValuePair("i", "1"));
		if (mode != 1)
			params.add(new BasicNameValuePair("m", Integer.toString(mode)));
		if (density != 240)
			params.add(new BasicNameValuePair("p", Integer.toString(density)));
		StringBuilder requestedImages = new StringBuilder();
		boolean first = true;
		for (String s: entriesToDownload) {
			if (first)
				first = false;
			else
				requestedImages.append(",");
			requestedImages.append(s);
		}
		params.add(new BasicNameValuePair("a", requestedImages.toString()));

		signParams(params);

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
		HttpConnectionParams.setSoTimeout(httpParams, 25000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(url);
		client.getParams().setParameter(
				"http.protocol.version", HttpVersion.HTTP_1_1);
		try {
			post.setEntity(new UrlEncodedFormEntity(params));
		} catch (Exception e) {
			sendError(8, e);
			return;
		}
		HttpResponse response = null;
		try {
			response = client.execute(post);
		} catch (Exception e) {
			sendError(8, e);
			return;
		}
		if (response == null) {
			sendError(16, null);
			return;
		}

		HttpEntity httpEntity = response.getEntity();
		if (httpEntity != null) {
			InputStream is = null;
			try {
				// 2 and 4 bytes.
				int iShort = Short.SIZE / 8;
				int iInt = Integer.SIZE / 8;
				byte[] buffer;

				is = httpEntity.getContent();

				buffer = new byte[iInt];
				int bitmapSize, read,
					imageCount = entriesToDownload.size(), imageIndex = 0;
				short density = 0;
				ByteBuffer bb = ByteBuffer.wrap(buffer);
				// If lookup fails the fields stay null, setInt below throws inside its own try,
				// and the image decodes unscaled.
				Field fInTargetDensity = null, fInDensity = null;

				try {
					final Class c = BitmapFactory.Options.class;
					fInTargetDensity = c.getField("inTargetDensity");
					fInDensity = c.getField("inDensity");
				} catch (Exception e) { }

				// Each image: 2-byte density, 2-byte unsigned size, then the data
				for (;;) {

					if (!readFully(is, buffer, iInt))
						throw new Exception("Invalid images count. Total " +
								imageCount + ", Read: " + imageIndex);

					// ByteBuffer reads big-endian by default. The size is read as a signed short
					// and shifted into 0 to 65535: bytes 0x80 0x00 read as -32768 and become
					// 32768. A density under 120 rejects the whole reply.
					read = bb.getShort(0);
					density = (short) read;
					bitmapSize = bb.getShort(iShort);
					if (bitmapSize < 0)
						bitmapSize += 65536;

					if (density < 120 || bitmapSize < 0)
						throw new Exception("Invalid data: " +
								density + " " + bitmapSize);

					Bitmap bitmap = null;
					// A size of 0 carries no data and writes no file, so that entry is requested
					// again next time.
					if (bitmapSize > 0) {
						byte[] data = new byte[bitmapSize];
						if (!readFully(is, data, bitmapSize))
							throw new Exception("Could not read all " +
									"image data");
						// inDensity set to the image's density and inTargetDensity to ours makes
						// BitmapFactory scale it; a 160 image for a 240 screen comes out 1.5 times
						// larger.
						if (density != this.density) {
							BitmapFactory.Options options =
								new BitmapFactory.Options();
							try {
								fInTargetDensity.setInt(options,
										this.density);
								fInDensity.setInt(options, density);
							} catch (Exception e) { }
							bitmap = BitmapFactory.decodeStream(
								new ByteArrayInputStream(data), null,
								options);
						}
						else
							bitmap = BitmapFactory.decodeByteArray(data, 0,
									bitmapSize);
					}
					if (bitmap != null) {
						// The image at this index belongs to the package at the same index in the
						// request.
						String deletedPack =
								entriesToDownload.get(imageIndex);

						// Read again per image because release may clear it meanwhile; with no
						// context the image is decoded but not stored.
						Context current = this.context;
						if (current != null) {
							FileOutputStream fos = null;
							try {
								fos = openCacheOut(current,
									cacheFileName(deletedPack));
								// PNG is lossless and ignores the quality value.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							} catch (Exception e) {
							} finally {
								if (fos != null) {
									try {
										fos.close();
									}
									catch (Exception e) { }
								}
							}
						}

						bitmap.recycle();
					}
					// Stops after as many images as were requested; extra bytes are ignored, and
					// an early end of stream fails with error 32.
					if (++imageIndex == imageCount)
						break;
				}

			} catch (Exception e) {
				sendError(32, e);
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (Exception e) { }
				}
			}
		} else {
			sendError(16, null);
			return;
		}

		handler.removeMessages(3);
		sendEmpty(4);
	}

	/**
	 * Refuses, with FileNotFoundException, any name that does not resolve to a file directly
	 * inside the cache directory.
	 */
	private static FileInputStream openCacheIn(Context context, String fileName)
			throws FileNotFoundException {
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, fileName);
		if (!isInDir(cacheDir, file))
			throw new FileNotFoundException(fileName);
		return new FileInputStream(file);
	}

	/**
	 * Same check as openCacheIn, before creating or truncating the file.
	 */
	static FileOutputStream openCacheOut(Context context, String fileName)
			throws FileNotFoundException {
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, fileName);
		if (!isInDir(cacheDir, file))
			throw new FileNotFoundException(fileName);
		return new FileOutputStream(file);
	}

	/**
	 * A failed lookup is stored as 0 and is not retried.
	 */
	private static int getVersionCode(Context c) {
		if (cachedVersionCode >= 0)
			return cachedVersionCode;
		PackageManager pm = c.getPackageManager();
		try {
			cachedVersionCode = pm.getPackageInfo(c.getPackageName(), 0).
				versionCode;
		} catch (Exception e) {
			cachedVersionCode = 0;
		}
		return cachedVersionCode;
	}

	/**
	 * Reads the SDK level by reflection.
	 * 
	 * @return SDK level as integer, 3 if it cannot be read
	 */
	private static int getSdkInt() {
		// The fallback is cached too, so a failed lookup is not repeated.
		if (cachedSdkInt > 0)
			return cachedSdkInt;
		else
			try {
				cachedSdkInt = Build.VERSION.class.getDeclaredField("SDK_INT").
						getInt(null);
			} catch (Exception e) {
				cachedSdkInt = 3;
			}
		return cachedSdkInt;
	}

	/**
	 * A failed lookup gives an empty string, which is then sent as f because it is not samsung.
	 */
	private static String getManufacturer() {
		if (cachedManufacturer != null)
			return cachedManufacturer;
		else
			try {
				Field f = Build.class.getField("MANUFACTURER");
				cachedManufacturer = (String)f.get(null);
			} catch (Exception e) {
				cachedManufacturer = "";
			}
		return cachedManufacturer;
	}

	/**
	 * A null part adds nothing but its delimiter still does, which is how relativePackage leaves
	 * empty segments.
	 */
	private static String joinPackage(String[] parts, String delimiter) {
		int len = parts.length;
		StringBuilder sb = new StringBuilder();
		boolean useDelimiter = len > 1;
		for (int i = 0; i < len; i++) {
			String s = parts[i];
			if (s != null)
				sb.append(s);
			if (i < len - 1) {
				if (useDelimiter)
					sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	/**
	 * Only Wi-Fi and Ethernet count; mobile data, no network or any exception gives false.
	 */
	private boolean isNetworkUsable() {
		Context context = this.context;
		if (context == null) return false;
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				switch (ni.getType()) {
				case ConnectivityManager.TYPE_ETHERNET:
				case ConnectivityManager.TYPE_WIFI:
					return true;
				}
			}
		}
		catch (Exception e) { }
		return false;
	}

	/**
	 * One name for the DB in the cache directory and for the image map in the files directory;
	 * each targetId has its own files.
	 */
	final String prefsFileName() {
		return "__more_apps_" + targetId;
	}

	/**
	 * Starts MoreApps update.
	 */
	public final void init() {
		// Later calls do nothing. The first run is a startup run, so its images wait for Wi-Fi or
		// Ethernet unless a non-startup request such as load follows.
		if (!initialized) {
			initialized = true;
			startUpdate(true, true);
		}
	}

	/**
	 * Handles a message code posted through the handler.
	 */
	public final void handleMessage(int msgType, int errorCode, Object obj) {
		// Flags are set before the listener is called, so getImage already works inside
		// onMAImagesLoaded.
		switch (msgType) {
			case 5: {
				updating = false;
				cacheLoaded = false;
				entriesLoaded = false;
				downloadPending = false;
				imagesLoaded = false;
				if (listener != null)
					listener.onMADataError(this, errorCode, (Exception) obj);
			} break;
			case 6: {
				updating = false;
				downloadPending = false;
				imagesLoaded = false;
				if (listener != null)
					listener.onMAImagesError(this, errorCode, (Exception) obj);
			} break;
			case 1: {
				cacheLoaded = true;
				if (listener != null)
					listener.onMABeginLoadingData(this);
			} break;
			case 2: {
				entriesLoaded = true;
				if (listener != null)
					listener.onMADataLoaded(this, db.entries);
			} break;
			case 3: {
				downloadPending = true;
				if (listener != null)
					listener.onMABeginLoadingImages(this);
			} break;
			case 4: {
				imagesLoaded = true;
				if (listener != null)
					listener.onMAImagesLoaded(this);
			} break;
			case 7: {
				if (newEntryListener != null)
					newEntryListener.onMAHasNewEntry(this, (ArrayList<MAEntry>) obj);
			} break;
			// Ends a startup run that skipped images; if load has asked, a non-startup run
			// follows, and that run does not check the network.
			case 8: {
				updating = false;
				if (retryPending)
					startUpdate(false, false);
			} break;
		}
	}

	/**
	 * Sets update listener and starts an update.
	 * 
	 * @param listener The MADataCB instance
	 */
	public final void load(MADataCB listener) {
		// With an update running, this listener receives the state reached so far and no new run
		// starts; otherwise a non-startup run begins.
		if (!initialized)
			throw new RuntimeException(
				    "MoreApps->init() must be called first");
		this.listener = listener;

		startUpdate(false, true);
	}

	/**
	 * Sets new entry listener.<br>
	 * Should be called before MoreApps.init()
	 * 
	 * @param listener The MANewEntryCB instance
	 */
	public final void setNewEntryCB(MANewEntryCB listener) {
		// Enforced: throws once init has run, since message 7 can arrive during the first update.
		if (initialized)
			throw new RuntimeException(
					"New entry callback must be set before calling MoreApps->init()");
		this.newEntryListener = listener;
	}

	/**
	 * Determines whether a specific application is installed on the device
	 * 
	 * @param appPackage Source application package name
	 */
	public final boolean packageExists(String appPackage) {
		// getApplicationInfo throws NameNotFoundException for an absent package, which leaves
		// false.
		Context context = this.context;
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		boolean appInstalled = false;
		try {
			pm.getApplicationInfo(appPackage, 0);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) { }
		return appInstalled;
	}

	/**
	 * Retrieves an image from the cache.<br>
	 * Returns null for not-cached or deleted images
	 * 
	 * @param appPackage Source application package name
	 * @return The cached image for the provided package
	 */
	public final android.graphics.Bitmap getImage(String appPackage) {
		// Throws until message 4 is handled, and again after an error clears the flag; no context,
		// or a missing, unreadable or undecodable file, gives null.
		if (!imagesLoaded) {
			throw new RuntimeException("Images have not been loaded yet");
		} Bitmap bitmap = null;
		Context context = this.context;
		if (context != null) {
			FileInputStream fis = null;
			try {
				fis = openCacheIn(context, cacheFileName(appPackage));
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					}
					catch (Exception e) { }
				}
			}
		}
		return bitmap;
	}

	/**
	 * Disables event notification.
	 */
	public final void cancel() {
		// The running update carries on and its messages still set the flags, so a later load
		// receives the replay.
		listener = null;
	}

	/**
	 * Releases the listeners and the context.
	 */
	public final void release() {
		// Running tasks stop at their next context check, and getImage then returns null.
		newEntryListener = null;
		listener = null;
		context = null;
	}

	/**
	 * Update events, delivered on the main thread.
	 */
	public interface MADataCB {
		void onMABeginLoadingData(MoreApps ma);
		void onMADataLoaded(MoreApps ma, ArrayList<MAEntry> appEntries);
		void onMABeginLoadingImages(MoreApps ma);
		void onMAImagesLoaded(MoreApps ma);
		void onMADataError(MoreApps ma, int errorCode, Exception e);
		void onMAImagesError(MoreApps ma, int errorCode, Exception e);
	}

	/**
	 * Receives the entries that one list reply added whose packages were not yet in the image map.
	 */
	public interface MANewEntryCB {
		void onMAHasNewEntry(MoreApps ma, ArrayList<MAEntry> newEntries);
	}

	/**
	 * One update: fetches the list, or loads the images when the cached list is still fresh.
	 */
	private static final class UpdateTask implements Runnable {
		private final MoreApps ma;
		private final boolean forceImages;
		private final boolean startup;

		UpdateTask(MoreApps ma, boolean forceImages, boolean startup) {
			this.ma = ma;
			this.forceImages = forceImages;
			this.startup = startup;
		}

		@Override
		public void run() {
			// With a fresh list only the images are loaded; forceImages also reports the entries.
			if (!ma.fetchUpdates(startup))
				ma.downloadImages(startup, forceImages);
		}
	}

	/**
	 * Writes the list cache that readDb reads.
	 */
	private static final class CacheWriteTask implements Runnable {
		private final MoreApps ma;
		private final Context context;
		private final DB db;

		CacheWriteTask(MoreApps ma, Context context, DB db) {
			this.ma = ma;
			this.context = context;
			this.db = db;
		}

		@Override
		public void run() {
			// Goes through openCacheOut into the cache directory; failures are ignored, and readDb
			// falls back to an empty list if the file cannot be read.
			try (ObjectOutputStream oos = new ObjectOutputStream(openCacheOut(context, ma.prefsFileName()))) {
				oos.writeObject(db);
			} catch (Exception e) { }
		}
	}

	/**
	 * Writes the image map that loadImageMap reads: the packages whose images are known, so
	 * only packages missing from it count as new entries.
	 */
	private static final class ImageDownloadTask implements Runnable {
		private final MoreApps ma;
		private final Context context;
		private final HashMap<String, Integer> imageMap;

		ImageDownloadTask(MoreApps ma, Context context, HashMap<String, Integer> imageMap) {
			this.ma = ma;
			this.context = context;
			this.imageMap = imageMap;
		}

		@Override
		public void run() {
			// openFileOutput in MODE_PRIVATE writes where loadImageMap's openFileInput reads;
			// failures are ignored.
			try (ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(ma.prefsFileName(), Context.MODE_PRIVATE))) {
				oos.writeObject(imageMap);
			} catch (Exception e) { }
		}
	}

}
