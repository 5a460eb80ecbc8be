package mellalix.it.quavovel.model.ExtraModel;

import u0.c_2;

public enum Mesi {
    /**
     * Months are numbered from 1 (Gennaio) to 12, unlike DayOfWeek which starts at 0.
     */
    @c_2("1")
    Gennaio,
    @c_2("2")
    Febbraio,
    @c_2("3")
    Marzo,
    @c_2("4")
    Aprile,
    @c_2("5")
    Maggio,
    @c_2("6")
    Giugno,
    @c_2("7")
    Luglio,
    @c_2("8")
    Agosto,
    @c_2("9")
    Settembre,
    @c_2("10")
    Ottobre,
    @c_2("11")
    Novembre,
    @c_2("12")
    Dicembre;
}
