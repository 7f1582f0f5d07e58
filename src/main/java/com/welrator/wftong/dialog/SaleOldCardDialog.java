package com.welrator.wftong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.welrator.wftong.R;

/**
 * Asks which year a senior card is sold for, this year or the next (from July on); confirm hands the
 * two-digit year to the listener and closes the dialog.
 */
public class SaleOldCardDialog extends Dialog {

    public interface OnSubmitListener {
        void onSubmit(String cardYear);
    }

    public SaleOldCardDialog(Context context, String year, final OnSubmitListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sale_old_card);
        final String nextYear = String.format("%02d", (Integer.parseInt(year) + 1) % 100);
        final RadioButton thisYear = (RadioButton) findViewById(R.id.rb_old_card_this_year);
        thisYear.setText("20" + year + "年");
        ((RadioButton) findViewById(R.id.rb_old_card_next_year)).setText("20" + nextYear + "年");
        findViewById(R.id.btn_old_card_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmit(thisYear.isChecked() ? year : nextYear);
                dismiss();
            }
        });
    }
}
