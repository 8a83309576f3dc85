/*
 * Record of one Employee.bin entry, holding three UTF strings, filled by EmployeeTable.load.
 */
package app.data;

public final class Employee {
    public byte kind;
    public String name;
    public byte level;
    public short hirePrice;
    public String title;
    public short wage;
    public String description;
}
