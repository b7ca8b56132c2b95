/*
 * Lists Material entries that act as the classes of a combo. Each row shows the class name, its
 * "minimum / maximum" quantity and the current count as "Qtde: n". The row background is colored
 * from where the count falls against those limits. Rows are reused through a ViewHolder kept in
 * the view tag. Any exception is written to the log and shown in a dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Material;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterComboClasses extends BaseAdapter{

    private Context 				    _context;
    private ArrayList<Material>         _arrComboClasses;
    private LayoutInflater 			    _inflater = null;

    public AdapterComboClasses(Context context, ArrayList<Material> arrComboClasses){
        this._context = context;
        _arrComboClasses = arrComboClasses;
        _inflater = (LayoutInflater)_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arrComboClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrComboClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            Material produto;
            // The layout and its four child views are looked up once, when no recycled view is
            // supplied.
            if(convertView == null){
                convertView = _inflater.inflate(R.layout.lst_classe_combo, null);
                holder = new ViewHolder();
                holder.lblNomeProduto = (TextView) convertView.findViewById(R.id.lstClasseComboLblNome);
                holder.lblPrecoProcuto = (TextView) convertView.findViewById(R.id.lstClasseComboLblMinMax);
                holder.lblQuantidadeClasse = (TextView) convertView.findViewById(R.id.lstClasseComboLblQuantidade);
                holder._layoutCor = (RelativeLayout) convertView.findViewById(R.id.lstClasseComboRlCor);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            produto = _arrComboClasses.get(position);

            int nrQuantidadeMinima = produto.getNrQuantidadeMinima();
            int nrQuantidadeMaxima = produto.getNrQuantidadeMaxima();

            // For example, a minimum of 1 and a maximum of 3 shows "1 / 3". This label reuses the
            // field named for a price.
            holder.lblPrecoProcuto.setText(nrQuantidadeMinima + " / " + nrQuantidadeMaxima);
            holder.lblNomeProduto.setText(produto.getDescNome());
            // With a current count of 2 the label reads "Qtde: 2".
            holder.lblQuantidadeClasse.setText("Qtde: "+String.valueOf(produto.getQuantidadeClasseCombo()));

            // With minimum 1 and maximum 3, a count of 1 or 2 turns green and 3 turns gray. A
            // count of 0, or any count above 3, matches neither branch, so no color is set in this
            // call.
            if(produto.getQuantidadeClasseCombo() >= produto.getNrQuantidadeMinima() &&
               produto.getQuantidadeClasseCombo() < produto.getNrQuantidadeMaxima()){
                holder._layoutCor.setBackgroundColor(_context.getResources().getColor(R.color.VerdeNCR));
            }else if(produto.getQuantidadeClasseCombo() == produto.getNrQuantidadeMaxima()){
                holder._layoutCor.setBackgroundColor(_context.getResources().getColor(R.color.CinzaNCR));
            }

        } catch (Exception e) {
            // Failures while binding are logged with their origin and then shown to the user in a
            // dialog.
            LogTrace.escreve(Oblevex.localErro(AdapterComboClasses.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }


    static class ViewHolder {
        TextView lblNomeProduto;
        TextView lblPrecoProcuto;
        TextView lblQuantidadeClasse;
        RelativeLayout _layoutCor;
    }
}
