/*
 * Months of the year, serialized by Gson as "1" for Gennaio through "12" for Dicembre; Extra
 * parcels them by constant name instead.
 */
package mellalix.it.quavovel.model.ExtraModel;

import com.google.gson.annotations.SerializedName;

public enum Mesi {
    @SerializedName("1")
    Gennaio,
    @SerializedName("2")
    Febbraio,
    @SerializedName("3")
    Marzo,
    @SerializedName("4")
    Aprile,
    @SerializedName("5")
    Maggio,
    @SerializedName("6")
    Giugno,
    @SerializedName("7")
    Luglio,
    @SerializedName("8")
    Agosto,
    @SerializedName("9")
    Settembre,
    @SerializedName("10")
    Ottobre,
    @SerializedName("11")
    Novembre,
    @SerializedName("12")
    Dicembre;
}
