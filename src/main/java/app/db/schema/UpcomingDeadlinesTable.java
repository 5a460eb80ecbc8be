/*
 * Describes the quavovel_imminenti table as nineteen ordered Column objects and, through
 * TableSchema, yields its CREATE TABLE and DROP TABLE SQL and its column names. The list is
 * rebuilt on every call, so createTableSql and columnNames agree on order: index 0 is _id and
 * index 18 is extra.
 */
package app.db.schema;

import java.util.ArrayList;

import mellalix.it.quavovel.Dao.Types.Column;
import mellalix.it.quavovel.Dao.Types.ColumnType;
import mellalix.it.quavovel.Dao.Types.Constraint;

public abstract class UpcomingDeadlinesTable extends TableSchema {

    /**
     * Order matters: a name's position in columnNames() equals its position in the CREATE TABLE
     * statement, so inserting a column shifts every later index.
     */
    private static ArrayList scadenzaColumns() {
        ArrayList<Column> columns = new ArrayList<>();
        // The only primary key, marked autoincrement.
        columns.add(new Column(
                "_id",
                ColumnType.IntegerType,
                Constraint.PrimaryKeyAutoincrement
        ));
        // This column and the nine after it, up to and including user_id, carry
        // Constraint.NotNull.
        columns.add(new Column(
                "id_sca",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "nome_sca",
                ColumnType.TextType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "giorno_sca",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "mese_sca",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "periodo_sca",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "avvisa_sca",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "avvisare",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "avvisato",
                ColumnType.TextType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "data_prima_sca",
                ColumnType.TextType,
                Constraint.NotNull
        ));
        columns.add(new Column(
                "user_id",
                ColumnType.IntegerType,
                Constraint.NotNull
        ));
        // From device on, all eight remaining columns use Constraint.Null.
        columns.add(new Column(
                "device",
                ColumnType.TextType,
                Constraint.Null
        ));
        columns.add(new Column(
                "note",
                ColumnType.TextType,
                Constraint.Null
        ));
        columns.add(new Column(
                "next_usa_avvisato",
                ColumnType.IntegerType,
                Constraint.Null
        ));
        columns.add(new Column(
                "data_ultima_sca",
                ColumnType.TextType,
                Constraint.Null
        ));
        columns.add(new Column(
                "orario_notifica_sca",
                ColumnType.TextType,
                Constraint.Null
        ));
        columns.add(new Column(
                "giorni_restanti",
                ColumnType.IntegerType,
                Constraint.Null
        ));
        columns.add(new Column(
                "categoria_id",
                ColumnType.IntegerType,
                Constraint.Null
        ));
        columns.add(new Column(
                "extra",
                ColumnType.TextType,
                Constraint.Null
        ));

        return columns;
    }

    /**
     * Built by the same helper as in CategoriesTable, with a different table name and columns.
     */
    public static String createTableSql() {
        return buildCreateTable(
                "quavovel_imminenti",
                scadenzaColumns()
        );
    }

    public static String dropTableSql() {
        return buildDropTable(
                "quavovel_imminenti"
        );
    }

    /**
     * Nineteen names, in the order of scadenzaColumns().
     */
    public static String[] columnNames() {
        return toColumnNames(scadenzaColumns());
    }
}
