/*
 * Pairs a Ricorrenza constant with a DayOfWeek. ToString builds a localized label from a format
 * resource and the day's localized name. The Parcelable code writes and reads both fields as
 * constant names, and equals and hashCode both rely on the same two fields.
 */
package mellalix.it.quavovel.model.ExtraModel;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RicorrenzaTipo implements Parcelable {

    public Ricorrenza Ricorrenza_2;

    public DayOfWeek Giorno;

    public RicorrenzaTipo(Ricorrenza tipo, DayOfWeek day) {

        Ricorrenza_2 = tipo;

        Giorno = day;

    }

    public int describeContents() {

        return 0;

    }

    /**
     * Picks a format string for each Ricorrenza constant, using a separate resource when the day
     * is Sunday. It then puts the localized day name in through String.format; a constant outside
     * the five cases gives an empty string.
     */
    public String ToString(Context context) {

        boolean isSunday = Giorno == DayOfWeek.Sunday;

        String v;

        switch (Ricorrenza_2) {

            case OgniPrimoDelMese:
                v = isSunday ? context.getString(R.string.recurrence_first_sunday)
                        : context.getString(R.string.recurrence_first);
                break;

            case OgniSecondoDelMese:
                v = isSunday ? context.getString(R.string.recurrence_second_sunday)
                        : context.getString(R.string.recurrence_second);
                break;

            case OgniTerzoDelMese:
                v = isSunday ? context.getString(R.string.recurrence_third_sunday)
                        : context.getString(R.string.recurrence_third);
                break;

            case OgniQuartoDelMese:
                v = isSunday ? context.getString(R.string.recurrence_fourth_sunday)
                        : context.getString(R.string.recurrence_fourth);
                break;

            case OgniUltimoDelMese:
                v = isSunday ? context.getString(R.string.recurrence_last_sunday)
                        : context.getString(R.string.recurrence_last);
                break;

            default:
                v = "";
                break;
        }

        return String.format(v, Giorno.ToString(context));

    }

    public static final Parcelable.Creator<RicorrenzaTipo> CREATOR = new Parcelable.Creator<RicorrenzaTipo>() {

        // Reads the rule name, then the day name, the same order writeToParcel uses; a name
        // unknown to either enum makes valueOf throw.
        public RicorrenzaTipo createFromParcel(Parcel p) {

            return new RicorrenzaTipo(
                    Ricorrenza.valueOf(p.readString()),
                    DayOfWeek.valueOf(p.readString()));

        }

        public RicorrenzaTipo[] newArray(int size) {

            return new RicorrenzaTipo[size];

        }

    };

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        RicorrenzaTipo r = (RicorrenzaTipo) obj;

        // Enum fields compare by identity, and hashCode hashes the same two fields, so equal
        // objects get equal hashes.
        return r.Giorno == this.Giorno && r.Ricorrenza_2 == this.Ricorrenza_2;

    }

    @Override
    public int hashCode() {

        return java.util.Objects.hash(Giorno, Ricorrenza_2);

    }

    /**
     * Both fields must be non-null, since name() is called on each.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Ricorrenza_2.name());
        dest.writeString(Giorno.name());
    }

}
