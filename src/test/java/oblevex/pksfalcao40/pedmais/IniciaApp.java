/*
 * Runs the app's start path once under Robolectric against Ambiente's server and reports the first
 * screen FrmSplash opens, as text on the console and as a picture.
 */
package oblevex.pksfalcao40.pedmais;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import oblevex.pksfalcao40.pedmais.telas.FrmSplash;

/**
 * README's start command: the replacement server up, FrmSplash launched as the launcher does,
 * followed to the screen it opens, whose texts are printed and whose picture is saved in
 * target/tela.png. Not one of the tests (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciaApp {

    @Test
    public void inicia() throws Exception {
        System.out.println("Servidor: " + Ambiente.servidor().endereco());
        // Permissions are granted before the launch, as InicioTest shows that FrmSplash finishes
        // when one is denied.
        Ambiente.concedePermissoes();
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        Activity tela = Ambiente.abre(Ambiente.proximaTela(splash));
        // The condition is already true, so the call returns as soon as Ambiente.espera first
        // checks it.
        Ambiente.espera(() -> true);
        View raiz = tela.getWindow().getDecorView();
        System.out.println("Tela: " + tela.getClass().getSimpleName() + "\n" + Ambiente.textos(raiz));
        // The bitmap takes the decor view's laid-out size. A width or height of 0 would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(b));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream f = new FileOutputStream("target/tela.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Imagem: target/tela.png");
    }
}
