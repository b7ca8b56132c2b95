/*
 * Runs an embedded camera barcode scan on a custom layout. onCreate builds the scanner view, hands
 * it to a CaptureManager configured from the launching intent and starts decoding. Every
 * lifecycle, state-saving and permission callback is then forwarded to that manager, which must
 * exist before onResume uses it. Backing out closes the screen with result code 12.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmBarScanner extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            barcodeScannerView = initializeContent();

        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        iniciaControles();
    }

    @Override
    public void onBackPressed() {
        try {
            // 12 is the result code the caller receives when the user backs out of the scan.
            Apoio.finalizaActivity(this, 12);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }

    private void iniciaControles() {
    }

    protected DecoratedBarcodeView initializeContent() {
        // The layout must hold a DecoratedBarcodeView under this id, or the cast and the later
        // capture calls fail.
        setContentView(R.layout.frm_bar_scanner);
        return (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner_personalizado);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the camera permission answer reaches the capture manager.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets first chance at each key. Only keys it doesn't consume fall
        // through to the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
