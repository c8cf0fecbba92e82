/*
 * Holds one item of a user's listing as Gson fills it from reddit JSON, and carries it between
 * components as a Parcelable. Each field maps one JSON key, and keys absent from an item leave
 * their fields null. The boxed Integer, Double and Boolean types keep that null distinct from zero
 * or false. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.obvevik.postgraph.retrofitreddit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data of one reddit comment or post, as a user's listing gives it.
 */
public class Comment implements Parcelable {

    @Expose
    @SerializedName("subreddit")
    private String subreddit;
    @Expose
    @SerializedName("score")
    private Integer score;
    /**
     * Seconds since the epoch as reddit sends them; getTimeAgo reads createdUtc in the same unit.
     */
    @Expose
    @SerializedName("created")
    private Double created;
    @Expose
    @SerializedName("created_utc")
    private Double createdUtc;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("body")
    private String body;
    @Expose
    @SerializedName("selftext")
    private String selftext;
    @Expose
    @SerializedName("link_title")
    private String linkTitle;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Boxed, so a missing over_18 is null rather than false. Any caller unboxing it must check for
     * null first.
     */
    @Expose
    @SerializedName("over_18")
    private Boolean over18;
    @Expose
    @SerializedName("link_id")
    private String linkId;
    @Expose
    @SerializedName("id")
    private String id;

    public String getSubreddit() {
        return subreddit;
    }

    public Integer getScore() {
        return score;
    }

    public Double getCreated() {
        return created;
    }

    public Double getCreatedUtc() {
        return createdUtc;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getSelftext() {
        return selftext;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getOver18() {
        return over18;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getId() {
        return id;
    }

    /**
     * Must mirror writeToParcel field for field. Reordering either side shifts every later value
     * into the wrong field or the wrong type cast.
     */
    protected Comment(Parcel in) {
        subreddit = in.readString();
        // readValue, unlike readInt, carries a null marker, so the boxed fields stay nullable
        // across the parcel.
        score = (Integer) in.readValue(Integer.class.getClassLoader());
        created = (Double) in.readValue(Double.class.getClassLoader());
        createdUtc = (Double) in.readValue(Double.class.getClassLoader());
        title = in.readString();
        author = in.readString();
        body = in.readString();
        selftext = in.readString();
        linkTitle = in.readString();
        url = in.readString();
        over18 = (Boolean) in.readValue(Boolean.class.getClassLoader());
        linkId = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subreddit);
        // writeValue tags the value's type and accepts null, which matches the readValue calls in
        // the constructor.
        dest.writeValue(score);
        dest.writeValue(created);
        dest.writeValue(createdUtc);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(body);
        dest.writeString(selftext);
        dest.writeString(linkTitle);
        dest.writeString(url);
        dest.writeValue(over18);
        dest.writeString(linkId);
        dest.writeString(id);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
