/*
 * Reformats an EditText as a currency amount on every change, treating the typed digits as cents
 * and capping them at six.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;

public class DinheiroTextWatcher implements TextWatcher
{
    private Context context;
    private EditText txtEditText;
    /**
     * Set just before the watcher writes the formatted text. The onTextChanged call that this
     * write triggers then returns at once instead of formatting again.
     */
    private boolean bAlterar;
    private String sTextoAposLimite = "";

    public DinheiroTextWatcher(EditText txtEditText, Context context)
    {
        this.txtEditText = txtEditText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
        try
        {
            if (bAlterar)
            {
                bAlterar = false;
                return;
            }
            String sText = sequence.toString()
                    .replace("R$", "")
                    .replace(",", "")
                    .replace(".", "");

            // An emptied field counts as zero.
            if (sText.length() == 0)
                sText = "0";

            // Past six digits, the previous digits are written back. That write re-enters this
            // method with the flag clear, so they get formatted again.
            if (sText.length() > 6)
            {
                txtEditText.setText(sTextoAposLimite);
                return;
            }
            else
                sTextoAposLimite = sText;

            // Dividing by 100 makes the digits cents: "1234" becomes 12.34 before the currency
            // prefix is added and spaces are removed.
            double total = Double.parseDouble(sText.replaceAll("\\s+", ""));
            bAlterar = true;

            txtEditText.setText(Apoio.formataNumeroComMoedaV2(total / 100, "R$".replaceAll("\\s+", ""), 2).replaceAll("\\s+", ""));
            txtEditText.setSelection(txtEditText.getText().length());
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(context, null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), "Atenção");
        }
    }
}
