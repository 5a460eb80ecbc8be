/*
 * Maps each supported column type to the lowercase SQL type keyword that Column writes into its
 * definition.
 */
package mellalix.it.quavovel.Dao.Types;

public enum  ColumnType
{
    /**
     * Each constant overrides toString, so printing a constant yields its SQL keyword rather than
     * its Java name.
     */
    IntegerType {
        @Override
        public String toString() { return "integer"; }
    },
    TextType {
        @Override
        public String toString() { return "text"; }
    },
    RealType {
        @Override
        public String toString() { return "real"; }
    },
    BlobType {
        @Override
        public String toString() { return "blob"; }
    }
}
