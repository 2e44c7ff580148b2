/*
 * Lets the user enter or edit a bank card with four fields: holder name, card number, bank and a
 * bank-switch field, optionally prefilled from a Bank passed in the intent. Tapping the bank row
 * opens SelectCardActivity for a result, whose "bank" name and "order" value replace the bank text
 * and the kept order. Confirm validates the four fields, writes them into the Bank and returns
 * them to the caller as separate extras with RESULT_OK. xUtils supplies the layout, the views and
 * the click binding from the annotations.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.Bank;
import cc.miterio.bywioi.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_card)
public class InputCardMessageActivity extends BaseActivity {
    @ViewInject(R.id.et_card_user)
    private EditText etCardUser;
    @ViewInject(R.id.et_card_num)
    private EditText etCardNum;
    @ViewInject(R.id.et_card_bank_switch)
    private EditText etCardBankSwitch;
    @ViewInject(R.id.tv_bank)
    private TextView tvBank;

    /**
     * initData replaces this with the intent extra, which may be null; check() creates a new Bank
     * in that case.
     */
    private Bank bankMsg = new Bank();
    /**
     * Request code that onActivityResult matches to recognise results from the bank picker.
     */
    private static final int SELECT_BANK = 3;
    private int order;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_return;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.love_54);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        // The "bank" extra is read as Serializable; when it is absent, the fields stay empty and
        // order stays 0.
        bankMsg = (Bank) getIntent().getSerializableExtra("bank");
        if (bankMsg != null) {
            etCardUser.setText(bankMsg.cardUser);
            etCardNum.setText(bankMsg.cardNo);
            etCardBankSwitch.setText(bankMsg.bankSwitch);
            tvBank.setText(bankMsg.bank);
            order = bankMsg.drawable;
        }
    }

    /**
     * xUtils binds this private method to clicks on both ids.
     */
    @Event({R.id.ll_belong_card, R.id.btn_confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_belong_card:
                Intent intent = new Intent(this, SelectCardActivity.class);
                startActivityForResult(intent, SELECT_BANK);
                break;
            case R.id.btn_confirm:
                // On failure check() has already shown a toast, so the screen simply stays open.
                if (check()) {
                    Intent i = new Intent();
                    // The fields go back one by one rather than as the Bank object, with drawable
                    // carrying the order value.
                    i.putExtra("bank", bankMsg.bank);
                    i.putExtra("bankSwitch", bankMsg.bankSwitch);
                    i.putExtra("cardNo", bankMsg.cardNo);
                    i.putExtra("cardUser", bankMsg.cardUser);
                    i.putExtra("drawable", bankMsg.drawable);
                    this.setResult(RESULT_OK, i);
                    this.finish();
                }
                break;
        }
    }

    private boolean check() {
        // The trimmed text is both validated and stored, so leading or trailing spaces never reach
        // the result.
        String user = etCardUser.getText().toString().trim();
        String card = etCardNum.getText().toString().trim();
        String bank = tvBank.getText().toString().trim();
        String bankSwitch = etCardBankSwitch.getText().toString().trim();
        // Fields are checked in the order holder, number, bank, bank switch, and only the first
        // empty one is reported; a blank name and a blank number show just the name message.
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showToast(this, R.string.love_62);
        } else if (TextUtils.isEmpty(card)) {
            ToastUtil.showToast(this, R.string.love_63);
        } else if (TextUtils.isEmpty(bank)) {
            ToastUtil.showToast(this, R.string.love_64);
        } else if (TextUtils.isEmpty(bankSwitch)) {
            ToastUtil.showToast(this, R.string.love_65);
        } else {
            if (bankMsg == null) {
                bankMsg = new Bank();
            }
            bankMsg.bank = bank;
            bankMsg.cardUser = user;
            bankMsg.cardNo = card;
            bankMsg.bankSwitch = bankSwitch;
            // order is the value sent back by the bank picker, or the passed-in card's drawable
            // (0 for a new card) if no bank was picked on this screen. It is stored as drawable.
            bankMsg.drawable = order;
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; resultCode is not.
        if (requestCode == SELECT_BANK && data != null) {
            String bank = data.getStringExtra("bank");
            // order becomes 0 when the picker's result carries no "order" extra.
            order = data.getIntExtra("order", 0);
            tvBank.setText(bank);
        }
    }


    private static class Channel implements Parcelable {
        public int isSelect;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.name);
            parcel.writeInt(this.isSelect);
            parcel.writeInt(this.drawable);
        }

        protected Channel(Parcel in) {
            this.name = in.readString();
            this.drawable = in.readInt();
            this.isSelect = in.readInt();
        }

        public int drawable;
        /**
         * CREATOR is the static factory Parcelable requires for rebuilding single instances and
         * arrays from a Parcel.
         */
        public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel in) {
                return new Channel(in);
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };
    }
}
