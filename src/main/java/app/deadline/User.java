/*
 * Carries an account between the service, intents and bundles. CREATOR rebuilds a User from a
 * Parcel by reading the fields in the same order writeToParcel writes them, with enabled stored as
 * an int.
 */
package app.deadline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account as the service returns it. date is the creation date as yyyyMMdd.
 */
public class User implements Response, Parcelable {

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Reads must follow the order of writeToParcel exactly.
            final User u = new User();
            u.id = in.readInt();
            u.token = in.readString();
            u.name = in.readString();
            u.surname = in.readString();
            u.email = in.readString();
            u.password = in.readString();
            u.date = in.readString();
            // Any stored value other than 1 reads back as false; writeToParcel only ever writes 1
            // or 0.
            u.enabled = in.readInt() == 1;
            return u;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * InScadenzaActivity sends this id together with token on each of its own service requests.
     */
    public int id;
    public String token;
    public String name;
    public String surname;
    public String email;
    public String password;
    public String date;
    public boolean enabled;

    public User() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(token);
        out.writeString(name);
        out.writeString(surname);
        out.writeString(email);
        out.writeString(password);
        out.writeString(date);
        out.writeInt(enabled ? 1 : 0);
    }
}
