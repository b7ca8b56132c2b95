/*
 * Formats EditText input as the user types. Digits are laid into a pattern where '#' takes the
 * next typed character and other characters are copied as separators, and unmask strips the
 * separators again.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class MascaraCampos {

    public static String unmask(String s) {
        return s.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Set by the key listener when delete is pressed, so that edit is left unformatted and
            // the user can erase separators.
            boolean bBackSpace = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ediTxt.setOnKeyListener(new View.OnKeyListener()  {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        if(i==KeyEvent.KEYCODE_DEL) { bBackSpace = true; }
                        return false;
                    }});

                if(bBackSpace) { bBackSpace = false; return;}

                String str = MascaraCampos.unmask(s.toString());
                String mascara = "";
                // setText below fires this callback again; the flag makes that nested call return
                // instead of reformatting forever.
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                // Example with mask "###.###" and input "1234": the three '#' take 1, 2 and 3, '.'
                // is copied, the next '#' takes 4, and the last '#' stops the loop, giving
                // "123.4". If the input is empty, the mask adds nothing.
                for (char m : mask.toCharArray()) {
                    if (m != '#' && !str.isEmpty()) {
                        mascara += m;
                        continue;
                    } else {
                        if (i >= str.length()) { break; }
                        mascara += str.charAt(i);
                    }
                    i++;
                }


                isUpdating = true;
                ediTxt.setText(mascara);
                ediTxt.setSelection(mascara.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

}
