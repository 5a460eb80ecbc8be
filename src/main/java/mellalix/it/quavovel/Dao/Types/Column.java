/*
 * Builds the SQL fragment that defines one table column from a name, a column type and a
 * constraint.
 */
package mellalix.it.quavovel.Dao.Types;

public class Column
{
    public String name;
    public ColumnType type;
    public Constraint constraint;

    public Column(String name, ColumnType type, Constraint constr)
    {
        this.name = name;
        this.type = type;
        this.constraint = constr;
    }

    public String toSqlDefinition()
    {
        // Joins the three parts with single spaces, e.g. "id integer primary key autoincrement";
        // constraint must be non-null.
        return name + " " + type.toString() + " " + constraint.toString();
    }
}
