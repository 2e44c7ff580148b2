/*
 * Collects a withdrawal request: the user picks a bank card, a sales channel and a camera device
 * through activities started for result, types an amount and a phone number, and attaches up to
 * three photos, one per image slot. A photo goes from onClick (which sets whichPhoto) to
 * onclickuser_image (a bottom popup), then socketImageonClick (gallery or camera), then
 * onActivityResult, which decodes a scaled bitmap and hands it to showPhoto. Confirm runs check,
 * which validates the inputs, fills withdrawModel, rebuilds filePositions from files, and only
 * then starts ConfirmWithdrawActivity with both.
 */
package cc.miterio.bywioi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.Bank;
import cc.miterio.bywioi.bo.FilePosition;
import cc.miterio.bywioi.bo.UploadImageModel;
import cc.miterio.bywioi.bo.WithdrawModel;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.register.util.CommonUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.login.customview.RBitmapUtil;
import cc.miterio.bywl.owl.login.util.PhoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现页面
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewInject(R.id.tv_tixian)
    private TextView tvTixian;
    @ViewInject(R.id.tv_money)
    private TextView tvMoney;
    @ViewInject(R.id.img_center)
    private ImageView imgCenter;
    @ViewInject(R.id.img_left)
    private ImageView imgLeft;
    @ViewInject(R.id.img_right)
    private ImageView imgRight;

    @ViewInject(R.id.img_bank)
    private ImageView imgBank;

    @ViewInject(R.id.tv_card)
    private TextView tvCard;
    @ViewInject(R.id.et_input)
    private EditText etInput;
    @ViewInject(R.id.tv_channel)
    private TextView tvChannel;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.ll_select_channel)
    private LinearLayout llSelectChannel;
    @ViewInject(R.id.tv_bank)
    private TextView tvBank;
    @ViewInject(R.id.tv_bank_end)
    private TextView tvBankEnd;
    @ViewInject(R.id.ll_select)
    private LinearLayout llSelect;
    @ViewInject(R.id.ll_selected)
    private LinearLayout llSelected;

    @ViewInject(R.id.tv_camera)
    private TextView tvCamera;

    /**
     * Recreated on each photo tap by onclickuser_image; socketImageonClick dismisses it, so that
     * method must only run after a popup has been created or it fails with a NullPointerException.
     */
    private PopupWindow popupWindow;

    /**
     * Camera captures are written to external storage as this prefix plus the slot number plus
     * PHOTO_END, e.g. slot 2 gives screen_photo2.jpg, so each slot reuses one file.
     */
    private static final String SCREEN_FILE_NAME = "screen_photo";
    /**
     * Request codes for onActivityResult; each activity started for result is matched back to its
     * branch by one of these five values.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int SELECT_BANK = 3;
    private static final int SELECT_CHANNEL = 4;
    private static final int SELECT_CAMERA = 5;
    /**
     * Target decode size for picked and captured photos: 70% of the two values from
     * PhoneUtil.getViewWandH, truncated to int, e.g. 1080 by 1920 gives 756 by 1344.
     */
    private int phonewith;
    private int phoneheight;
    private String num;
    /**
     * Copies of the selected card's fields, refreshed from bank1 whenever a bank result arrives;
     * card is overwritten again with the tvCard text in check.
     */
    private String cardNum;
    private String cardUser;
    private String cardBankSwitch;
    private String card;
    private Context context;

    private static final String PHOTO_END = ".jpg";
    /**
     * Slot of the photo being picked, "1" to "3"; set before the popup opens and read again when
     * the capture file is named and when showPhoto picks the view, so it must not change between
     * launching the picker and receiving its result.
     */
    private String whichPhoto = "1";
    private int newUserImg;// 判断来源是相册还是拍照
    private File tempFile;

    /**
     * Filled piece by piece: salesWay and the device fields come from the channel and camera
     * results, and the rest is copied in check right before it is sent.
     */
    private WithdrawModel withdrawModel = new WithdrawModel();
    /**
     * One entry per photo slot with its file and bitmap; showPhoto updates an existing entry for a
     * slot rather than adding another.
     */
    private List<UploadImageModel> files = new ArrayList<>();

    /**
     * Position and file pairs rebuilt from files in check; this ArrayList is what goes into the
     * "upload" extra.
     */
    private ArrayList<FilePosition> filePositions = new ArrayList<>();
    private String buyChannel;
    private List<BitMapPosition> bitMapPositions = new ArrayList<>();

    /**
     * Current card selection, filled from the SELECT_BANK result and passed back to
     * InputCardMessageActivity as the "bank" extra when the selected card row is tapped.
     */
    private Bank bank1 = new Bank();
    private Channel channel = new Channel();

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
        return getString(R.string.tixian);
    }

    @Override
    public void initView() {
        this.context = this;
        phonewith = (int) (PhoneUtil.getViewWandH(this)[0] * 0.7);
        phoneheight = (int) (PhoneUtil.getViewWandH(this)[1] * 0.7);
        // The amount is fixed at 399.00 and shown in red between two black strings; tapping
        // tv_tixian copies the same value into the amount field.
        num = "399.00";
        tvMoney.setText(Html.fromHtml("<font color = '#000000'>" + this.getString(R.string.love_60) + "</font><font color = '#D20000'>" + num + "</font><font color = '#000000'>" + this.getString(R.string.love_61) + "</font>"));

    }

    @Override
    protected void initData() {

    }

    @Event({R.id.ll_select_channel, R.id.img_left, R.id.img_center, R.id.img_right, R.id.btn_confirm, R.id.tv_tixian,
            R.id.ll_select, R.id.ll_selected,R.id.ll_select_camera})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_camera:
                Intent select_camera_intent = new Intent(this, SelectCameraActivity.class);
                startActivityForResult(select_camera_intent, SELECT_CAMERA);
                break;
            // Tapping the already selected card reopens the card screen with bank1 attached, while
            // ll_select opens it with no extra; both return under SELECT_BANK.
            case R.id.ll_selected:
                Intent select_intent = new Intent(this, InputCardMessageActivity.class);
                select_intent.putExtra("bank", bank1);
                startActivityForResult(select_intent, SELECT_BANK);
                break;
            case R.id.ll_select:
                Intent intent = new Intent(this, InputCardMessageActivity.class);
                startActivityForResult(intent, SELECT_BANK);
                break;
            case R.id.tv_tixian:
                etInput.setText(num);
                break;
            case R.id.btn_confirm:
                // ConfirmWithdrawActivity is started only when check passes, and not for result,
                // so nothing from it reaches onActivityResult.
                if (check()) {
                    Intent confirm_intent = new Intent(this, ConfirmWithdrawActivity.class);
                    confirm_intent.putExtra("withdraw", withdrawModel);
                    confirm_intent.putExtra("upload", filePositions);
                    startActivity(confirm_intent);
                }
                break;
            case R.id.img_left:
                // The slot number is stored before the popup opens, because socketImageonClick and
                // onActivityResult read it later.
                whichPhoto = "1";
                onclickuser_image();
                break;
            case R.id.img_center:
                whichPhoto = "2";
                onclickuser_image();
                break;
            case R.id.img_right:
                whichPhoto = "3";
                onclickuser_image();
                break;
            case R.id.ll_select_channel:
                Intent channel_intent = new Intent(this, SelectChannelActivity.class);
                startActivityForResult(channel_intent, SELECT_CHANNEL);
                break;
        }
    }


    /**
     * Inflates a fresh popup view on each tap and replaces the previous popupWindow reference; the
     * popup fills the screen, is anchored to the bottom, and its cancel text only dismisses it.
     */
    private void onclickuser_image() {

        View userinfoimageview = LayoutInflater.from(this).inflate(R.layout.user_icon_list, null);
        popupWindow = null;
        popupWindow = new PopupWindow(userinfoimageview, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent), 2);
        TextView selectIcon_cancel = (TextView) userinfoimageview.findViewById(R.id.selectIcon_cancel);
        selectIcon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(userinfoimageview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 选择照片来源（相册或拍照）
     *
     * @param v
     */
    @SuppressLint("SdCardPath")
    public void socketImageonClick(View v) {
        popupWindow.dismiss();
        // The clicked view's tag must be a numeric String: 12 opens the gallery picker, 13 opens
        // the camera, any other number starts nothing, and a non-numeric tag throws
        // NumberFormatException.
        newUserImg = Integer.valueOf((String) v.getTag());
        if (newUserImg == 12) {
            // 从相册中选
            Intent fromGallery = new Intent(Intent.ACTION_PICK);
            fromGallery.setType("image/*"); // 设置文件类型
            startActivityForResult(fromGallery, PHOTO_REQUEST_GALLERY);
        } else if (newUserImg == 13) {
            // 拍照
            Intent fromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without mounted external storage no EXTRA_OUTPUT is given, so the camera still
            // starts but onActivityResult only shows a toast.
            if (hasSdcard()) {
                File f = new File(Environment.getExternalStorageDirectory(), SCREEN_FILE_NAME + whichPhoto + PHOTO_END);
                // Deleting the slot's old capture first means the exists check in onActivityResult
                // finds only a file written since this launch.
                f.delete();
                fromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), SCREEN_FILE_NAME + whichPhoto + PHOTO_END)));
            }
            startActivityForResult(fromCamera, PHOTO_REQUEST_CAMERA);
        }
    }

    /**
     * 判断系统中是否有存储卡
     */
    private boolean hasSdcard() {
        // True only when the state is exactly MEDIA_MOUNTED; read-only or removed storage counts
        // as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; each branch instead checks whether data is non-null or, for
        // the camera, whether the expected file exists.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                Uri uri = data.getData();
                String path = CommonUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                File file = new File(path);
                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    Bitmap cutBitmap = RBitmapUtil.decodeSampledBitmap(path, phonewith, phoneheight);
                    showPhoto(cutBitmap, file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            boolean hasSdcard = hasSdcard();
            if (hasSdcard) {
                // The camera branch rebuilds from whichPhoto the same path socketImageonClick
                // passed as EXTRA_OUTPUT, since the returned intent is not read here.
                tempFile = new File(Environment.getExternalStorageDirectory(), SCREEN_FILE_NAME + whichPhoto + PHOTO_END);
                if (tempFile.exists()) {
                    Bitmap bitmap = crop(Uri.fromFile(tempFile));
                    showPhoto(bitmap, tempFile);
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == SELECT_BANK) {
            if (data != null) {
                // Missing extras leave null strings, and a missing drawable gives 0, which indexes
                // the first image in Constant.getBankImgb().
                bank1.cardNo = data.getStringExtra("cardNo");
                bank1.bank = data.getStringExtra("bank");
                bank1.bankSwitch = data.getStringExtra("bankSwitch");
                bank1.cardUser = data.getStringExtra("cardUser");
                bank1.drawable = data.getIntExtra("drawable", 0);
                if (bank1 != null) {
                    cardNum = bank1.cardNo;
                    cardUser = bank1.cardUser;
                    cardBankSwitch = bank1.bankSwitch;
                    card = bank1.bank;
                    llSelected.setVisibility(View.VISIBLE);
                    llSelect.setVisibility(View.GONE);
                    imgBank.setImageResource(Constant.getBankImgb()[bank1.drawable]);
                    tvBank.setText(card);
                    // Shows only the last four characters of the card number between two strings,
                    // e.g. 6222001234567890 gives 7890; the card number must have at least four
                    // characters here.
                    tvBankEnd.setText(this.getString(R.string.love_83) + cardNum.substring(cardNum.length() - 4, cardNum.length()) + this.getString(R.string.love_84));
                }
            }
        } else if (requestCode == SELECT_CHANNEL) {
            if (data != null) {
                String name = data.getStringExtra("name");
                String salesWay = data.getStringExtra("salesWay");
                // Only salesWay goes into withdrawModel; the display name goes to tvChannel, which
                // check later reads as the channel.
                withdrawModel.salesWay = salesWay;
                tvChannel.setText(name);
            }
        } else if (requestCode == SELECT_CAMERA) {
            if (data != null) {
                String name = data.getStringExtra("name");
                String uid = data.getStringExtra("uid");
                // The device uid and name go straight into withdrawModel; tvCamera shows the name
                // and must be non-empty for check to pass.
                withdrawModel.deviceId = uid;
                withdrawModel.deviceName = name;
                tvCamera.setText(name);
            }
        }
        // The superclass is called after every branch, whichever request code arrived.
        super.onActivityResult(requestCode, resultCode, data);
    }

    Bitmap oldbitmapDrawable = null;

    /**
     * Resolves the URI to a path and decodes a bitmap scaled to phonewith by phoneheight; returns
     * null when the path is empty or decoding yields null, and keeps the last decoded bitmap in
     * oldbitmapDrawable.
     */
    private Bitmap crop(Uri uri) {
        Bitmap bitmap = null;
        String absolutePath = cc.miterio.bywl.owl.login.customview.CommonUtil.getRealFilePathFromUri(getApplicationContext(), uri);
        if (!TextUtils.isEmpty(absolutePath)) {
            oldbitmapDrawable = RBitmapUtil.decodeSampledBitmap(absolutePath, phonewith, phoneheight);
            if (oldbitmapDrawable != null) {
                bitmap = oldbitmapDrawable;
            }
        }
        return bitmap;
    }

    private void showPhoto(Bitmap bitmap, File file) {
        // A null bitmap from crop still counts: the view is cleared and the entry is stored, so
        // check treats that slot as filled.
        if (TextUtils.equals("1", whichPhoto)) {
            imgLeft.setImageBitmap(bitmap);

            // Updates an earlier entry for slot 1 if there is one; otherwise appends a new one,
            // so files keeps at most one entry per position.
            for (int i = 0; i < files.size(); i++) {
                UploadImageModel file1 = files.get(i);
                if (file1.position == 1) {
                    file1.file = file;
                    file1.bitmap = bitmap;
                    return;
                }
            }
            UploadImageModel uploadImage = new UploadImageModel();
            uploadImage.position = 1;
            uploadImage.file = file;
            uploadImage.bitmap = bitmap;
            files.add(uploadImage);
        } else if (TextUtils.equals("2", whichPhoto)) {
            imgCenter.setImageBitmap(bitmap);
            for (int i = 0; i < files.size(); i++) {
                UploadImageModel file1 = files.get(i);
                if (file1.position == 2) {
                    file1.file = file;
                    file1.bitmap = bitmap;
                    return;
                }
            }
            UploadImageModel uploadImage = new UploadImageModel();
            uploadImage.position = 2;
            uploadImage.file = file;
            uploadImage.bitmap = bitmap;
            files.add(uploadImage);
        } else {
            // Any whichPhoto value other than "1" or "2" fills the right image and slot 3.
            imgRight.setImageBitmap(bitmap);
            for (int i = 0; i < files.size(); i++) {
                UploadImageModel file1 = files.get(i);
                if (file1.position == 3) {
                    file1.file = file;
                    file1.bitmap = bitmap;
                    return;
                }
            }
            UploadImageModel uploadImage = new UploadImageModel();
            uploadImage.position = 3;
            uploadImage.file = file;
            uploadImage.bitmap = bitmap;
            files.add(uploadImage);
        }
    }

    /**
     * Validates in a fixed order and stops at the first empty value with its toast: bank, amount,
     * phone, channel text, device name, then at least one photo. Only when all pass are the values
     * copied and true returned; a failed check leaves withdrawModel and filePositions as they
     * were.
     */
    private boolean check() {
        boolean valid = false;
        // card takes the tvCard text here, but the model is filled from bank1's fields, and the
        // bank test looks at bank1.bank, not this text.
        card = tvCard.getText().toString().trim();
        String input = etInput.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        buyChannel = tvChannel.getText().toString().trim();
        String deviceName = tvCamera.getText().toString().trim();
        if (TextUtils.isEmpty(bank1.bank)) {
            ToastUtil.showToast(context, R.string.love_9);
        } else if (TextUtils.isEmpty(input)) {
            ToastUtil.showToast(context, R.string.love_10);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, R.string.blank_phoneNum);
        } else if (TextUtils.isEmpty(buyChannel)) {
            ToastUtil.showToast(context, R.string.love_13);
        } else if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.showToast(context, R.string.love_86);
        } else if (files.size() == 0) {
            // One photo in any slot is enough; the three slots are not each required.
            ToastUtil.showToast(context, R.string.love_14);
        }
        else {
            withdrawModel.cardBank = bank1.bank;
            withdrawModel.withdrawNum = input;
            withdrawModel.phone = phone;
            withdrawModel.channel = buyChannel;
            withdrawModel.cardUser = bank1.cardUser;
            withdrawModel.cardNum = bank1.cardNo;
            withdrawModel.cardBankSwitch = bank1.bankSwitch;
            // Rebuilds filePositions from files on every successful confirm, for the list sent to
            // ConfirmWithdrawActivity.
            filePositions.clear();
            for (int i = 0; i < files.size(); i++) {
                FilePosition filePosition = new FilePosition();
                filePosition.file = files.get(i).file;
                filePosition.position = files.get(i).position;
                filePositions.add(filePosition);
            }
            valid = true;
        }
        return valid;
    }


    private class Channel implements Serializable {
        public boolean isSelect;
        public String name;
    }


    /**
     * Parcelable pair of a bitmap and a slot number; writeToParcel and the Parcel constructor must
     * handle the fields in the same order, bitmap then position, or reading back mixes them up.
     */
    public static class BitMapPosition implements Parcelable {

        public Bitmap bitmap;
        public int position;

        public BitMapPosition() {
        }

        protected BitMapPosition(Parcel in) {
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            position = in.readInt();
        }

        public static final Creator<BitMapPosition> CREATOR = new Creator<BitMapPosition>() {
            @Override
            public BitMapPosition createFromParcel(Parcel in) {
                return new BitMapPosition(in);
            }

            @Override
            public BitMapPosition[] newArray(int size) {
                return new BitMapPosition[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are flattened into the parcel, so the content flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(bitmap, flags);
            dest.writeInt(position);
        }
    }

}
