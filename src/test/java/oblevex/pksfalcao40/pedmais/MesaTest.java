package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;

@RunWith(RobolectricTestRunner.class)
public class MesaTest {

    @Test
    public void mesaDigitadaAbreCardapio() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        FrmTicket ticket = Ambiente.abre(new Intent(login, FrmTicket.class).putExtra("tela", 1).putExtra("avisacaixa", false));
        System.out.println(Ambiente.textos(ticket.getWindow().getDecorView()));
        ((EditText) ticket.findViewById(R.id.txtTicket)).setText("5");
        ticket.findViewById(R.id.cmdOk).performClick();
        Intent it = Ambiente.proximaTela(ticket);
        assertEquals(FrmCardapio.class.getName(), it.getComponent().getClassName());
        FrmCardapio cardapio = Ambiente.abre(it);
        System.out.println(Ambiente.textos(cardapio.getWindow().getDecorView()));
    }
}
