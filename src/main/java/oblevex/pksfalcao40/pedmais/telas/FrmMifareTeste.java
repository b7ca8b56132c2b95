/*
 * Screen for testing NFC card reading. When the user taps the start area, the default NfcAdapter
 * is put into reader mode with this activity as the callback. Each discovered tag is handed to the
 * UI thread, where text records from its cached NDEF message replace the message label. The base
 * class hooks split setup: iniciaControles binds views and listeners, and carregaDados starts the
 * card animation and fetches the adapter. Reader mode is switched off in onPause and onDestroy,
 * and every failure is logged to file and shown in a warning dialog.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Arrays;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmMifareTeste extends OblevexActivity implements View.OnClickListener, NfcAdapter.ReaderCallback
{
   private Toolbar                      toolbar            = null;
   private TextView                     lblUsuario         = null;
   private TextView                     lblComanda         = null;
   private TextView                     lblMensagem        = null;
   private LottieAnimationView          lottieView         = null;
   private LinearLayout                 lnlIniciarTeste    = null;
   private NfcAdapter                   nfcAdapter         = null;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // The layout is inflated before the base onCreate runs, so any view lookup made while the
      // base class creates the screen already finds these views.
      setContentView(R.layout.frm_mifare_teste);
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onReceiveData(Class classTask, int tpMensagem, boolean bErro, Object... params) { }

   @Override
   public void iniciaControles() throws Exception
   {
      toolbar        = findViewById(R.id.toolbar);
      lblUsuario     = findViewById(R.id.lblUsuario);
      lblComanda     = findViewById(R.id.lblComanda);
      lottieView     = findViewById(R.id.lottieView);
      lnlIniciarTeste= findViewById(R.id.lnlIniciarTeste);
      lblMensagem    = findViewById(R.id.lblMensagem);

      lnlIniciarTeste.setOnClickListener(this);

      Apoio.carregaToolbarVoltar(toolbar,this);
      setSupportActionBar(toolbar);
      Apoio.defineRodape(lblComanda,lblUsuario);
   }

   @Override
   public void carregaDados() throws Exception
   {
      lottieView.setAnimation(R.raw.cartaonfc);
      lottieView.loop(true);
      lottieView.playAnimation();

      // getDefaultAdapter returns null when the device has no NFC, which onClick, onPause and
      // onDestroy each check before using it.
      nfcAdapter = NfcAdapter.getDefaultAdapter(this);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      try
      {
         if(nfcAdapter != null)
         {
            nfcAdapter.disableReaderMode(this);
         }
      }
      catch (Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(getClass(),e),Apoio.getPathLogsSDCard(this),Apoio.getArqErr());
         AlertaPadrao alerta = new AlertaPadrao(this,null);
         alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(),e),getString(R.string.atencao));
      }
   }

   @Override
   public void onClick(View v)
   {
      try
      {
         if (v == lnlIniciarTeste)
         {
            if(nfcAdapter != null)
            {
               // Polls for NFC-A, B, F, V and barcode tags. While reader mode is on, discovered
               // tags go to onTagDiscovered instead of being dispatched as intents. The null
               // extras keep the platform's default reader options.
               nfcAdapter.enableReaderMode(this,this,
                     NfcAdapter.FLAG_READER_NFC_A|
                     NfcAdapter.FLAG_READER_NFC_B|
                     NfcAdapter.FLAG_READER_NFC_F|
                     NfcAdapter.FLAG_READER_NFC_V|
                     NfcAdapter.FLAG_READER_NFC_BARCODE,
                     null);
               lblMensagem.setText("Aproxime o cartão.");
            }
            else
            {
               lblMensagem.setText("Leitura de NFC não disponível.");
            }
         }
      }
      catch (Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(getClass(),e),Apoio.getPathLogsSDCard(this),Apoio.getArqErr());
         AlertaPadrao alerta = new AlertaPadrao(this,null);
         alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(),e),getString(R.string.atencao));
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      try
      {
         if (item.getItemId() == android.R.id.home)
         {
            finish();
         }
      }
      catch (Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(getClass(),e),Apoio.getPathLogsSDCard(this),Apoio.getArqErr());
         AlertaPadrao alerta = new AlertaPadrao(this,null);
         alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(),e),getString(R.string.atencao));
      }
      // Returns true for every item, so no selection reaches the default handling; only the
      // toolbar home arrow actually closes the screen.
      return true;
   }

   @Override
   public void onTagDiscovered(final Tag tag) 
   {
      // Reader mode calls this on the NFC reader thread, so the views are changed on the UI thread.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            leTag(tag);
         }
      });
   }

   private void leTag(Tag tag)
   {
      try
      { 
         // Ndef.get returns null when the tag does not expose NDEF. getCachedNdefMessage below is
         // null when no NDEF message was read at discovery, such as on an empty tag. Both cases
         // show the same text.
         Ndef ndef = Ndef.get(tag);
         if (ndef == null)
         {
            lblMensagem.setText("Não compatível");
            return;
         }
         
         NdefMessage ndefMessage = ndef.getCachedNdefMessage();
         if (ndefMessage == null)
         {
            lblMensagem.setText("Não compatível");
            return;
         }
         
         NdefRecord[] records = ndefMessage.getRecords();
         // Each text record overwrites the label, so with several records the last one stays
         // shown. Other record types are skipped, and a message with no text record leaves the
         // previous label in place.
         for (NdefRecord ndefRecord : records) 
         {
            if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) 
            {
               // Registro de texto NDEF: bit 7 do status indica a codificação, bits 0-5 o tamanho do código de idioma
               byte[] payload = ndefRecord.getPayload();
               String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
               int languageCodeLength = payload[0] & 0077;
               // The text starts after the status byte and the language code. Example: payload
               // 0x02 'e' 'n' 'O' 'i' has status 0x02, so it is UTF-8 with a 2-byte code; the text
               // is read from offset 3 with length 5 - 2 - 1 = 2, giving "Oi". An empty payload
               // throws at payload[0] and ends in the catch block.
               String texto = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
               lblMensagem.setText(texto);
            }
         }
      }
      catch (Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(getClass(),e),Apoio.getPathLogsSDCard(this),Apoio.getArqErr());
         AlertaPadrao alerta = new AlertaPadrao(this,null);
         alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(),e),getString(R.string.atencao));
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      try
      {
         if(nfcAdapter != null)
         {
            // Reader mode only runs while the screen is in front. Nothing here turns it back on at
            // resume, so after returning the user must tap the start area again.
            nfcAdapter.disableReaderMode(this);
         }
      }
      catch (Exception e)
      {
         LogTrace.escreve(Oblevex.localErro(getClass(),e),Apoio.getPathLogsSDCard(this),Apoio.getArqErr());
         AlertaPadrao alerta = new AlertaPadrao(this,null);
         alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(),e),getString(R.string.atencao));
      }
   }
}
