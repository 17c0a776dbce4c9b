/*
 * Value object for one image entry: its path, folder name, selection state, sort index, and
 * display edits (rotation, mirror flag, background color, scale type). It can be passed between
 * components as a Parcelable or Serializable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The copy constructor, equals and hashCode cover the same
 * fields, so a copy compares equal to its source. The setters for path, folder, selection and
 * index return this so calls can be chained.
 */
package com.quatatro.common.photo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Photo implements Parcelable, Serializable {
    /**
     * CREATOR rebuilds instances through the protected Parcel constructor and makes arrays for
     * unparceling.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    private String path;
    private String folderName;
    //是否被选中  默认 false
    private boolean selected = false;
    //索引(排序位置索引)     默认   -1
    private int index = -1;
    private int backgroundColor = Color.parseColor("#000001");
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private int rotation;
    private boolean mirror;
    private long dateAdded;

    protected Photo(Parcel in) {
        path = in.readString();
        folderName = in.readString();
        selected = in.readByte() != 0;
        index = in.readInt();
        rotation = in.readInt();
        mirror = in.readByte() == 1;
        backgroundColor = in.readInt();
        // Scale type travels as its ordinal; any value other than CENTER_INSIDE's ordinal reads
        // back as CENTER_CROP.
        scaleType = in.readInt() == ScaleType.CENTER_INSIDE.ordinal() ? ScaleType.CENTER_INSIDE : ScaleType.CENTER_CROP;
    }

    public Photo() {
    }

    public Photo(Photo copy) {
        if (null == copy) {
            // A null source leaves every field at its default value.
            return;
        }
        this.path = copy.path;
        this.folderName = copy.folderName;
        this.selected = copy.selected;
        this.index = copy.index;
        this.dateAdded = copy.dateAdded;
        this.rotation = copy.rotation;
        this.mirror = copy.mirror;
        this.backgroundColor = copy.backgroundColor;
        this.scaleType = copy.scaleType;
    }

    public void rotate(int degrees) {
        // The remainder keeps the magnitude below 360; for example, 270 + 180 gives 90. Java's
        // remainder keeps the sign, so 0 + (-90) gives -90.
        rotation = (rotation + degrees) % 360;
    }

    public void toggleMirror() {
        mirror = !mirror;
    }


    public String getFolderName() {
        return folderName;
    }

    public Photo setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public Photo setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public Photo setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isMirror() {
        return mirror;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This field order must match the Parcel constructor. dateAdded is not written, so a
        // parceled copy reads back with dateAdded 0.
        parcel.writeString(path);
        parcel.writeString(folderName);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeInt(index);
        parcel.writeInt(rotation);
        parcel.writeByte((byte) (mirror ? 1 : 0));
        parcel.writeInt(backgroundColor);
        parcel.writeInt(scaleType.ordinal());
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Photo other = (Photo) obj;
        if (!TextUtils.equals(other.getPath(), path)) return false;
        if (!TextUtils.equals(other.getFolderName(), folderName)) return false;
        if (other.selected != selected) return false;
        if (this.index != other.index) return false;
        if (this.dateAdded != other.dateAdded) return false;
        if (this.rotation != other.rotation) return false;
        if (this.mirror != other.mirror) return false;
        if (this.backgroundColor != other.backgroundColor) return false;
        if (this.scaleType != other.scaleType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Empty and null strings both contribute 0. dateAdded is cut to its low 32 bits by the int
        // cast. Every field that equals compares also feeds the hash.
        int result = (TextUtils.isEmpty(path) ? 0 : path.hashCode()) * 31 + (TextUtils.isEmpty(folderName) ? 0 : folderName.hashCode());
        result = result * 31 + (selected ? 1 : 0);
        result = result * 31 + index;
        result = result * 31 + (int) (dateAdded);
        result = result * 31 + rotation;
        result = result * 31 + (mirror ? 1 : 0);
        result = result * 31 + scaleType.ordinal();
        result = result * 31 + backgroundColor;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces folder_rotation_[mirror_]color_scaleOrdinal; for example, folder "A", rotation
        // 90, mirrored, color 5 and CENTER_CROP give "A_90_mirror_5_1". The path is not included.
        sb.append(folderName).append("_").append(rotation).append("_").append(mirror ? "mirror_" : "").append(backgroundColor).append("_").append(scaleType.ordinal());
        return sb.toString();
    }
}
