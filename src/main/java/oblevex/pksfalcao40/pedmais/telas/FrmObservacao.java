/*
 * Lets the user pick and type observations for one order item. carregaDados takes the item from
 * InfoControle's product parameter, or the last sold product when that is null, loads its
 * observations into the grid adapter, and shows or hides the typed-entry area. Typed text becomes
 * a new marked observation appended to the working list. OK writes that list back to the item,
 * registers the item among the selected combo items when a combo is active, clears the parameter
 * and closes through Apoio.finalizaActivity with code 7. Voltar clears the parameter and closes
 * without writing back.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Observacao;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterObs;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmObservacao extends Activity implements View.OnClickListener
{
   private AdapterObs                   _adapterObs        = null;
   private Button                       cmdOk              = null;
   private Button                       cmdVoltar          = null;
   private ImageButton                  cmdAdicionaObs     = null;
   private GridView                     lstObs             = null;
   /**
    * Working list shown by the grid. It starts empty, so carregaDados and getUltimaOrdemEnvio
    * still work when no item was found.
    */
   private ArrayList<Observacao>        _arrObs            = null;
   private TextView                     lblDescricao       = null;
   private TextView                     lblTextoObservacao = null;
   private EditText                     txtDescricaoDigitada = null;
   private ProdutoPedido                _produtoPedido     = null;
   private LinearLayout                 lnlObservacaoDigitada = null;

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.frm_obs);
      iniciaControles();
      // Data is loaded only when the application consistency check passes; otherwise the screen
      // keeps its empty controls.
      if(Apoio.verificaConsistenciaAplicacao(this))
      {
         carregaDados();
      }
   }

   public void iniciaControles()
   {
      cmdOk                = (Button)findViewById(R.id.cmdOkObs);
      cmdVoltar            = (Button)findViewById(R.id.cmdVoltar);
      cmdAdicionaObs       = findViewById(R.id.cmdAdicionaObs);
      lblDescricao         = (TextView)findViewById(R.id.lblProdutoDesc);
      lstObs               = (GridView)findViewById(R.id.lstObs);
      txtDescricaoDigitada = findViewById(R.id.txtObsDigitada);
      lblTextoObservacao   = (TextView)findViewById(R.id.lblObsTexto);
      lnlObservacaoDigitada= findViewById(R.id.lnlObservacaoDigitada);

      cmdOk.setOnClickListener(this);
      cmdVoltar.setOnClickListener(this);
      cmdAdicionaObs.setOnClickListener(this);

      _arrObs = new ArrayList<Observacao>();

      lblTextoObservacao.setVisibility(View.VISIBLE);
   }

   public void carregaDados()
   {
      try
      {
         if (Apoio.getInfoControle().getProdutoPedidoParam() != null)
         {
            _produtoPedido = Apoio.getInfoControle().getProdutoPedidoParam();
         }
         else
         {
            _produtoPedido = Apoio.getInfoControle().getUltimoProdutoVendido();
         }

         if(_produtoPedido != null)
         {
            lblDescricao.setText(_produtoPedido.getDescricao());
            carregaListaObs();
         }

         // With the block flag on, free typing is offered only when the item has no preset
         // observations. With the flag off, the entry area is always visible.
         if (Apoio.getBloqueiaObservacaoDigitado())
         {
            if(!_arrObs.isEmpty())
            {
               lnlObservacaoDigitada.setVisibility(View.GONE);
            }
            else
            {
               lnlObservacaoDigitada.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            lnlObservacaoDigitada.setVisibility(View.VISIBLE);
         }
      }
      catch(Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(FrmObservacao.class,e),Apoio.getPathLogs(this),Apoio.getArqErr());
         DialogAlerta.show(this,Apoio.getMsgErr(e),"Atenção","OK");
      }
   }

   public void carregaListaObs() throws Exception
   {
      // Replaces the empty list from iniciaControles. The adapter is built on this same list
      // object, so later additions to _arrObs appear after notifyDataSetChanged.
      _arrObs = Observacao.clone(_produtoPedido.getObservacoes());

      if(_arrObs.isEmpty())
      {
         lblTextoObservacao.setVisibility(View.INVISIBLE);
      }

      _adapterObs = new AdapterObs(this, _arrObs);
      lstObs.setAdapter(_adapterObs);

      _adapterObs.notifyDataSetChanged();
   }

   public int getUltimaOrdemEnvio()
   {
      // Starts at 0, so negative orders are ignored and an empty list yields 1. Example: orders 2,
      // 5 and 3 give a maximum of 5 and a result of 6.
      int oe = 0;
      for (Observacao obs: _arrObs)
      {
         if(obs.getOrdemEnvio() > oe)
            oe = obs.getOrdemEnvio();
      }

      //pega a última ordem de envio + 1
      oe++;

      return oe;
   }

   public ArrayList<Observacao> observacoesOrdenadas()
   {
      // Sorts a new list, leaving _arrObs and the adapter's order unchanged.
      ArrayList<Observacao> list = new ArrayList<>();
      list.addAll(_arrObs);

      Collections.sort(list, Observacao.OrderByDescOrdemEnvio);

      return list;
   }
   
   @Override
   public void onClick(View v) 
   {
      Apoio.getInfoControle();
      
      try
      {
         InfoControle info = Apoio.getInfoControle();

         if (v == cmdOk)
         {
            _produtoPedido.setObservacoes(_arrObs);
            if (info.getCombinado())
            {
               // The map is keyed by item ID, so confirming the same item again replaces its
               // earlier entry in the combo selection.
               info.getCombinadoItensSelecionados().put(_produtoPedido.getItemID(), _produtoPedido);
            }
            info.setProdutoPedidoParam(null);
            Apoio.finalizaActivity(this,7);
         }
         else if(v == cmdVoltar)
         {
            info.setProdutoPedidoParam(null);
            // Leaves without calling setObservacoes, so the item keeps its previous observation
            // list.
            finish();
         }
         else if(v == cmdAdicionaObs)
         {
            String descObs = txtDescricaoDigitada.getText().toString().trim().toUpperCase(Locale.getDefault());

            if (!descObs.equals(""))
            {
               // Typed observations get a negative id based on the list size: with 3 existing
               // items, the id is -4 and the third argument is 4. The send order is
               // getUltimaOrdemEnvio()+1, so with a highest order of 5 it becomes 7.
               Observacao obs = new Observacao((_arrObs.size()+1)*(-1), descObs, _arrObs.size()+1);
               obs.setMarcado(true);
               obs.setOrdemEnvio(getUltimaOrdemEnvio()+1);

               _arrObs.add(obs);

               _adapterObs.notifyDataSetChanged();
            }

            // The field is cleared and the keyboard hidden even when the trimmed text was blank
            // and nothing was added.
            txtDescricaoDigitada.setText("");

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtDescricaoDigitada.getWindowToken(), 0);
         }
      }
      catch(Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(FrmObservacao.class,e),Apoio.getPathLogs(this),Apoio.getArqErr());
         DialogAlerta.show(this,Apoio.getMsgErr(e),"Atenção","OK");
      }
   }

   @Override
   public void onBackPressed()
   {
      // Only finishes; unlike cmdVoltar, it does not clear the product parameter in InfoControle.
      finish();
   }
}
