/*
 * Models one selectable note for an order item: id, current and original text, a marked flag, a
 * line value and a send order. Unmarking resets the send order to 0, while marking leaves it as it
 * was. The static clone builds a list of fresh copies, and the two comparators sort notes by send
 * order.
 */
package oblevex.conectorc8;

import java.util.ArrayList;
import java.util.Comparator;

public class Observacao
{
    private int _iObsId;
    private String _sDescricao;
    private String _sDescricaoOriginal;
    private boolean _bMarcado = false;
    private int _iLinha;
    private int _iOrdemEnvio = 0;

    /**
     * Current and original text both start as sDescricao; setNmDescricao later changes only the
     * current one.
     */
    public Observacao(int iObsId, String sDescricao, int iLinha)
    {
        _iObsId = iObsId;
        _sDescricao = sDescricao;
        _sDescricaoOriginal = sDescricao;
        _iLinha = iLinha;
    }

    public int getLinha() { return _iLinha; }
    public void setLinha(int iLinha) { _iLinha = iLinha; }

    public String getNmDescricao() { return _sDescricao; }

    public void setNmDescricao(String sNmDescricao) {_sDescricao = sNmDescricao;}

    public String getNmDescricaoOriginal() {return _sDescricaoOriginal;}

    public void setNmDescricaoOriginal(String nmDescricaoOriginal) {_sDescricaoOriginal = nmDescricaoOriginal;}

    public boolean isMarcado() { return _bMarcado; }

    public void setMarcado(boolean bMarcado)
    {
        if (!bMarcado)
        {
            _iOrdemEnvio = 0;
        }

        _bMarcado = bMarcado;
    }

    public void setObsId(int iObsId) { _iObsId = iObsId; }

    public int getObsId() { return _iObsId; }

    public void setOrdemEnvio(int iOrdemEnvio) { _iOrdemEnvio = iOrdemEnvio; }

    public int getOrdemEnvio() { return _iOrdemEnvio; }

    /**
     * Each copy receives the source's current text as both its current and original text, because
     * the constructor fills both from one value. Changing a copy's flags or order does not touch
     * the source objects.
     */
    public static ArrayList<Observacao> clone(ArrayList<Observacao> alobservacao) throws Exception
    {
        ArrayList<Observacao> alNova = new ArrayList<>();
        Observacao obs;

        for (Observacao observacao : alobservacao)
        {
            obs = new Observacao(observacao.getObsId(), observacao.getNmDescricao(), observacao.getLinha());
            // The marked state is copied before the send order, because setMarcado(false) zeroes
            // the order and would otherwise erase the copied value.
            obs.setMarcado(observacao.isMarcado());
            obs.setOrdemEnvio(observacao.getOrdemEnvio());
            alNova.add(obs);
        }
        return  alNova;
    }

    /**
     * Subtracts send orders: for orders 1 and 3 it returns -2, so 1 sorts first.
     */
    public static Comparator<Observacao> OrderByAscOrdemEnvio = new Comparator<Observacao>()
    {
        @Override
        public int compare(Observacao observacao1, Observacao observacao2)
        {
            return observacao1.getOrdemEnvio() - observacao2.getOrdemEnvio();
        }
    };

    /**
     * Reverses the ascending rule: for orders 1 and 3 it returns 2, so 3 sorts first.
     */
    public static Comparator<Observacao> OrderByDescOrdemEnvio = new Comparator<Observacao>() {
        @Override
        public int compare(Observacao obs1, Observacao obs2) {
            int ascOrdem = obs1.getOrdemEnvio();
            return obs2.getOrdemEnvio() - ascOrdem;
        }
    };
}
