/*
 * Lists LocaisMarchados entries with a checkbox each and keeps each entry's bMarcado flag in step
 * with its checkbox. The adapter is itself the click and check listener. A click on the ripple
 * view toggles the checkbox, and the check change writes the new state into the list item and
 * calls notifyDataSetChanged. The redraw then paints checked rows gray and the rest white.
 * Exceptions in any of these steps are logged and shown in an alert dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hanks.library.AnimateCheckBox;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.LocaisMarchados;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.RippleViewNovo;

public class AdapterMarcha extends BaseAdapter
        implements View.OnClickListener, AnimateCheckBox.OnCheckedChangeListener{

    private LayoutInflater _inflater = null;
    private Context _context = null;

    private ArrayList<LocaisMarchados> arrLocaisMarchados;

    public AdapterMarcha(Context context, ArrayList<LocaisMarchados> arrLocaisMarchados){
        this._context = context;
        this.arrLocaisMarchados = arrLocaisMarchados;

        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrLocaisMarchados.size();
    }

    @Override
    public Object getItem(int position) {
        return arrLocaisMarchados.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        try {
            if (convertView == null) {

                convertView = _inflater.inflate(R.layout.lst_marcha, null);
                holder = new ViewHolder();

                holder._layoutLinha = (LinearLayout) convertView.findViewById(R.id.rlItens);
                holder.chkItem = (AnimateCheckBox) convertView.findViewById(R.id.chkItem);
                holder.rippleView = (RippleViewNovo) convertView.findViewById(R.id.rippleView);
                holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblItemDescricao);

                // Listeners are attached once, at inflation, since the same adapter handles every
                // row and keeps no per-row listener state.
                holder._layoutLinha.setOnClickListener(this);
                holder.rippleView.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (AdapterMarcha.ViewHolder) convertView.getTag();
            }


            LocaisMarchados locaisMarchados = arrLocaisMarchados.get(position);

            holder.lblDescricao.setText(locaisMarchados.sNome);

            // The background follows the stored flag rather than the checkbox, so it is correct
            // again after each notifyDataSetChanged.
            if (locaisMarchados.bMarcado)
                holder._layoutLinha.setBackgroundColor(_context.getResources().getColor(R.color.cinza));
            else
                holder._layoutLinha.setBackgroundColor(_context.getResources().getColor(R.color.branco));


            // The listener is removed before setChecked, so restoring the state of a recycled
            // checkbox cannot reach onCheckedChanged for the row it last showed. It is then put
            // back to catch real taps.
            holder.chkItem.setOnCheckedChangeListener(null);
            holder.chkItem.setChecked(locaisMarchados.bMarcado);
            holder.chkItem.setOnCheckedChangeListener(this);
            // The position stored as tag is how onCheckedChanged finds the list item. It is
            // refreshed on each bind because the view may now show another row.
            holder.chkItem.setTag(position);

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterMarcha.class, e),
                    Apoio.getPathLogs(_context),
                    Apoio.getArqErr());
            DialogAlerta.show(_context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }

        return convertView;
    }

    @Override
    public void onCheckedChanged(View view, boolean bMarcado) {


        try {
            AnimateCheckBox chk = (AnimateCheckBox) view;
            // Reads the row index back from the tag. For a checkbox bound at position 2, checking
            // it sets item 2's bMarcado to true, and the refresh paints that row gray.
            int idxItem = Integer.parseInt(chk.getTag().toString());

            arrLocaisMarchados.get(idxItem).bMarcado = bMarcado;

            notifyDataSetChanged();

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterMarcha.class, e),
                    Apoio.getPathLogs(_context),
                    Apoio.getArqErr());
            DialogAlerta.show(_context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }

    }

    @Override
    public void onClick(View v) {

        try {
            // Only clicks on the ripple view act; clicks on the row layout reach this method and
            // do nothing. The checkbox is searched for within the clicked view and its children.
            if (v.getId() == R.id.rippleView) {
                RippleViewNovo ripple = (RippleViewNovo) v.findViewById(R.id.rippleView);
                AnimateCheckBox chk = (AnimateCheckBox) v.findViewById(R.id.chkItem);

                chk.setChecked(!chk.isChecked());
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterMarcha.class, e),
                    Apoio.getPathLogs(_context),
                    Apoio.getArqErr());
            DialogAlerta.show(_context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }

    }

    private class ViewHolder {

        LinearLayout _layoutLinha;
        TextView lblDescricao;
        AnimateCheckBox chkItem;
        RippleViewNovo rippleView;

    }
}
