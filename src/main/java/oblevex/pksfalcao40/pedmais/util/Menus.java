package oblevex.pksfalcao40.pedmais.util;

import java.util.ArrayList;

import oblevex.pksfalcao40.pedmais.R;

/**
 * Item de menu
 * 
 */
public class Menus {

    private String _sTitulo = "";
    private int _iNumero = 0;
    /**
     * Holds a drawable resource id such as R.drawable.mesa. 0 means none was set.
     */
    private int _iImageResource = 0;  //Identificador do recurso (o "id" mesmo)

    /**
     * Construtor "Default" (vazio)
     */
    public Menus() {
    }

    /**
     * Construtor "Best Friend"
     * 
     * @param pTitulo Titulo
     */
    public Menus(String pTitulo) {
        // The title is passed to setTitulo as given, so null is stored as null, not "".
        this.setTitulo(pTitulo);
    }

    /**
     * Constructor "Best Friend" com campos numero e ImageResource
     * 
     * @param pTitulo
     * @param iNumero
     * @param iImageResource
     */
    public Menus(String pTitulo, int iNumero, int iImageResource) {
        this.setTitulo(pTitulo);
        this.setNumero(iNumero);
        this.setImageResource(iImageResource);
    }

    //<editor-fold defaultstate="collapsed" desc="METODOS - Getters / Setters">
    public String getTitulo() {
        return _sTitulo;
    }

    public void setTitulo(String sTitulo) {
        this._sTitulo = sTitulo;
    }

    public int getNumero() {
        return _iNumero;
    }

    public void setNumero(int iNumero) {
        this._iNumero = iNumero;
    }

    public int getImageResource() {
        return _iImageResource;
    }

    public void setImageResource(int iImageResource) {
        this._iImageResource = iImageResource;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="METODOS">
    /**
     * Gera a lista de itens do menu.
     *
     * @return Lista com os itens do menu.
     */
    public static ArrayList<Menus> gerarDemo() {
        // Menu numbers are not consecutive: 2, 4 to 8, and 10. Code acting on a choice should
        // match on getNumero, not on the item's position in this list.
        ArrayList<Menus> lstArelMenus = new ArrayList<Menus>();

        lstArelMenus.add(new Menus("MESA", 2, R.drawable.mesa));
        lstArelMenus.add(new Menus("COMBO", 4, R.drawable.combo));
        lstArelMenus.add(new Menus("PRÉ-CONTA", 5, R.drawable.preconta));
        lstArelMenus.add(new Menus("CANCELAR", 6, R.drawable.fechar));
        lstArelMenus.add(new Menus("TRANSFERÊNCIA", 7, R.drawable.transferencia));
        lstArelMenus.add(new Menus("PERFIL DE IMPRESSÃO", 8, R.drawable.perfilimpressao));
        lstArelMenus.add(new Menus("NOVO LOGIN", 10, R.drawable.logout));

        return lstArelMenus;
    }

    //</editor-fold>
}
