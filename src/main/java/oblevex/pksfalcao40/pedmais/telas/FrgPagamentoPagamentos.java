/*
 * Lists the card payments recorded for the current ticket, read from the local SQLite database.
 * carregaDadosLista queries DAPagamento with the command type from Apoio and the ticket number in
 * InfoControle. It copies each row into a Pagamentos object and replaces the RecyclerView's
 * adapter with the result. The list is rebuilt from the database on carregaDados, on every
 * onResume and after any task reports back through onReceiveData. Exceptions from the query reach
 * the caller, but the database connection is closed in every case.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DaoTable;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.DAPagamento;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPagamentos;
import oblevex.pksfalcao40.pedmais.base.OblevexFragment;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrgPagamentoPagamentos extends OblevexFragment
{
    private RecyclerView rcvListaCartoes        = null;
    private AdapterPagamentos adapterPagamentos = null;

    /**
     * Factory used in place of the constructor; it passes no arguments.
     */
    public static FrgPagamentoPagamentos novaInstancia()
    {
        return(new FrgPagamentoPagamentos());
    }

    public FrgPagamentoPagamentos()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        try
        {
            view = inflater.inflate(R.layout.frg_pagamento_pagamentos, container, false);
            iniciaFluxoDados(view);
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(this.getActivity(), Apoio.getMsgErr(this.getClass(), e),
                    this.getActivity().getString(R.string.atencao),
                    this.getActivity().getString(R.string.ok));
        }
        return view;
    }

    @Override
    public void onReceiveData(Class taskClass, int requestCode, boolean completed, Object... objects)
            throws Exception
    {
        // Reloads after any task's report, whatever its class or completion flag, because the
        // database is the only source of the list.
        super.onReceiveData(taskClass, requestCode, completed, objects);
        carregaDadosLista();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Refreshes on each return to the screen, so payments recorded while another screen
            // was in front are shown; failures are logged and shown in an alert instead of being
            // thrown.
            carregaDadosLista();
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(this.getActivity(), Apoio.getMsgErr(this.getClass(), e),
                    this.getActivity().getString(R.string.atencao),
                    this.getActivity().getString(R.string.ok));
        }
    }

    @Override
    public void iniciaControles(View v) throws Exception
    {
        this.rcvListaCartoes = (RecyclerView) v.findViewById(R.id.rcvListaCartoes);
    }

    @Override
    public void carregaDados(View v) throws Exception {
        carregaDadosLista();
    }

    public void carregaDadosLista() throws Exception
    {
        try
        {
            InfoControle controle = Apoio.getInfoControle();
            SQLiteDatabase dbConn = Apoio.getDbConn(getContext());

            ArrayList<Pagamentos> dados = new ArrayList<>();
            // Rows are filtered by command type and ticket number, and each row maps DS_CARTAO,
            // NR_STATUS_PAGAMENTO, NR_VALOR and DS_DATA onto the Pagamentos fields.
            DaoTable select = new DAPagamento().retornaPagamentos(dbConn,
                            Apoio.getTipoComanda(),
                            controle.getNumeroTicket());
            while (!select.isEoF())
            {
                Pagamentos pagamento = new Pagamentos();
                pagamento.sNumeroCartao = select.getString("DS_CARTAO");
                pagamento.iStatusPagamento = select.getInt("NR_STATUS_PAGAMENTO");
                pagamento.dValor = select.getDouble("NR_VALOR");
                pagamento.sData = select.getString("DS_DATA");
                dados.add(pagamento);
            }
            DaoTable.dispose(select);
            adapterPagamentos = new AdapterPagamentos(this.getContext(), dados);

            rcvListaCartoes.setLayoutManager(new LinearLayoutManager(this.getContext(),
                    RecyclerView.VERTICAL, false));
            rcvListaCartoes.setAdapter(adapterPagamentos);
            adapterPagamentos.notifyDataSetChanged();
        }
        finally
        {
            // Runs even when the query or the adapter setup throws, so the connection from
            // Apoio.getDbConn is closed before the exception propagates.
            Apoio.closeDb();
        }
    }
}
