/*
 * Maps each column constraint to the SQL clause that Column appends after the type keyword.
 */
package mellalix.it.quavovel.Dao.Types;

public enum Constraint
{
    PrimaryKeyAutoincrement {
        @Override
        public String toString() { return "primary key autoincrement"; }
    },
    Null {
        @Override
        public String toString() { return "null"; }
    },
    NotNull {
        @Override
        public String toString() { return "not null"; }
    }
}
