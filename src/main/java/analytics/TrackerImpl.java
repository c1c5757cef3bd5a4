/*
 * Queues analytics events in SQLite and posts them, and sends the three server calls whose answers
 * reconfigure TrackerCore. track hands work to TrackerCore's executor. There, normal events are
 * stored by enqueue, and when realtime is on, flush reads the oldest rows and upload posts them.
 * The success callback then deletes those rows up to the batch's highest row id. trackOnce sends
 * the three API names to call, which posts form fields and writes the answer back into TrackerCore
 * or shared preferences. db() creates the database helper lazily and release() drops it, both
 * locked on this instance.
 */
package analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statutil.DebugLog;
import statutil.LogTag;

/**
 * The transport and queue behind TrackerCore.
 * - The API calls "fetchtime", "fetchpolicy" and "checkwhite" are sent at once on the calling
 *   thread (TrackerCore makes them on its workers) and their answers are applied to TrackerCore.
 * - Events given to track are queued in Reyun.db table game and uploaded in batches of at most
 *   the policy's poll count; rows are deleted once the server took them, so a failed batch is
 *   sent again with the next one.
 * - A trackOnce event is uploaded alone, once, without the queue.
 * Uploads run on TrackerCore's executor and carry the events as a JSON array in the signed body.
 */
class TrackerImpl implements Tracker {
    /** Extra attempts after a timeout. */
    private static final int RETRIES = 2;

    /**
     * Supplies context, executor, switches, URLs and signing, and receives the time bases and
     * policy values.
     */
    private final TrackerCore tracker;
    /**
     * Created by db() and closed and nulled by release(), always under this object's lock.
     */
    private ReyunDatabaseHelper database;

    TrackerImpl(TrackerCore tracker) {
        this.tracker = tracker;
    }

    @Override
    public void track(final String eventName, final JSONObject properties, final boolean isTrackOnce) {
        // All database and network work of track runs on the executor, so callers return at once,
        // and exceptions stay inside the runnable.
        tracker.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // One-shot events skip the queue, so if uploading is not allowed right now the
                    // event is dropped, not stored. Passing -1 makes the success callback delete
                    // nothing.
                    if (isTrackOnce) {
                        if (canUpload()) {
                            upload(eventName, new JSONArray().put(properties), -1);
                        }
                        return;
                    }
                    // The row is stored even when uploading is off, so it waits for a later flush.
                    // A null properties throws here and is only logged.
                    enqueue(eventName, properties);
                    if (tracker.isRealtimeEnabled()) {
                        flush(eventName);
                    }
                } catch (Exception e) {
                    // A failure such as a bad row or bad JSON is logged and the task ends, and
                    // queued rows remain for the next flush.
                    DebugLog.logException(e);
                }
            }
        });
    }

    @Override
    public void trackOnce(String eventName, JSONObject properties) {
        // These three names are answered on the caller's thread by call. Any other name becomes a
        // one-shot upload on the executor.
        if ("fetchtime".equals(eventName) || "fetchpolicy".equals(eventName) || "checkwhite".equals(eventName)) {
            call(eventName, properties);
        } else {
            track(eventName, properties, true);
        }
    }

    @Override
    public synchronized void release() {
        // Closing and nulling lets a later db() build a fresh helper.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Synchronized with release, so the helper is not swapped out while it is being opened.
     */
    private synchronized SQLiteDatabase db() {
        if (database == null) {
            database = new ReyunDatabaseHelper(tracker.getContext());
        }
        return database.getWritableDatabase();
    }

    private boolean canUpload() {
        // All three must hold: the upload switch is on, no block is set, and a network is
        // available.
        return tracker.isUploadEnabled() && !tracker.isUploadBlocked()
                && DebugLog.isNetworkAvailable(tracker.getContext());
    }

    private void enqueue(String eventName, JSONObject properties) {
        ContentValues row = new ContentValues();
        row.put("what", eventName);
        // The JSON text is kept as UTF-8 bytes in a blob, and flush decodes it with the same
        // charset.
        row.put("value", properties.toString().getBytes(StandardCharsets.UTF_8));
        db().insert("game", null, row);
    }

    /** Uploads the oldest queued events, at most the poll count of them. */
    private void flush(String eventName) throws JSONException {
        // Checked first, so nothing is read when the batch could not be sent.
        if (!canUpload()) {
            return;
        }
        EventPayload batch = new EventPayload(new ArrayList<String>(), new JSONArray(), new ArrayList<String>());
        // Ordered by _id ascending with LIMIT set to the poll count, so the oldest rows go first.
        // For example, ids 5 to 12 with a poll count of 3 give 5, 6 and 7.
        Cursor cursor = db().query("game", new String[]{"_id", "what", "value"}, null, null, null, null, "_id",
                String.valueOf(tracker.getPollCount()));
        try {
            while (cursor.moveToNext()) {
                batch.rowIds.add(cursor.getString(0));
                batch.eventNames.add(cursor.getString(1));
                // A blob that is not valid JSON throws JSONException out of flush after the cursor
                // closes, and every row stays queued.
                batch.events.put(new JSONObject(new String(cursor.getBlob(2), StandardCharsets.UTF_8)));
            }
        } finally {
            cursor.close();
        }
        if (!batch.rowIds.isEmpty()) {
            DebugLog.d(LogTag.TAG, "upload " + batch.eventNames);
            // Rows come in ascending order, so the last id is the batch's largest. In the example
            // it is 7, and a success deletes _id <= 7, leaving 8 to 12 and any row inserted
            // meanwhile. The whole batch goes to the URL built from the event that triggered the
            // flush.
            upload(eventName, batch.events, Long.parseLong(batch.rowIds.get(batch.rowIds.size() - 1)));
        }
    }

    /** Sends the events; on success deletes the queued rows up to lastRowId (none when -1). */
    private void upload(String eventName, JSONArray events, final long lastRowId) {
        // The events travel as one JSON array string in the signed body, with no form fields.
        String body = tracker.buildSignedBody(null, events.toString());
        HttpRequester.postRequest(tracker.getContext(), tracker.buildUrl(eventName), body,
                new HttpRequester.ResponseCallback() {
                    @Override
                    public void onSuccess(int responseCode, JSONObject response) {
                        // Rows are deleted only after the server answers with success. On error
                        // they stay and go out with a later batch.
                        if (lastRowId != -1) {
                            db().delete("game", "_id <= ?", new String[]{String.valueOf(lastRowId)});
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        DebugLog.e(LogTag.TAG, "upload failed: " + message);
                    }
                }, RETRIES);
    }

    /** Sends an API call with its parameters as form fields and applies the answer. */
    private void call(final String api, JSONObject params) {
        final Context context = tracker.getContext();
        // API calls need only a network, because the upload switch and block are not checked here,
        // so a policy can be fetched while uploads are off.
        if (!DebugLog.isNetworkAvailable(context)) {
            return;
        }
        HashMap<String, String> form = new HashMap<String, String>();
        if (params != null) {
            // Each parameter becomes a string form field through optString, and a null params
            // sends an empty form.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.put(key, params.optString(key));
            }
        }
        HttpRequester.postRequest(context, tracker.buildUrl(api), tracker.buildSignedBody(form, null),
                new HttpRequester.ResponseCallback() {
                    @Override
                    public void onSuccess(int responseCode, JSONObject response) {
                        if ("fetchtime".equals(api)) {
                            // Falls back to the device clock when "time" is missing. The
                            // elapsed-realtime snapshot is taken right after, so both bases
                            // describe the same moment.
                            tracker.setServerTimeBase(response.optLong("time", System.currentTimeMillis()));
                            tracker.setElapsedRealtimeBase(SystemClock.elapsedRealtime());
                        } else if ("fetchpolicy".equals(api)) {
                            applyPolicy(context, response);
                        } else {
                            // Any api other than the two above, in practice checkwhite, stores
                            // "white" (0 when absent) under "white_sheet". commit writes
                            // synchronously.
                            context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                                    .putInt("white_sheet", response.optInt("white")).commit();
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        DebugLog.e(LogTag.TAG, api + " failed: " + message);
                    }
                }, RETRIES);
    }

    private void applyPolicy(Context context, JSONObject policy) {
        // Each clear runs before its add, so the new answer replaces the previous flags instead of
        // adding to them.
        TrackerCore.clearPolicyFlags();
        TrackerCore.addPolicyFlag(policy.optInt("policy"));
        TrackerCore.clearSwitchFlags();
        TrackerCore.addSwitchFlag(policy.optInt("switch"));
        // Missing keys fall back to defaults: poll count 10000, poll interval 60*60*6 = 21600 and
        // retention 345600.
        tracker.setPollCount(policy.optInt("p_count", 10000));
        tracker.setPollInterval(policy.optInt("p_time", 60 * 60 * 6));
        tracker.setRetentionTime(policy.optInt("retention", 345600));
        List<String> whiteList = new ArrayList<String>();
        JSONArray names = policy.optJSONArray("white_list");
        // A missing white_list gives an empty list, which still replaces the previous one.
        for (int i = 0; names != null && i < names.length(); i++) {
            whiteList.add(names.optString(i));
        }
        tracker.setWhiteList(whiteList);
        tracker.setUploadEnabled(policy.optBoolean("upload", true));
        tracker.setDeviceIdType(policy.optString("p_did_type", "imei"));
        // Stored last, after every value above has been set.
        TrackerCore.storePolicy(context);
    }
}
