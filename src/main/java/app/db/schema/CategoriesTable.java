/*
 * Describes the categorie table as an ordered list of Column objects and turns it, through the
 * TableSchema helpers, into CREATE TABLE SQL, DROP TABLE SQL and an array of column names. The
 * list is rebuilt on each call. Its order fixes both the column order in the SQL and the index of
 * each name in the array.
 */
package app.db.schema;

import java.util.ArrayList;

import mellalix.it.quavovel.Dao.Types.Column;
import mellalix.it.quavovel.Dao.Types.ColumnType;
import mellalix.it.quavovel.Dao.Types.Constraint;

public abstract class CategoriesTable extends TableSchema {

    /**
     * Returned as a raw ArrayList to match the parameter type of the TableSchema helpers.
     */
    private static ArrayList categoryColumns() {
        ArrayList<Column> columns = new ArrayList<>();
        // _id is the autoincrementing primary key; the six columns after it all carry
        // Constraint.NotNull.
        columns.add(
                new Column(
                        "_id",
                        ColumnType.IntegerType,
                        Constraint.PrimaryKeyAutoincrement
                )
        );

        columns.add(
                new Column(
                        "id_cat",
                        ColumnType.IntegerType,
                        Constraint.NotNull
                )
        );

        columns.add(
                new Column(
                        "user_id",
                        ColumnType.TextType,
                        Constraint.NotNull
                )
        );

        columns.add(
                new Column(
                        "descrizione",
                        ColumnType.IntegerType,
                        Constraint.NotNull
                )
        );

        columns.add(
                new Column(
                        "abbreviazione",
                        ColumnType.IntegerType,
                        Constraint.NotNull
                )
        );

        columns.add(
                new Column(
                        "colore",
                        ColumnType.IntegerType,
                        Constraint.NotNull
                )
        );

        columns.add(
                new Column(
                        "num_quavovel",
                        ColumnType.IntegerType,
                        Constraint.NotNull
                )
        );

        return columns;
    }

    /**
     * Seven names, in declaration order, starting with _id.
     */
    public static String[] columnNames() {
        return toColumnNames(categoryColumns());
    }

    public static String createTableSql() {
        return buildCreateTable(
                "categorie",
                categoryColumns()
        );
    }

    /**
     * IF EXISTS lets the statement succeed when the table does not exist.
     */
    public static String dropTableSql() {
        return buildDropTable(
                "categorie"
        );
    }
}
