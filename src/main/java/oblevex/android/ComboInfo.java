/*
 * Pairs a display text with a stored code for a Spinner. An ArrayAdapter shows each item by
 * toString, so the list shows descricao while getCodigo gives the value to save.
 */
package oblevex.android;

/**
 * Item of a Spinner: the text shown and the code that is stored.
 */
public class ComboInfo {
    private final String descricao;
    private final String codigo;

    public ComboInfo(String descricao, String codigo) {
        this.descricao = descricao;
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
