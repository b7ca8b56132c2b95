/*
 * Reads the mask from the layout's styleable attribute. When one is set, formatting goes to the
 * TextWatcher that MascaraCampos.insert returns. Created from code with the one-argument
 * constructor, it has no mask and acts as a plain EditText, though getRawText still keeps only
 * digits.
 */
package oblevex.pksfalcao40.pedmais.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.MascaraCampos;

/**
 * EditText that formats what is typed or set with the '#' mask of its app:mask attribute, for
 * example "###.###.###-##" (CPF), "##.###.###/####-##" (CNPJ) or "##/##/####" (date). getText
 * gives the masked text and getRawText only its digits. setText takes a raw or a masked value.
 */
public class MaskedEditText extends AppCompatEditText
{
    public MaskedEditText(Context context)
    {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        defineMascara(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        defineMascara(context, attrs);
    }

    private void defineMascara(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        String sMascara = a.getString(R.styleable.MaskedEditText_mask);
        // recycle returns the TypedArray to the framework's pool; the mask string has already been
        // copied out.
        a.recycle();

        // An empty attribute counts as no mask, so no watcher is added.
        if (sMascara != null && !sMascara.equals(""))
        {
            addTextChangedListener(MascaraCampos.insert(sMascara, this));
            // Formata também um texto vindo do layout
            if (getText() != null && getText().length() > 0)
                setText(getText().toString());
        }
    }

    /**
     * Only the digits of the text, e.g. "12345678901" for "123.456.789-01".
     */
    public String getRawText()
    {
        // Letters and any other non-digit characters are dropped too, not only the mask's
        // separators.
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }
}
