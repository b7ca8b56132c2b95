/*
 * Shows a list of consolidated payments in a RecyclerView. onCreateView inflates the layout and
 * hands it to the inherited iniciaFluxoDados. carregaDados starts
 * TaskCarregaPagamentosConsolidados with this fragment, and the list arrives later in
 * onReceiveData, which builds the adapter. Errors during creation are logged and shown in an
 * alert, and the view is still returned, null if inflation failed.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPagamentosConsolidados;
import oblevex.pksfalcao40.pedmais.base.OblevexFragment;
import oblevex.pksfalcao40.pedmais.tasks.TaskCarregaPagamentosConsolidados;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrgPagamentoConsolidado extends OblevexFragment
{
    private RecyclerView rcvListaPagamentos                       = null;
    private AdapterPagamentosConsolidados adapterPagamentos     = null;

    public FrgPagamentoConsolidado(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        try
        {
            view = inflater.inflate(R.layout.frg_pagamento_consolidado, container, false);
            iniciaFluxoDados(view);
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(this.getActivity(), Apoio.getMsgErr(this.getClass(), e),
                    this.getActivity().getString(R.string.atencao), this.getActivity().getString(R.string.ok));
        }
        return view;
    }

    @Override
    public void iniciaControles(View v) throws Exception
    {
        this.rcvListaPagamentos = (RecyclerView) v.findViewById(R.id.rcvListaPagamentos);
    }

    @Override
    public void carregaDados(View v) throws Exception {
        // Loading is asynchronous, so the RecyclerView stays empty until onReceiveData receives
        // the task's result.
        new TaskCarregaPagamentosConsolidados(this, this.getContext()).execute();
    }

    @Override
    public void onReceiveData(Class taskClass, int requestCode, boolean completed, Object... objects)throws Exception
    {
        // Deliveries from other task classes are ignored. The completed flag is not checked, so
        // every delivery from this task must carry an ArrayList as its first object.
        if(taskClass == TaskCarregaPagamentosConsolidados.class)
        {
            ArrayList dados = (ArrayList) objects[0];
            // A new adapter and layout manager are set on each delivery, replacing whatever list
            // was shown before.
            adapterPagamentos = new AdapterPagamentosConsolidados(this.getContext(), dados);

            rcvListaPagamentos.setLayoutManager(new LinearLayoutManager(this.getContext(),
                    RecyclerView.VERTICAL, false));
            rcvListaPagamentos.setAdapter(adapterPagamentos);
            adapterPagamentos.notifyDataSetChanged();
        }
    }
}
