/*
 * Plain data holder for one Baureihe entry, with one field for each data column that
 * BaureihenContent stores. The no-argument constructor plus setters is how the database reader
 * fills it, and the full constructor is how the seed rows are built.
 */
package de.pritania.baureihen.br_neu;

public class Baureihe {
    private String name;
    private String table;
    private String datenbank;
    /**
     * Stored in the brbutton column and copied through unchanged.
     */
    private int buttonzahl;
    /**
     * Holds 1 for shown and 0 for hidden, as the selection toggle and getVisibleBaureihen read it.
     */
    private int visible;

    public Baureihe() {
    }

    public Baureihe(String name, String table, String datenbank, int buttonzahl, int visible) {
        this.name = name;
        this.table = table;
        this.datenbank = datenbank;
        this.buttonzahl = buttonzahl;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatenbank() {
        return datenbank;
    }

    public void setDatenbank(String datenbank) {
        this.datenbank = datenbank;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setButtonzahl(int buttonzahl) {
        this.buttonzahl = buttonzahl;
    }

    public int getButtonzahl() {
        return buttonzahl;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
