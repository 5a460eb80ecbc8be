/*
 * Holds disabled months, disabled weekdays and an optional RicorrenzaTipo rule, and moves them as
 * a Parcelable. writeToParcel stores both lists as lists of constant names, followed by the rule.
 * CREATOR reads them back in that same order through the static helpers. The copy constructor and
 * equals handle the same three fields.
 */
package mellalix.it.quavovel.model.ExtraModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Extra implements Parcelable {

    /**
     * Months marked disabled; equals treats null and an empty list as different.
     */
    public ArrayList<Mesi> MesiDisabled;

    public ArrayList<DayOfWeek> GiorniSettimanaDisabled;

    public RicorrenzaTipo RicorrenzaTipo;

    public Extra() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the next string list from p and turns each name back into a DayOfWeek with valueOf, so
     * the strings must be exact constant names; a null p yields null.
     */
    private static ArrayList<DayOfWeek> GetGiorniFromListOfStrings(Parcel p) {

        if (p == null)
            return null;

        List<String> Values = new ArrayList<>();

        p.readStringList(Values);

        ArrayList<DayOfWeek> ToReturn = new ArrayList<>(Values.size());

        for (int i = 0; i < Values.size(); i++)
            ToReturn.add(DayOfWeek.valueOf(Values.get(i)));

        return ToReturn;

    }

    /**
     * Converts days to their name() strings for writeStringList; a null list stays null.
     */
    private List<String> GetListOfStrings_DayOfWeek(ArrayList<DayOfWeek> Values) {

        if (Values == null)
            return null;

        List<String> ToReturn = new ArrayList<>(Values.size());

        for (int i = 0; i < Values.size(); i++)
            ToReturn.add(Values.get(i).name());

        return ToReturn;

    }

    private List<String> GetListOfStrings_Mesi(ArrayList<Mesi> Values) {

        if (Values == null)
            return null;

        List<String> ToReturn = new ArrayList<>(Values.size());

        for (int i = 0; i < Values.size(); i++)
            ToReturn.add(Values.get(i).name());

        return ToReturn;

    }

    private static ArrayList<Mesi> GetMesiFromListOfStrings(Parcel p) {

        if (p == null)
            return null;

        List<String> Values = new ArrayList<>();

        p.readStringList(Values);

        ArrayList<Mesi> ToReturn = new ArrayList<>(Values.size());

        for (int i = 0; i < Values.size(); i++)
            ToReturn.add(Mesi.valueOf(Values.get(i)));

        return ToReturn;

    }

    public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {

        public Extra createFromParcel(Parcel p) {

            // This class loader lets readValue rebuild the RicorrenzaTipo that writeValue stored.
            ClassLoader cl = getClass().getClassLoader();

            Extra r = new Extra();

            // Read order must match writeToParcel: months, then days, then the rule. Swapping them
            // would make valueOf fail on the wrong names.
            r.MesiDisabled = GetMesiFromListOfStrings(p);

            r.GiorniSettimanaDisabled = GetGiorniFromListOfStrings(p);

            r.RicorrenzaTipo = (RicorrenzaTipo) p.readValue(cl);

            return r;

        }

        public Extra[] newArray(int size) {

            return new Extra[size];

        }

    };

    /**
     * Two instances are equal when each field is null in both or equal in both. Lists compare
     * element by element in order, so [Friday, Monday] differs from [Monday, Friday].
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        Extra otherExtra = (Extra) obj;

        // These three checks reject a field set on one side only, so the later checks need to test
        // only otherExtra.
        if ((otherExtra.RicorrenzaTipo == null && this.RicorrenzaTipo != null)
                || (otherExtra.RicorrenzaTipo != null && this.RicorrenzaTipo == null))
            return false;

        if ((otherExtra.GiorniSettimanaDisabled == null && this.GiorniSettimanaDisabled != null)
                || (otherExtra.GiorniSettimanaDisabled != null && this.GiorniSettimanaDisabled == null))
            return false;

        if ((otherExtra.MesiDisabled == null && this.MesiDisabled != null)
                || (otherExtra.MesiDisabled != null && this.MesiDisabled == null))
            return false;

        if (otherExtra.RicorrenzaTipo != null
                && !otherExtra.RicorrenzaTipo.equals(this.RicorrenzaTipo))
            return false;

        if (otherExtra.GiorniSettimanaDisabled != null && !otherExtra.GiorniSettimanaDisabled.equals(this.GiorniSettimanaDisabled))
            return false;

        if (otherExtra.MesiDisabled != null && !otherExtra.MesiDisabled.equals(this.MesiDisabled))
            return false;

        return true;
    }

    /**
     * Writes the three fields in the order CREATOR reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeStringList(GetListOfStrings_Mesi(MesiDisabled));
        dest.writeStringList(GetListOfStrings_DayOfWeek(GiorniSettimanaDisabled));
        dest.writeValue(RicorrenzaTipo);

    }

    /**
     * Copies both lists into new ArrayLists and builds a new RicorrenzaTipo from the same two
     * values, so changing the copy's lists or rule object leaves source untouched; a null source
     * leaves every field null.
     */
    public Extra(Extra source) {
        if (source != null) {
            if (source.MesiDisabled != null) {
                MesiDisabled = new ArrayList<>(source.MesiDisabled.size());
                MesiDisabled.addAll(source.MesiDisabled);
            }
            if (source.GiorniSettimanaDisabled != null) {
                GiorniSettimanaDisabled = new ArrayList<>(source.GiorniSettimanaDisabled.size());
                GiorniSettimanaDisabled.addAll(source.GiorniSettimanaDisabled);
            }
            if (source.RicorrenzaTipo != null)
                RicorrenzaTipo = new RicorrenzaTipo(source.RicorrenzaTipo.Ricorrenza_2,
                        source.RicorrenzaTipo.Giorno);
        }
    }

}
