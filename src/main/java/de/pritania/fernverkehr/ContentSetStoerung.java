/*
 * Holds one record of an integer id and five strings. Matching getters and setters copy values in
 * and out without any checks.
 */
package de.pritania.fernverkehr;

public class ContentSetStoerung  {

    /**
     * Fields are package-private, so code in the same package can also read and write them
     * directly.
     */
    int KEY_ID;
    String STOERUNG;
    String ABHILFE;
    String BESONDERHEITEN;
    String QUELLE;
    String UPDATE;

    /**
     * Leaves KEY_ID at 0 and every string null until the setters are called.
     */
    public ContentSetStoerung(){   }
    /**
     * Assigns in parameter order. Swapping two string arguments still compiles but stores them
     * under the wrong fields.
     */
    public ContentSetStoerung(int id,
                              String stoerung,
                              String abhilfe,
                              String besonderheiten,
                              String quelle,
                              String update){
        KEY_ID=id;
        STOERUNG=stoerung;
        ABHILFE=abhilfe;
        BESONDERHEITEN=besonderheiten;
        QUELLE=quelle;
        UPDATE=update;
    }

    public int getKEY_ID() {
        return KEY_ID;
    }

    public void setKEY_ID(int KEY_ID) {
        this.KEY_ID = KEY_ID;
    }

    public String getSTOERUNG() {
        return STOERUNG;
    }

    public void setSTOERUNG(String STOERUNG) {
        this.STOERUNG = STOERUNG;
    }

    public String getABHILFE() {
        return ABHILFE;
    }

    public void setABHILFE(String ABHILFE) {
        this.ABHILFE = ABHILFE;
    }

    public String getBESONDERHEITEN() {
        return BESONDERHEITEN;
    }

    public void setBESONDERHEITEN(String BESONDERHEITEN) {
        this.BESONDERHEITEN = BESONDERHEITEN;
    }

    public String getQUELLE() {
        return QUELLE;
    }

    public void setQUELLE(String QUELLE) {
        this.QUELLE = QUELLE;
    }

    public String getUPDATE() {
        return UPDATE;
    }

    public void setUPDATE(String UPDATE) {
        this.UPDATE = UPDATE;
    }

}
