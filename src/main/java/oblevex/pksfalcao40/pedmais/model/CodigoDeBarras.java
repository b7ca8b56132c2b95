/*
 * Pairs an integer id with a barcode text, starting as zero and empty.
 */
package oblevex.pksfalcao40.pedmais.model;

public class CodigoDeBarras {
    public int iNrId = 0;
    public String sDsCodigoBarras = "";
}
