/*
 * Holds one item of a Reddit listing (the Gson-filled kind string and Comment payload) together
 * with locally computed flags about images, albums and faces, plus a cached Bitmap. As a
 * Parcelable it writes kind, data and then five flag bytes, and the Parcel constructor reads them
 * back in that same order, so the two must always change together. The Bitmap is not written, so a
 * copy rebuilt through CREATOR has a null image.
 */
package com.obvevik.postgraph.retrofitreddit;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentParent implements Parcelable {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("data")
    private Comment data;
    private boolean containsImage;
    private boolean containsAlbum;
    private boolean containsFace;
    /**
     * Not written to the Parcel, so it must be reloaded after the object crosses an Intent or a
     * saved state.
     */
    private Bitmap image;
    private boolean checkedForFace;
    private boolean bodyContainsImage;


    public boolean isBodyContainsImage() {
        return bodyContainsImage;
    }

    public void setBodyContainsImage(boolean bodyContainsImage) {
        this.bodyContainsImage = bodyContainsImage;
    }

    public boolean isCheckedForFace() {
        return checkedForFace;
    }

    public void setCheckedForFace(boolean checkedForFace) {
        this.checkedForFace = checkedForFace;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isContainsFace() {
        return containsFace;
    }

    public void setContainsFace(boolean containsFace) {
        this.containsFace = containsFace;
    }

    public boolean isContainsImage() {
        return containsImage;
    }

    public void setContainsImage(boolean containsImage) {
        this.containsImage = containsImage;
    }

    public boolean isContainsAlbum() {
        return containsAlbum;
    }

    public void setContainsAlbum(boolean containsAlbum) {
        this.containsAlbum = containsAlbum;
    }

    /**
     * @return The kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @param kind The kind
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * @return The data
     */
    public Comment getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(Comment data) {
        this.data = data;
    }

    /**
     * The read order must match writeToParcel exactly, since a Parcel has no field names; any
     * nonzero byte reads as true.
     */
    protected CommentParent(Parcel in) {
        kind = in.readString();
        // Uses Comment's class loader to rebuild whatever writeValue stored, including a null
        // data.
        data = (Comment) in.readValue(Comment.class.getClassLoader());
        containsImage = in.readByte() != 0x00;
        containsAlbum = in.readByte() != 0x00;
        containsFace = in.readByte() != 0x00;
        checkedForFace = in.readByte() != 0x00;
        bodyContainsImage = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        // writeValue writes a type tag before the value, so a null data is written as null and
        // read back as null.
        dest.writeValue(data);
        dest.writeByte((byte) (containsImage ? 0x01 : 0x00));
        dest.writeByte((byte) (containsAlbum ? 0x01 : 0x00));
        dest.writeByte((byte) (containsFace ? 0x01 : 0x00));
        dest.writeByte((byte) (checkedForFace ? 0x01 : 0x00));
        dest.writeByte((byte) (bodyContainsImage ? 0x01 : 0x00));
    }

    /**
     * Android finds this field by its name through reflection, and readList in SubredditInfo
     * depends on it to rebuild each item.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CommentParent> CREATOR = new Parcelable.Creator<CommentParent>() {
        @Override
        public CommentParent createFromParcel(Parcel in) {
            return new CommentParent(in);
        }

        @Override
        public CommentParent[] newArray(int size) {
            return new CommentParent[size];
        }
    };
}
