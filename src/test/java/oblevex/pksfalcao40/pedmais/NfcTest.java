/*
 * Robolectric tests of FrmMifareLeitura, which reads a ficha number from an NFC card. leitor turns
 * on the fake NFC hardware and feature, logs in, and starts reading. cartao builds a Tag that
 * carries NfcA and NDEF data, with or without a message. aproxima dispatches that tag through
 * ShadowNfcAdapter from a worker thread, then drains the main looper so the screen's UI updates
 * run. The tests then check lblMensagem and either go on to the menu or follow the refusal and
 * error paths.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmMifareLeitura;

/** Reading the card on FrmMifareLeitura; Robolectric's NFC adapter stands in for the reader (card 41). */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    /** A card as the reader finds it: NfcA, and NDEF with the message it holds when there is one. */
    private static Tag cartao(NdefRecord registro) {
        // Extras read by the Ndef technology; a null message stands for a card that supports NDEF
        // but holds no message.
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, registro == null ? null : new NdefMessage(registro));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 716);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Bundle nfca = new Bundle();
        nfca.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfca.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0});
        // createMockTag is a hidden static factory on Tag, reached by reflection; the two int
        // entries pair by position with the two bundles, nfca first and then ndef.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{4, 1, 2, 3, 4, 5, 6}),
                ClassParameter.from(int[].class, new int[]{1, 6}),
                ClassParameter.from(Bundle[].class, new Bundle[]{nfca, ndef}),
                ClassParameter.from(long.class, 0L));
    }

    private static FrmMifareLeitura leitor() throws Exception {
        // Both the shadow's hardware flag and the FEATURE_NFC system feature are set before the
        // screen opens.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Shadows.shadowOf(Ambiente.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        FrmMainActivity login = Ambiente.logado("4", "1234");
        FrmMifareLeitura m = Ambiente.abre(new Intent(login, FrmMifareLeitura.class));
        // Tapping "Iniciar leitura" starts reading; the screen then asks for the card.
        Ambiente.toca(m.getWindow().getDecorView(), "Iniciar leitura");
        return m;
    }

    /** The reader hands the card over on its own thread, as reader mode does, not on the UI thread. */
    private static void aproxima(FrmMifareLeitura m, Tag tag) throws InterruptedException {
        Thread leitor = new Thread(() -> Shadows.shadowOf(NfcAdapter.getDefaultAdapter(m)).dispatchTagDiscovered(tag));
        leitor.start();
        // join waits until the dispatch has finished; idling the main looper then runs anything it
        // posted to the UI thread, so the label is set before the caller reads it.
        leitor.join();
        ShadowLooper.idleMainLooper();
    }

    private static String mensagem(FrmMifareLeitura m) {
        return ((TextView) m.findViewById(R.id.lblMensagem)).getText().toString();
    }

    @Test
    public void fichaLidaDoCartaoRecebePedido() throws Exception {
        FrmMifareLeitura m = leitor();
        assertEquals("Aproxime o cartão.", mensagem(m));
        aproxima(m, cartao(NdefRecord.createTextRecord("pt", "41")));
        // The text record's "41" becomes the ficha number; espera allows for the label being set
        // after the looper ran.
        Ambiente.espera(() -> mensagem(m).equals("Ficha 41"));
        m.findViewById(R.id.cardCardapio).performClick();
        Intent it = Ambiente.proximaTela(m);
        FrmCardapio c = Ambiente.abre(it);
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SORVETE");
        Ambiente.envia(c);
        // Both chosen items, PUDIM and SORVETE, are on the server for ficha 41.
        assertEquals(2, Ambiente.itens(4, "41").size());

        // Returning result code 1 resets the reader: it asks for a new read and hides the actions
        // row.
        Shadows.shadowOf(m).receiveResult(it, 1, null);
        assertEquals("Pedido enviado com sucesso!", Ambiente.mensagem());
        assertEquals("Inicie a leitura", mensagem(m));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.lnlAcoes).getVisibility());
    }

    @Test
    public void cartaoQueNaoServe() throws Exception {
        FrmMifareLeitura m = leitor();
        // A card with no NDEF message is shown as "Não compatível".
        aproxima(m, cartao(null));
        assertEquals("Não compatível", mensagem(m));
        aproxima(m, cartao(NdefRecord.createTextRecord("pt", "999")));
        Ambiente.espera(() -> mensagem(m).equals("Ficha 999"));
        m.findViewById(R.id.cardCardapio).performClick();
        // A number the server does not know is refused on the menu tap, and no screen is started.
        assertEquals("Ficha 999 não existe.", Ambiente.mensagem());
        assertTrue(Shadows.shadowOf(m).getNextStartedActivity() == null);
        // A text record with nothing in it fails the read: the error is shown and the actions hidden.
        aproxima(m, cartao(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], new byte[0])));
        // Only the presence of alert text is checked, not its wording.
        assertTrue(Ambiente.alerta(true).length() > 0);
        assertEquals(View.INVISIBLE, m.findViewById(R.id.lnlAcoes).getVisibility());
    }
}
