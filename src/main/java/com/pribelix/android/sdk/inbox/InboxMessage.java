package com.pribelix.android.sdk.inbox;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message in the Inbox. It can be built from a database row, from server JSON or from a Parcel.
 * Times are always held in milliseconds.
 */
public class InboxMessage implements Parcelable {

    /**
     * Required by Parcelable. It rebuilds instances through the private Parcel constructor, so the
     * field order there must match writeToParcel.
     */
    public static final Parcelable.Creator<InboxMessage> CREATOR = new Parcelable.Creator<InboxMessage>() {
        public InboxMessage createFromParcel(Parcel in) {
            return new InboxMessage(in);
        }

        public InboxMessage[] newArray(int size) {
            return new InboxMessage[size];
        }
    };

    /**
     * This key is shared with InboxUtility, which reads the server ID from state payloads before a
     * full message is built.
     */
    static final String INBOX_JSON_MESSAGE_ID_KEY = "id";

    private final int localDbId;

    // The internal alternate key from the database
    private String phash;

    // The text of the subject line
    private String subjectLine;

    // The text on the button
    private String ctaButtonText;

    // The URL to redirect the user to when they click on the button
    private String ctaButtonUrl;

    // The body of the HTML email - may contain hyperlinks as well as formatting HTML code
    private String contentHtml;

    // Whether or not the message has been read or is simply in the unopened inbox
    private boolean readStatus;

    // The number ID that the message has on the server,
    private long messageId;

    // The URL that points to the image displayed in the Inbox list
    private String cardImageUrl;

    // The serialised background colour of the card used in the Inbox list
    private String cardBackgroundColour;

    // The serialised foreground colour of the card used in the Inbox list
    private String cardForegroundColour;

    // The expiry time of the message in UNIX TIME.
    private long expiry;

    // The time the message was created given in UNIX TIME.
    private long createdAt;

    // Any metadata attached to the message from OL.
    private JSONObject metadata;

    /**
     * Builds a message from a database row. isRead is stored as an int, and expiry and createdAt
     * are stored in seconds.
     */
    public InboxMessage(int localDbId, String subjectLine, String contentHtml, String ctaButtonText, String ctaButtonUrl, String cardImageUrl, String cardBackgroundColour, String cardForegroundColour, long remoteId, String phash, int isRead, int expiry, int createdAt, JSONObject metadata) {
        this.localDbId = localDbId;
        this.subjectLine = subjectLine;
        this.contentHtml = contentHtml;
        this.ctaButtonText = ctaButtonText;
        this.ctaButtonUrl = ctaButtonUrl;
        this.cardImageUrl = cardImageUrl;
        this.cardBackgroundColour = cardBackgroundColour;
        this.cardForegroundColour = cardForegroundColour;
        this.messageId = remoteId;
        this.phash = phash;
        // Any non-zero value counts as read, not just 1.
        this.readStatus = isRead != 0;
        // The seconds are multiplied by a long, so the product cannot overflow an int. For
        // example, 1700000000 becomes 1700000000000 ms.
        this.expiry = expiry * 1000L;
        this.createdAt = createdAt * 1000L;
        this.metadata = metadata;
    }

    /**
     * Builds a message from server JSON. These messages have no local row yet, so localDbId is -1.
     * sline, content, blbl, burl, id, phash, end and created are all required, and a missing one
     * throws JSONException.
     */
    public InboxMessage(JSONObject json) throws JSONException {
        this.localDbId = -1;
        this.subjectLine = json.getString("sline");
        // The content arrives URI-encoded and is decoded here. For example, "%3Cb%3E" becomes
        // "<b>".
        this.contentHtml = Uri.decode(json.getString("content"));
        this.ctaButtonText = json.getString("blbl");
        this.ctaButtonUrl = json.getString("burl");
        // When there is no card image, the URL is an empty string rather than null. InboxUtility
        // treats both as meaning no image.
        if (json.has("card_url")) {
            this.cardImageUrl = json.getString("card_url");
        } else {
            this.cardImageUrl = "";
        }

        // When a colour is missing, the card falls back to a white background and black text.
        if (json.has("bg_color")) {
            this.cardBackgroundColour = getSafeColour(json, "bg_color");
        } else {
            this.cardBackgroundColour = "#FFFFFF";
        }

        if (json.has("fg_color")) {
            this.cardForegroundColour = getSafeColour(json, "fg_color");
        } else {
            this.cardForegroundColour = "#000000";
        }

        this.messageId = json.getLong(INBOX_JSON_MESSAGE_ID_KEY);
        this.phash = json.getString("phash");
        // A missing "read" key means unread, not an exception.
        this.readStatus = json.has("read") && json.getInt("read") != 0;
        // The server sends times in seconds. They are stored as milliseconds so they match the
        // database-row constructor.
        this.expiry = json.getLong("end") * 1000L;
        this.createdAt = json.getLong("created") * 1000L;
        // This is null when meta_data is absent or is not an object.
        this.metadata = json.optJSONObject("meta_data");
    }

    // Prepends a "#" to the front of the passed colour code if it is not already there.
    private String getSafeColour(JSONObject json, String key) throws JSONException {
        String colour = json.getString(key);
        // The check uses indexOf rather than startsWith, but the result is the same: only a
        // leading "#" is left alone. For example, "FF0000" becomes "#FF0000". An empty string
        // becomes "#".
        if(colour.indexOf("#") != 0) {
            colour = "#" + colour;
        }
        return colour;
    }

    public int getLocalDbId() {
        return localDbId;
    }

    public String getSubjectLine() {
        return subjectLine;
    }

    public String getCtaButtonText() {
        return ctaButtonText;
    }

    public String getCtaButtonUrl() {
        return ctaButtonUrl;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    /**
     * Package-private, so only inbox code can change the read flag. Callers call this after the
     * database update succeeds.
     */
    void setIsReadStatus(boolean isRead) {
        this.readStatus = isRead;
    }

    public String getPhash() {
        return phash;
    }

    /**
     * This returns a boxed Long, unlike getExpiry.
     */
    public Long getCreatedAt() {
        return createdAt;
    }

    public long getMessageId() { 
        return messageId;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getCardImageUrl() { 
        return cardImageUrl;
    }

    public String getCardBackgroundColour() { 
        return cardBackgroundColour;
    }

    public String getCardForegroundColour() { 
        return cardForegroundColour;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the Parcel layout. The private Parcel constructor must read the
     * fields in exactly this sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localDbId);
        dest.writeString(subjectLine);
        dest.writeString(ctaButtonText);
        dest.writeString(ctaButtonUrl);
        dest.writeString(contentHtml);
        // writeValue is used, so the Parcel carries a type tag, and the reader must use readValue.
        dest.writeValue(readStatus);
        dest.writeString(cardImageUrl);
        dest.writeString(cardBackgroundColour);
        dest.writeString(cardForegroundColour);
        dest.writeString(phash);
        dest.writeLong(expiry);
        dest.writeLong(createdAt);
        dest.writeLong(messageId);
        // Metadata is written as its JSON text. A null string marks that there was no metadata.
        if (metadata != null) {
            dest.writeString(metadata.toString());
        } else {
            dest.writeString(null);
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    private InboxMessage(Parcel in) {
        this.localDbId = in.readInt();
        this. subjectLine = in.readString();
        this.ctaButtonText = in.readString();
        this.ctaButtonUrl = in.readString();
        this. contentHtml = in.readString();
        //hack to get a Boolean out as null or boolean value
        Object readStatusObject = in.readValue(InboxMessage.class.getClassLoader());
        // A null value reads as unread.
        if(readStatusObject != null) {
            this.readStatus = (boolean) readStatusObject;
        } else {
            this.readStatus = false;
        }
        this.cardImageUrl = in.readString();
        this.cardBackgroundColour = in.readString();
        this.cardForegroundColour = in.readString();
        this.phash = in.readString();
        this.expiry = in.readLong();
        this.createdAt = in.readLong();
        this.messageId = in.readLong();
        String meta = in.readString();
        if (meta != null) {
            // If the stored metadata text cannot be parsed, it becomes null rather than failing
            // the unparcel.
            try {
                metadata = new JSONObject(meta);
            } catch (JSONException e) {
                metadata = null;
            }
        } else {
            metadata = null;
        }
    }
}
