/*
 * Gathers a user's activity in one subreddit: its name, an item count, the matching CommentParent
 * items, total karma and several display flags. compareTo sorts by count, highest first, breaks
 * ties by name ignoring case, and treats names equal ignoring case as the same entry. A TreeSet
 * such as SubredditSet therefore keeps one entry per subreddit, largest first. Only name, karma,
 * count, the list, the NSFW and imgur flags and userName are parcelled, so hasFace and
 * isAllImagesLoaded come back false.
 */
package com.obvevik.postgraph.retrofitreddit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubredditInfo implements Comparable<SubredditInfo>, Parcelable {
    private String name;
    /**
     * Kept apart from commentList.size(); incrementCount raises it without adding an item.
     */
    private int count;
    private List<CommentParent> commentList;
    private boolean isNSFWSubreddit;
    private String userName;
    private boolean containsImgur;
    private int totalKarma;
    private boolean hasFace;
    private boolean isAllImagesLoaded;

    public boolean isAllImagesLoaded() {
        return isAllImagesLoaded;
    }

    public void setIsAllImagesLoaded(boolean isAllImagesLoaded) {
        this.isAllImagesLoaded = isAllImagesLoaded;
    }

    public SubredditInfo(String name, int count, List<CommentParent> childList, String userName) {
        this.name = name;
        this.count = count;
        this.commentList = childList;
        this.userName = userName;
    }


    /**
     * Leaves userName null, which writeToParcel writes as a null string.
     */
    public SubredditInfo(String name, int count, List<CommentParent> childList) {
        this.name = name;
        this.count = count;
        this.commentList = childList;
    }

    public String getUserName() {
        return userName;
    }

    public boolean hasFace() {
        return hasFace;
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    public boolean isContainsImgur() {
        return containsImgur;
    }

    public void setContainsImgur(boolean containsImgur) {
        this.containsImgur = containsImgur;
    }

    public boolean isNSFWSubreddit() {
        return isNSFWSubreddit;
    }

    public void setNSFWSubreddit(boolean NSFWSubreddit) {
        isNSFWSubreddit = NSFWSubreddit;
    }

    public int getTotalKarma() {
        return totalKarma;
    }

    public void setTotalKarma(int totalKarma) {
        this.totalKarma = totalKarma;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Changing count on an entry already in a sorted set leaves it out of order, so remove it,
     * change it, then add it again.
     */
    public void incrementCount() {
        this.count++;
    }

    public List<CommentParent> getCommentList() {
        return this.commentList;
    }

    @Override
    public int compareTo(SubredditInfo other) {
        // A null other fails instanceof, so the method returns 1 instead of throwing.
        if (other instanceof SubredditInfo) {
            // Equal names give 0 whatever the counts, so a TreeSet rejects the second add of the
            // same subreddit.
            if (other.getName().equalsIgnoreCase(name)) return 0;
            else {
                // Comparing other to this gives descending order, for example this count 3 against
                // other count 5 gives a positive result, so this sorts after other.
                Integer myScore = count;
                Integer newScore = other.getCount();
                // Equal counts are ordered by name, so a sorted set keeps both subreddits.
                int byCount = newScore.compareTo(myScore);
                return byCount != 0 ? byCount : name.compareToIgnoreCase(other.getName());
            }
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // Gives, for example, "pics - 4" for name pics with count 4.
        return name + " - " + count;
    }

    protected SubredditInfo(Parcel in) {
        name = in.readString();
        totalKarma = in.readInt();
        count = in.readInt();
        // The marker byte lets a null list come back as null rather than as an empty list.
        if (in.readByte() == 0x01) {
            commentList = new ArrayList<CommentParent>();
            in.readList(commentList, CommentParent.class.getClassLoader());
        } else {
            commentList = null;
        }
        isNSFWSubreddit = in.readByte() != 0x00;
        containsImgur = in.readByte() != 0x00;
        userName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the only contract with the Parcel constructor; reordering either side
        // shifts every later field.
        dest.writeString(name);
        dest.writeInt(totalKarma);
        dest.writeInt(count);
        if (commentList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(commentList);
        }
        dest.writeByte((byte) (isNSFWSubreddit ? 0x01 : 0x00));
        dest.writeByte((byte) (containsImgur ? 0x01 : 0x00));
        dest.writeString(userName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SubredditInfo> CREATOR = new Parcelable.Creator<SubredditInfo>() {
        @Override
        public SubredditInfo createFromParcel(Parcel in) {
            return new SubredditInfo(in);
        }

        @Override
        public SubredditInfo[] newArray(int size) {
            return new SubredditInfo[size];
        }
    };
}
