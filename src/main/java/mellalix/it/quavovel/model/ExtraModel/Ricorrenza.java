package mellalix.it.quavovel.model.ExtraModel;

/**
 * Which occurrence of a weekday in the month a recurrence falls on.
 */
public enum Ricorrenza {
    OgniPrimoDelMese,
    OgniSecondoDelMese,
    OgniTerzoDelMese,
    OgniQuartoDelMese,
    OgniUltimoDelMese;

    /**
     * Week of the month 1 to 4 gives the first to fourth occurrence, 5 the last one. Other values
     * fall back to the first.
     */
    public static Ricorrenza GetRicorrenza(int weekOfMonth) {
        switch (weekOfMonth) {
            case 1:
                return OgniPrimoDelMese;
            case 2:
                return OgniSecondoDelMese;
            case 3:
                return OgniTerzoDelMese;
            case 4:
                return OgniQuartoDelMese;
            case 5:
                return OgniUltimoDelMese;
            default:
                return OgniPrimoDelMese;
        }
    }
}
