package app.deadline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of deadlines. id is the server IdCategoria, categoryId the local row key (_id),
 * name the description, label the abbreviation drawn on the coloured badge, color six hex digits
 * without '#', deadlineCount the number of deadlines in the category (NumQuavovel).
 */
public class Category implements Parcelable {

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            // Reads must follow the order of writeToParcel exactly.
            return new Category(
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readInt());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int id;
    public int categoryId;
    public int userId;
    public String name;
    public String label;
    public String color;
    public int deadlineCount;

    public Category() {
    }

    public Category(int _id, int _categoryId, int _userId, String _name, String _label, String _color, int _deadlineCount) {
        id = _id;
        categoryId = _categoryId;
        userId = _userId;
        name = _name;
        label = _label;
        color = _color;
        deadlineCount = _deadlineCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(categoryId);
        out.writeInt(userId);
        out.writeString(name);
        out.writeString(label);
        out.writeString(color);
        out.writeInt(deadlineCount);
    }
}
