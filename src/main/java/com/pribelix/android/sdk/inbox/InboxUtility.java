package com.pribelix.android.sdk.inbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pribelix.android.sdk.inbox.view.ImageCache;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.content.inbox.DatabaseHandler;
import com.pribelix.android.sdk.internal.content.inbox.GetInboxMessageResponseHandler;
import com.pribelix.android.sdk.internal.content.inbox.GetMessagesResponseHandler;
import com.pribelix.android.sdk.internal.content.inbox.InboxInfo;
import com.pribelix.android.sdk.internal.content.inbox.InboxService;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.event.EventService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An InboxUtility provides several utility functions, used to interact with the Inbox.
 * The Inbox can be accessed by your application through the use of this utility
 * class to retrieve and remove messages in the Inbox.
 */
@Singleton
public class InboxUtility {

    /**
     * A single thread runs syncs one at a time, so trackingIdFromLastSync and the sync date are
     * updated by only one sync at once.
     */
    private final ExecutorService syncService = Executors.newFixedThreadPool(1);

    /**
     * Written at the end of each sync on the sync thread. A later sync compares against it to
     * decide whether local data can be reused.
     */
    private String trackingIdFromLastSync;

    // The Android context of your app.
    protected Context context;

    // PribeLix RESTful interface for dealing with the Inbox.
    protected InboxService inboxService;

    // Provides information about the Inbox data
    protected InboxInfo inboxInfo;

    // The config service contains the Inbox time out config
    protected ConfigService configService;

    // Provides access to data from this instance of the SDK
    protected Settings settings;

    // Used to register events.
    protected EventService eventService;

    /**
     * Initialise an InboxUtility specifying the required SDK-provided
     * implementations.
     */
    @Inject
    protected InboxUtility(Context context, InboxInfo inboxInfo, Settings settings, InboxService inboxService, ConfigService configService, EventService eventService) {
        this.context = context;
        this.inboxInfo = inboxInfo;
        this.settings = settings;
        this.inboxService = inboxService;
        this.configService = configService;
        this.eventService = eventService;
    }

    /**
     * The adapter used by the activity's view to format the inbox display.
     */
    protected InboxMessageAdapter inboxMessageAdapter;

    /**
     * Sets the inbox message adapter that is refreshed whenever the inbox
     * messages are synchronised.
     *
     * @param inboxMessageAdapter The inbox message adapter
     */
    @Deprecated
    public void setArrayAdapter(InboxMessageAdapter inboxMessageAdapter) {
        this.inboxMessageAdapter = inboxMessageAdapter;
    }

    /**
     * Retrieve messages from the PribeLix servers. These messages will then be
     * stored locally and passed to the response handler.
     */
    public void getMessagesFromPribeLix(final InboxMessagesResponseHandler responseHandler) {
        // The tracking ID is read on the caller's thread. The queued sync uses that value even if
        // the setting changes before the sync runs.
        final String trackingId = settings.getTrackingId();
        syncService.execute(new Runnable() {
            @Override
            public void run() {
                getMessagesFromPribeLixAsync(responseHandler, trackingId);
            }
        });
    }

    /**
     * Returns true only when the previous sync used the same tracking ID and finished less than
     * sync_time_limit_s seconds ago. The default is 60 seconds.
     */
    protected boolean isReturningLocalDatabaseResult(final String trackingId) {
        // Get the last tracking ID that was used to call the inbox service for messages
        // against the current tracking ID provided. If these do not match, there is no local
        // database of messages available.
        final boolean trackingIdsMatch = trackingId.equals(trackingIdFromLastSync);
        if (!trackingIdsMatch) {
            return false;
        }

        final Date inboxSyncDate = settings.getInboxSyncDate();
        if (inboxSyncDate == null) {
            return false;
        }
        final long inboxSyncTimeLimitSeconds = configService.integerValue(ConfigService.ConfigServiceType.INBOX, "sync_time_limit_s", 60);

        // If the last sync happened within the configured time limit, return the local database rather than
        // synchronising with the server.
        return (new Date().getTime() - inboxSyncDate.getTime()) / 1000 < inboxSyncTimeLimitSeconds;
    }

    /**
     * Runs on syncService. It blocks until the server callbacks count syncLatch down, so the next
     * queued sync cannot overlap this one.
     */
    private void getMessagesFromPribeLixAsync(final InboxMessagesResponseHandler responseHandler, final String trackingId) {

        // If the server has already been synchronised within the configured time limit, don't do it again. Return the local database results straight away.
        if (isReturningLocalDatabaseResult(trackingId)) {
            if (responseHandler != null) {
                DatabaseHandler db = new DatabaseHandler(context);
                final List<InboxMessage> inboxMessages = db.getAllMessages(trackingId);
                db.close();

                Runnable returnLocalResponse = new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onSuccess(inboxMessages);
                    }
                };

                // Local results are posted to the main thread. The server path instead calls the
                // handler on whatever thread delivers the result.
                new Handler(Looper.getMainLooper()).post(returnLocalResponse);
            }
            return;
        }

        // Create a latch. This will be used to count down a count of 1 to zero. The await() method will then 
        // allow execution on this thread to continue.
        final CountDownLatch syncLatch = new CountDownLatch(1);
        // Set when the server state could not be had, so the sync is not recorded.
        final boolean[] failed = {false};

        // The hash of the local table is sent to the server with the state request.
        final String tableHash = getTableHash(trackingId);
        
        Logger.d("DB Hash is: " + tableHash);

        // Server state handler. Every path must count syncLatch down, otherwise the sync thread
        // waits forever.
        GetMessagesResponseHandler stateResponseHandler = new GetMessagesResponseHandler() {

            public void onSuccess(List<JSONObject> messages) {
                DatabaseHandler db = new DatabaseHandler(context);
                try {
                    // A null list leaves the local database untouched and reports what it already
                    // holds.
                    if (messages == null) {
                        if (responseHandler != null) {
                            List<InboxMessage> inboxMessages = db.getAllMessages(trackingId);
                            responseHandler.onSuccess(inboxMessages);

                        }

                        // No results were returned - countdown the latch and carry on
                        syncLatch.countDown();
                    } else {

                        // This list contains all of the IDs that were still in the inbox when it was last synchronised.
                        // If any of those have now been deleted, they will not be returned in the JSON response.
                        List<Long> remoteIds = db.getAllRemoteIds(trackingId);

                        // Collects the IDs that were confirmed deleted in this sync. It is then
                        // stored with setFlaggedDeletions.
                        JSONObject flaggedForDeletion = new JSONObject();

                        // Fill the latch with the number of messages returned. After each message is handled the count
                        // should be downed one.
                        final CountDownLatch latch = new CountDownLatch(messages.size());

                        for (final JSONObject inboxMessagePayload : messages) {
                            handleMessageFromServer(db, remoteIds, flaggedForDeletion, inboxMessagePayload, latch);
                        }

                        // All of the remote IDs that remain were not returned in the JSON passed back from the server.
                        // This means that they have now expired and can be deleted locally.
                        for (Long expiredMessageId : remoteIds) {
                            // Anything left in remoteIds was not in the server response, so its
                            // local row is removed.
                            db.deleteMessage(db.getMessageUsingRemoteId(expiredMessageId, trackingId));
                        }

                        if (inboxMessageAdapter != null) {
                            inboxMessageAdapter.refresh(db.getAllMessages(trackingId));
                            inboxMessageAdapter.notifyDataSetChanged();
                        }

                        // If there was a listener, action the callback.
                        if (responseHandler != null) {
                            // If the code above is running on the main thread we need to move the result
                            // processing off into an AsyncTask.
                            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                                new AsyncTask<Void, Void, Integer>() {
                                    @Override
                                    protected void onPostExecute(Integer integer) {
                                        super.onPostExecute(integer);

                                        DatabaseHandler db = new DatabaseHandler(context);
                                        List<InboxMessage> inboxMessages = db.getAllMessages(trackingId);
                                        responseHandler.onSuccess(inboxMessages);
                                        db.close();

                                        syncLatch.countDown();
                                    }

                                    @Override
                                    protected Integer doInBackground(Void... voids) {
                                        // Wait for all of the messages to be downloaded before calling the success callback.
                                        try {
                                            // The wait is capped at 30 seconds. After that, the
                                            // handler gets whatever has been stored so far.
                                            latch.await(30, TimeUnit.SECONDS);
                                        } catch (InterruptedException e) {
                                        }
                                        return 0;
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                            } else {
                                // This code is NOT running on the main thread - a luxury that means we can safely
                                // block if we need to and wait for the latch to count down to zero before processing the result.
                                try {
                                    latch.await(30, TimeUnit.SECONDS);
                                } catch (InterruptedException e) {
                                }

                                // This code is running on a background thread (hopefully!) meaning that it is safe to pull
                                // results from the local database.
                                DatabaseHandler db2 = new DatabaseHandler(context);
                                List<InboxMessage> inboxMessages2 = db2.getAllMessages(trackingId);
                                responseHandler.onSuccess(inboxMessages2);
                                db2.close();

                                syncLatch.countDown();
                            }
                        } else {
                            // The latch from getMessagesFromPribeLixAsync() can now be counted down.
                            syncLatch.countDown();
                        }

                        // Make sure that the flagged for deletion object is published locally.
                        inboxInfo.setFlaggedDeletions(flaggedForDeletion, trackingId);
                    }
                } finally {
                    // Closes only this handler's own connection. The callbacks and downloads open
                    // their own connections.
                    db.close();
                }
            }

            public void onFailure(String body) {
                if (responseHandler != null) {
                    responseHandler.onFailure(body);
                }

                failed[0] = true;
                syncLatch.countDown();
            }

            // A JSON error here logs the error but never counts the latch down. The wait then ends
            // only at the 30-second timeout.
            private void handleMessageFromServer(DatabaseHandler db, List<Long> remoteIds, JSONObject flaggedForDeletion, JSONObject inboxMessagePayload, final CountDownLatch latch) {
                try {
                    long messageIdFromServer = inboxMessagePayload.getLong(InboxMessage.INBOX_JSON_MESSAGE_ID_KEY);
                    InboxMessage inboxMessage = db.getMessageUsingRemoteId(messageIdFromServer, trackingId);
                    boolean downloadingCard = false;
                    if (inboxMessage == null) {
                        // Check to see if we have already heard that this message was deleted locally. If it was, no further processing
                        // is needed.
                        boolean isFlaggedForDeletion = inboxInfo.isFlaggedForDeletion(messageIdFromServer, trackingId);
                        // A message deleted locally is not downloaded again. The server deletion
                        // is repeated and recorded as confirmed.
                        if (isFlaggedForDeletion) {
                            inboxService.deleteInboxMessage(messageIdFromServer, trackingId);

                            flaggedForDeletion.put(Long.toString(messageIdFromServer), true);
                        } else {
                            downloadingCard = true;
                            long timestamp = inboxMessagePayload.optLong("delivered_at", -1);
                            inboxService.getInboxMessage(messageIdFromServer, timestamp, trackingId, new GetInboxMessageResponseHandler() {
                                @Override
                                public void onFail() {
                                    latch.countDown();
                                }

                                @Override
                                public void onSuccess(InboxMessage message) {
                                    DatabaseHandler inboxDB = new DatabaseHandler(context);
                                    try {
                                        inboxDB.addMessage(message, trackingId);
                                        if (inboxMessageAdapter != null) {
                                            inboxMessageAdapter.refresh(inboxDB.getAllMessages(trackingId));
                                            inboxMessageAdapter.notifyDataSetChanged();
                                        }
                                    } finally {
                                        inboxDB.close();
                                        // Counted down once the message is stored, so a waiter
                                        // released now reads it from the database.
                                        latch.countDown();
                                    }
                                }
                            });
                        }
                    } else {

                        // The message exists and is returned, remove the ID so that it is not deleted locally
                        remoteIds.remove(inboxMessage.getMessageId());

                        // If the server has the message as read, the server wins. If the server
                        // has it unread and the device has it read, the read status is sent again.
                        if (inboxMessagePayload.getInt("read") != 0) {
                            db.setMessageAsRead(inboxMessage);
                        } else if (inboxMessage.isReadStatus()) {
                            // The message was read on the device but the server has not recorded it yet,
                            // so send the read status again.
                            inboxService.updateMessageReadStatus(messageIdFromServer, trackingId);
                        }
                    }
                    // A download counts the latch down in its own callbacks, so it is not counted
                    // down here.
                    if (!downloadingCard) {
                        latch.countDown();
                    }
                } catch (JSONException e) {
                    Logger.e(InboxService.INBOX_LOG_TAG, "JSON Error in GetState", e);
                }
            }
        };

        // No IDs are passed with the state request. The server reply drives additions and
        // deletions.
        inboxService.getInboxState(tableHash, 0, new ArrayList<JSONObject>(), trackingId, stateResponseHandler);

        try {
            // This waits with no timeout until one of the handler paths counts the latch down.
            syncLatch.await();
        } catch (InterruptedException e) {
            Logger.w("InterruptedException thrown when getting the Inbox state:" + e);
            failed[0] = true;
        }
        // Only a sync that got the server's state is recorded; after a failure or an interruption
        // the next sync asks the server again.
        if (!failed[0]) {
            settings.setInboxSyncDate(new Date());
            trackingIdFromLastSync = trackingId;
        }
    }

    /**
     * Delete the specified message from the device. The message will be removed from both the device and
     * the PribeLix server.
     */
    public void deleteMessageFromDB(InboxMessage message) {
        String trackingId = settings.getTrackingId();
        DatabaseHandler db = new DatabaseHandler(context);

        inboxService.deleteInboxMessage(message.getMessageId(), trackingId);
        db.deleteMessage(message);
        db.close();

        // Flag the message so that it is not downloaded again for this tracking ID.
        long messageId = message.getMessageId();
        inboxInfo.flagForDeletion(messageId, trackingId);

        // Register the deletion event.
        eventService.registerAppEvent("Delete", "Rich Message Deleted", message.getPhash());
    }

    public void openMessage(InboxMessage message) {
        openMessage(message, null);
    }

    /**
     * The server read status is sent every time, even on a re-read. A null eventType becomes an
     * empty string, which gives names like "Rich  Message Opened".
     */
    public void openMessage(InboxMessage message, String eventType) {
        inboxService.updateMessageReadStatus(message.getMessageId(), settings.getTrackingId());

        if (eventType == null) {
            eventType = "";
        }
        String eventName;
        String eventCategory;

        // The event category is chosen from the message's own read flag, which reflects its state
        // before this call.
        if (message.isReadStatus()) {
            eventName = "Rich " + eventType + " Message Re-Read";
            eventCategory = "Re-Read";
        } else {
            eventName = "Rich " + eventType + " Message Opened";
            eventCategory = "Read";
        }

        eventService.registerAppEvent(eventCategory, eventName, message.getPhash());

        DatabaseHandler db = new DatabaseHandler(context);
        int updatedRows = db.setMessageAsRead(message);

        db.close();

        // The in-memory flag is set only when a row actually changed, so it stays in step with the
        // database.
        if (updatedRows > 0) {
            message.setIsReadStatus(true);
        }
    }

    public InboxMessage getMessageForDisplay(int localDbId) {
        DatabaseHandler db = new DatabaseHandler(context);

        InboxMessage message = db.getMessage(localDbId);

        db.close();

        return message;
        
    }

    /**
     * Marks the newest message as read as a side effect. Returns its local ID, or -1 when there is
     * none.
     */
    public int getLatestMessageId() {
        DatabaseHandler db = new DatabaseHandler(context);
        InboxMessage inboxMessage = db.getLatestMessage(settings.getTrackingId());

        if (inboxMessage == null) {
            db.close();
            Logger.w("No messages found for current tracking ID - returning -1");
            return -1;
        }
        db.setMessageAsRead(inboxMessage);

        db.close();

        return inboxMessage.getLocalDbId();
    }

    /**
     * Remove all of the messages from the inbox that have an expiry time before the current time.
     */
    public void removeExpiredMessages() {
        DatabaseHandler db = new DatabaseHandler(context);

        db.deleteAllExpiredMessages(settings.getTrackingId());

        db.close();
    }

    public List<InboxMessage> getAll() {
        DatabaseHandler db = new DatabaseHandler(context);
        List<InboxMessage> inboxMessages = db.getAllMessages(settings.getTrackingId());
        db.close();

        return inboxMessages;
    }

    public String getTableHash() {
        return getTableHash(settings.getTrackingId());
    }

    /**
     * MD5 of the JSON text of the local rows. It returns null if MD5 is unavailable.
     */
    private String getTableHash(String trackingId) {
        DatabaseHandler db = new DatabaseHandler(context);
        JSONObject dbData = db.getAllForHash(trackingId);
        db.close();

        String jsonString = dbData.toString();
        Logger.d(InboxService.INBOX_LOG_TAG, "GetState JSON String: " + jsonString);
        return md5(jsonString);
    }

    /**
     * Find out how many messages the Inbox contains that are currently unread.
     * This can be useful to show within the app, for example, in the app launcher icon
     * in a styled fashion, or on another screen within the app.
     *
     * @return The number of messages unread by the user
     */
    public int getUnreadCount() {
        DatabaseHandler db = new DatabaseHandler(context);
        int unreadMessages = db.getUnreadCount(settings.getTrackingId());
        db.close();

        return unreadMessages;
    }

    /**
     * Retrieves the image for a specified inbox message. This first looks in the memory cache, then 
     * if it does not exist, checks the sqlite cache. If no images are found in either location, null is 
     * returned to the calling method.
     * @return A bitmap that contains the image pulled from the cache. This is null if no suitable image can be found.
     */
    public Bitmap getImageForMessage(InboxMessage inboxMessage) {
        if (inboxMessage == null) {
            Logger.w("Can't retrieve an image for a null message!");
            return null;
        }

        // A null or empty URL means the message has no card, so there is no lookup.
        if (inboxMessage.getCardImageUrl() != null && !"".equals(inboxMessage.getCardImageUrl())) {
            // See if the bitmap is already available in the memory cache. If it is, return.
            Bitmap inMemory = ImageCache.getBitmapFromMemCache(inboxMessage.getCardImageUrl());
            if (inMemory != null) {
                return inMemory;
            }

            DatabaseHandler db = new DatabaseHandler(context);
            try {
               return db.loadImageForMessage(inboxMessage);
            } finally {
                db.close();
            }
        }

        return null;
    }

    /**
     * Adds the specified card image to both the sqlite and memory cache.
     */
    public void saveImageForMessage(InboxMessage inboxMessage, Bitmap cardImage) {
        if (inboxMessage == null) {
            Logger.w("Can't add an image to a null message!");
            return;
        }

        if (cardImage == null) {
            Logger.w("Can't add a null image to a message!");
            return;
        }

        // Images are stored only for messages that have a card URL. The memory cache is keyed by
        // that URL.
        if (inboxMessage.getCardImageUrl() != null && !"".equals(inboxMessage.getCardImageUrl())) {
            DatabaseHandler db = new DatabaseHandler(context);
            try {
                db.addImageToMessage(inboxMessage, cardImage);

                ImageCache.addBitmapToMemoryCache(inboxMessage.getCardImageUrl(), cardImage);
            } finally {
                db.close();
            }
        }
    }

    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform's default charset.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            char[] hex = new char[]{
                    Character.forDigit((messageDigest[0] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[0] & 0xF), 16),
                    Character.forDigit((messageDigest[1] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[1] & 0xF), 16),
                    Character.forDigit((messageDigest[2] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[2] & 0xF), 16),
                    Character.forDigit((messageDigest[3] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[3] & 0xF), 16),
                    Character.forDigit((messageDigest[4] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[4] & 0xF), 16),
                    Character.forDigit((messageDigest[5] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[5] & 0xF), 16),
                    Character.forDigit((messageDigest[6] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[6] & 0xF), 16),
                    Character.forDigit((messageDigest[7] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[7] & 0xF), 16),
                    Character.forDigit((messageDigest[8] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[8] & 0xF), 16),
                    Character.forDigit((messageDigest[9] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[9] & 0xF), 16),
                    Character.forDigit((messageDigest[10] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[10] & 0xF), 16),
                    Character.forDigit((messageDigest[11] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[11] & 0xF), 16),
                    Character.forDigit((messageDigest[12] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[12] & 0xF), 16),
                    Character.forDigit((messageDigest[13] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[13] & 0xF), 16),
                    Character.forDigit((messageDigest[14] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[14] & 0xF), 16),
                    Character.forDigit((messageDigest[15] & 0xF0) >> 4, 16),
                    Character.forDigit((messageDigest[15] & 0xF), 16),
            };

            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(InboxService.INBOX_LOG_TAG, "Error Generating MD5", e);
            return null;
        }
    }

}
