/*
 * Shows a print-test screen as an Android activity: onCreate loads the frm_teste_impressao layout,
 * then runs control setup. The class implements the click-listener interface, while
 * iniciaControles and onClick have empty bodies.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmTesteImpressao extends Activity implements View.OnClickListener {
    private Button cmdTestar = null;
    private Button cmdReiniciar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout loading and control setup run inside the try, so a failure is written to the
        // error log and shown in an alert dialog instead of escaping onCreate.
        try {
            setContentView(R.layout.frm_teste_impressao);
            iniciaControles();

        }
        catch(Exception  ex) {
            LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, ex), Apoio.getPathLogs(this), Apoio.getArqErr()) ;
            DialogAlerta.show(this, Apoio.getMsgErr(ex), "Atenção", "OK");
        }

    }

    private void iniciaControles() {

    }


    @Override
    public void onClick(View v) {

    }
}
