/*
 * Reads a contactless card over ISO-DEP while the screen is in the foreground and, depending on
 * the "from" extra, opens either a balance screen or a transaction history screen. onResume turns
 * reader mode on and onPause turns it off. Each delivered tag goes from onTagDiscovered to
 * transceive, which selects the card application and then calls readBasicInfo plus getBalance or
 * getRecord, all on one connected IsoDep. Commands are hex strings turned into bytes by
 * hexStringToByteArray. Responses are turned back into uppercase hex by encodeHexString, so status
 * words are checked by string comparison. A launch intent with ACTION_TECH_DISCOVERED goes to
 * processIntent instead, which builds a text report of the tag's technologies, MIFARE sectors and
 * NDEF text records.
 */
package com.welrator.wftong.activity;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.model.TranHistoryInfo;
import com.welrator.wftong.utils.ByteUtil;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc NFC操作说明Activity
 */
public class NfcHelpActivity extends BaseActivity implements NfcAdapter.ReaderCallback {

  private static final String TAG = NfcHelpActivity.class.getName();

  // 卡片返回的基本情况
  public static final String STATUS_SUCCESS = "9000";
  public static final String STATUS_FAILED = "6F00";
  public static final String CLA_NOT_SUPPORTED = "6E00";
  public static final String INS_NOT_SUPPORTED = "6D00";
  // 默认CLA
  public static final String DEFAULT_CLA = "00";
  // SELECT 命令
  public static final String SELECT_INS = "A4";
  // AID 应用ID
  public static final String AID = "A00000000386980701";
  // 读短文件标识
  public final static String RECORD_SYMBOL = "00B2";
  // 卡片基本情况
  public final static String BASIC_INFORMATION = "00B095001E";
  // 读卡内记录
  public final static String RECORD_SYMBOL_TRADE = "C417";
  public final static String RECORD_SYMBOL_RECHARGE = "D41F";
  // 长度
  public static final String LC = "09";
  // 余额查询
  public final static String BANLANCE = "805C000204";

  //NFC 设备
  private NfcAdapter mNfcAdapter;
  // 来自 1 交易查询 0 余额查询
  private int from;
  private StringBuilder cardResp;
  ImageView imgToolbarLeft;
  TextView tvToolbarTitle;
  Toolbar toolbar;
  /**
   * Both formats are created in onCreate, before onResume enables reader mode, so getRecord never
   * sees them unset.
   */
  SimpleDateFormat recordTimeFormat, shownTimeFormat;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nfc_help);
    // recordTimeFormat reads the 14 digits of a record time, and shownTimeFormat is the displayed form.
    recordTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    shownTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    ButterKnife.bind(this);

    imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
    tvToolbarTitle.setText("操作说明");

    // 0 (also the default when the extra is absent) means balance, and 1 means transaction
    // history. Any other value still selects the application but reads nothing further.
    from = getIntent().getIntExtra("from", 0);

    mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

    if (getIntent() != null) {
      processIntent(getIntent());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Limits reading to NFC-A tags and skips the NDEF probe. While this mode is on, tags arrive at
    // onTagDiscovered instead of as intents.
    mNfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Must pair with enableReaderMode in onResume so that tags are not delivered to a paused
    // screen.
    mNfcAdapter.disableReaderMode(this);
  }

  @Override
  public void onTagDiscovered(Tag tag) {
    transceive(tag);
  }

  /**
   * calls transceive
   *
   * @param tag
   */
  private void transceive(Tag tag) {
    try {
      cardResp = null;
      cardResp = new StringBuilder("Card response: \n\n");

      // IsoDep.get returns null for a tag without ISO-DEP support; the exception from connect then
      // lands in the catch block below and is shown as a toast.
      IsoDep isoDep = IsoDep.get(tag);
      isoDep.connect();

      // Builds "00" + "A4" + "0400" + "09" + AID. The AID has 18 hex digits, which is 9 bytes,
      // matching the length byte "09", so the whole command is 28 hex digits, or 14 bytes.
      byte[] aidBytes = hexStringToByteArray(DEFAULT_CLA + SELECT_INS + "0400" + LC + AID);

            /*
             * SELECT THE AID APP(s) ON CARD
             */
      String selectHexCommand = encodeHexString(isoDep.transceive(aidBytes), true);
      Log.e("NFCScaning定位目录，查找应用===>", selectHexCommand);
      // Response data comes before the two-byte status, so only the trailing "9000" is tested.
      if (selectHexCommand.endsWith(STATUS_SUCCESS)) {

        String result = "";
        if (from == 0) {//来余额查询页面
          result = getBalance(isoDep);
          String basicinfo = readBasicInfo(isoDep);
          // Takes hex digits 24 to 40, which is response bytes 12 through 19. The first 11 digits
          // are kept as they are, and the last 5 go through ByteUtil.pasLong, whose result is
          // appended to form cardNo.
          String cardnoFull = basicinfo.substring(24, 40);
          String fifteen = cardnoFull.substring(11, cardnoFull.length());
          String cardNo = cardnoFull.substring(0, 11) + ByteUtil.pasLong(fifteen);
          System.out.println("余额" + result + "--------" + basicinfo);
          toBlanceActivity(result, cardNo);
        } else if (from == 1) {//来交易查询界面
          // The card number is derived before getRecord so that every history entry can carry it.
          String basicinfo = readBasicInfo(isoDep);
          String cardnoFull = basicinfo.substring(24, 40);
          String fifteen = cardnoFull.substring(11, cardnoFull.length());
          String cardNo = cardnoFull.substring(0, 11) + ByteUtil.pasLong(fifteen);
          List<TranHistoryInfo> list = getRecord(isoDep, cardNo);
          Log.e("卡内十笔交易记录", "" + "--------" + "");
          // The list is empty when none of the ten record reads ended in "9000".
          if (list.size() > 0) {
            toTranHistoryActivity(new Gson().toJson(list));
          } else {
            ToastUtils.showToast(this, "暂无记录~");
          }
        }
        Log.e("NFCScaning查询结果===>", result);
        cardResp.append("Success response, content:" + result + "\n");
      } else if (selectHexCommand.equals(STATUS_FAILED)) {
        ToastUtils.showToast(this, "读卡失败 Code =" + selectHexCommand);
        cardResp.append("Failed response, code:" + selectHexCommand + "\n");
      } else if (selectHexCommand.equals("6A82")) {
        ToastUtils.showToast(this, "读卡失败 Code =该文件未找到");
        cardResp.append("Failed response, code:" + selectHexCommand + " 该文件未找到" + "\n");
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
        }
      });
    } catch (Exception e) {
      // Catches IOExceptions from any exchange and runtime errors such as substring on a response
      // too short for the fixed offsets.
      ToastUtils.showToast(this, "读卡失败" + e.getMessage());
      Log.e("onTagDiscovered", e.getMessage());
    }

  }

  /**
   * 查询卡片基本信息
   *
   * @param isoDep
   * @return
   * @throws IOException
   */
  private String readBasicInfo(IsoDep isoDep) throws IOException {
    // Returns the whole response in hex, status word included; the caller's slice at 24 to 40
    // requires at least 20 response bytes.
    byte[] basicBytes = isoDep.transceive(hexStringToByteArray(BASIC_INFORMATION));
    Log.e("NFCScaning查询基本信息指令===>", BASIC_INFORMATION);
    return encodeHexString(basicBytes, true);
  }

  /**
   * 查询余额
   *
   * @param isoDep
   * @return
   * @throws IOException
   */
  private String getBalance(IsoDep isoDep) throws IOException {
    // The returned hex still ends with the status word, which toBlanceActivity checks and strips.
    byte[] balanceBytes = isoDep.transceive(hexStringToByteArray(BANLANCE));
    Log.e("NFCScaning查询余额指令===>", BANLANCE);
    return encodeHexString(balanceBytes, true);
  }


  /**
   * 读取消费信息
   *
   * @param isoDep
   * @return
   * @throws IOException
   */
  private String getRecord1(IsoDep isoDep) throws IOException {
    // Sends the fixed command "00B20aC417", the same bytes getRecord builds when i is 10.
    byte[] recordBytes = isoDep.transceive(hexStringToByteArray("00B20aC417"));
    Log.e("NFCScaning查询交易记录指令===>", "C417");
    return encodeHexString(recordBytes, true);
  }

  /**
   * 读取消费信息
   *
   * @param isoDep
   * @return
   * @throws IOException
   */
  private List<TranHistoryInfo> getRecord(IsoDep isoDep, String cardNo) throws IOException {
    List<TranHistoryInfo> list = new ArrayList<>();
    StringBuffer record_end = new StringBuffer("交易记录:\n");
    // Reads record numbers 1 to 10, one command per record.
    for (int i = 1; i < 11; i++) {
      String no = "0" + i;
      // "0" + 10 would give "010", three digits, which would shift every later hex pair. "0a"
      // keeps it at two; for example, i = 3 gives "00B203C417".
      if (i == 10) {
        no = "0a";
      }
      String instruction = RECORD_SYMBOL + no + RECORD_SYMBOL_TRADE;
      byte[] record = isoDep.transceive(hexStringToByteArray(instruction));
      Log.e("NFCScaning查询消费记录指令===>", instruction);
      String recordStr = encodeHexString(record, true);
      // Failed reads are skipped without a message, so the list holds between 0 and 10 entries.
      if (!TextUtils.isEmpty(recordStr) && recordStr.endsWith(STATUS_SUCCESS)) {
        String tradeNoStr = recordStr.substring(0, 4);
        CommUtils.hexStr2BCD(tradeNoStr);

        String otherAmountStr = recordStr.substring(4, 10);
        String.format("%.2f", Double.valueOf(CommUtils.hexStr2BCD(otherAmountStr)) / 100.0);

        // 交易金额4字节
        String amountStr = recordStr.substring(10, 18);
        // Whatever hexStr2BCD returns is parsed as a double, divided by 100 and shown with two
        // decimals; for example, "1250" becomes "12.50".
        String amountResult = String.format("%.2f", Double.valueOf(CommUtils.hexStr2BCD(amountStr)) / 100.0);

        // One byte (two hex digits) at byte offset 9 is the key looked up in Constant.tradeTypeMap
        // for the status text.
        String tradeTypeStr = recordStr.substring(18, 20);
        String batchNo = recordStr.substring(20, 32);
        // 交易时间7字节
        String tranTimeStr = recordStr.substring(32, 46);
        String tranTime = tranTimeStr;
        try {
          // If parsing fails, tranTime keeps the raw 14 characters from the record.
          tranTime = shownTimeFormat.format(recordTimeFormat.parse(tranTimeStr));
        } catch (ParseException e) {
          Log.e(MainActivity.class.getSimpleName(), e.getMessage());
        }
        TranHistoryInfo info = new TranHistoryInfo();
        info.setCardNo(cardNo);
        info.setTranTime(tranTime);
        info.setTranPrice(amountResult);
        info.setTranStatus(Constant.tradeTypeMap.get(tradeTypeStr));
        list.add(info);
      }

    }
    return list;
  }

  /**
   * 读取卡片信息
   *
   * @param intent
   */
  private void processIntent(Intent intent) {
    // Only ACTION_TECH_DISCOVERED is examined. An ACTION_MAIN launch does nothing, and any other
    // action shows a toast.
    if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

      Toast.makeText(this, "ACTION_TECH_DISCOVERED", Toast.LENGTH_LONG).show();

      StringBuilder result = new StringBuilder();

      byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
      if (id != null) {
        // The ID is shown in lowercase hex, unlike the uppercase hex used for command responses.
        result.append("ID (hex): ").append(encodeHexString(id, false)).append("\n");
      }

      Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

      StringBuilder tech = new StringBuilder("Technologies Available: \n");
      StringBuilder cardType = new StringBuilder("Card Type: \n");
      StringBuilder storage = new StringBuilder("Storage: \n");
      StringBuilder sectorCheck = new StringBuilder("Sector check: \n");
      int countTech = 0;
      for (String t : myTag.getTechList()) {
        if (t.equals(MifareClassic.class.getName())) {
          MifareClassic mfc = MifareClassic.get(myTag);
          // A type value that matches no case appends nothing to cardType.
          switch (mfc.getType()) {
            case MifareClassic.TYPE_CLASSIC:
              cardType.append("Classic");
              break;
            case MifareClassic.TYPE_PLUS:
              cardType.append("Plus");
              break;
            case MifareClassic.TYPE_PRO:
              cardType.append("Pro");
              break;
            case MifareClassic.TYPE_UNKNOWN:
              cardType.append("Unknown");
              break;
          }

          storage.append("Sectors: ").append(mfc.getSectorCount()).append("\n");
          storage.append("Blocks: ").append(mfc.getBlockCount()).append("\n");
          storage.append("Size: ").append(mfc.getSize()).append(" Bytes");

          try {
            mfc.connect();

            // Each sector is tried with the default key as key A, then as key B, and the blocks of
            // the first that succeeds are read from sectorToBlock onward. An IOException stops the
            // remaining sectors.
            for (int sector = 0; sector < mfc.getSectorCount(); sector++) {
              if (mfc.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT)) {
                sectorCheck.append("Sector <").append(sector).append("> with KeyA auth succ\n");
                int bIndex = mfc.sectorToBlock(sector);
                for (int i = 0; i < mfc.getBlockCountInSector(sector); i++) {
                  int index = bIndex + i;
                  byte[] data = mfc.readBlock(index);
                  sectorCheck.append("  Block <").append(index).append("> ").append(encodeHexString(data, false)).append("\n");
                }
              } else if (mfc.authenticateSectorWithKeyB(sector, MifareClassic.KEY_DEFAULT)) {
                sectorCheck.append("Sector <").append(sector).append("> with KeyB auth succ\n");
                int bIndex = mfc.sectorToBlock(sector);
                for (int i = 0; i < mfc.getBlockCountInSector(sector); i++) {
                  int index = bIndex + i;
                  byte[] data = mfc.readBlock(index);
                  sectorCheck.append("  Block <").append(index).append("> ").append(encodeHexString(data, false)).append("\n");
                }
              } else {
                sectorCheck.append("Sector <").append(sector).append("> auth failed\n");
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Try again and keep NFC tag below device", Toast.LENGTH_LONG).show();
          }
        } else if (t.equals(MifareUltralight.class.getName())) {
          MifareUltralight mfu = MifareUltralight.get(myTag);
          switch (mfu.getType()) {
            case MifareUltralight.TYPE_ULTRALIGHT:
              cardType.append("Ultralight");
              break;
            case MifareUltralight.TYPE_ULTRALIGHT_C:
              cardType.append("Ultralight C");
              break;
            case MifareUltralight.TYPE_UNKNOWN:
              cardType.append("Unknown");
              break;
          }
        }
        // Keeps the last dotted part of the class name, so "android.nfc.tech.NfcA" becomes "NfcA";
        // countTech decides whether a ", " separator comes first.
        String[] size = t.split("\\.");
        if (size.length > 0) {
          if (countTech == 0) {
            tech.append(size[size.length - 1]);
          } else {
            tech.append(", ").append(size[size.length - 1]);
          }
          countTech++;
        }
      }

      result.append("\n").append(tech).append("\n").append("\n");

      result.append(cardType).append("\n");

      StringBuilder msg = new StringBuilder("NDEF Messages: \n");
      Parcelable[] messages = intent.getParcelableArrayExtra(
          NfcAdapter.EXTRA_NDEF_MESSAGES);
      if (messages != null) {
        NdefMessage[] ndefMessages = new NdefMessage[messages.length];
        for (int i = 0; i < messages.length; i++) {
          ndefMessages[i] = (NdefMessage) messages[i];
        }
        for (NdefMessage message : ndefMessages) {
          NdefRecord[] records = message.getRecords();
          for (NdefRecord record : records) {
            // NFC Forum "Text Record Type Definition" - If UTF bit==1 then UTF16, otherwise UTF8, Status Byte bits 0-5 IANA language code
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
              try {
                byte[] payload = record.getPayload();
                // 0200 is 0x80 and 0077 is 0x3F. A payload of 0x02 followed by "en" and then "Hi"
                // gives UTF-8, a language length of 2, the language "en" and the text "Hi" from
                // index 3.
                String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
                int languageCodeLength = payload[0] & 0077;
                String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
                String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
                msg.append(" - ").append(languageCode).append(", ").append(textEncoding).append(", ").append(text).append("\n");
              } catch (UnsupportedEncodingException e) {
                // UTF-8, UTF-16 and US-ASCII must be supported by every Java platform, so this
                // rethrow is not reached in practice.
                throw new IllegalArgumentException(e);
              }
            }
          }
        }
      }

      result.append("\n").append(msg).append("\n").append("\n");
      result.append(storage).append("\n").append("\n");
      result.append(sectorCheck).append("\n");
    } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
    } else {
      Toast.makeText(this, "Invalid action - " + intent.getAction(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * byte转成16进制，两位
   *
   * @param b
   * @param upperCase
   * @return
   */
  public static String byteToHex(byte b, boolean upperCase) {
    char[] ret = new char[2];
    if (upperCase) {
      // Masking with 0xF drops the sign bits from the shift. For (byte) 0xA5, which is -91, b >> 4
      // is -6, masked to 0xA, giving "A", and b & 0xF gives "5".
      ret[0] = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
      ret[1] = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
    } else {
      ret[0] = Character.forDigit((b >> 4) & 0xF, 16);
      ret[1] = Character.forDigit(b & 0xF, 16);
    }
    return new String(ret);
  }

  /**
   * byte[]转换成hex string
   *
   * @param bytes
   * @param upperCase
   * @return
   */
  public static String encodeHexString(byte[] bytes, boolean upperCase) {
    // Produces two characters per byte, so the length is twice the array length; an empty array
    // gives "".
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(byteToHex(b, upperCase));
    }
    return sb.toString();
  }

  /**
   * hexString转成byte[]
   *
   * @param s
   * @return
   */
  public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    // Reads two characters per byte and accepts either case, so "0a" works; "A4" gives 10 × 16 + 4
    // = 164, stored as (byte) -92. An odd-length string throws StringIndexOutOfBoundsException on
    // its last character.
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
          + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }


  public void onViewClicked(View view) {
    // Reached through the binding's debounced listener on the back icon.
    switch (view.getId()) {
      case R.id.img_toolbar_left:
        finish();
        break;
    }
  }

  /**
   * 跳到余额界面
   *
   * @param result
   * @param cardNo
   */
  private void toBlanceActivity(String result, String cardNo) {
    Log.e("result:", result);
    // The last four hex digits are the status word. The rest goes to ByteUtil.pasLong, then to
    // CommUtils.divide with "100" and 2, and is passed as the "blance" extra along with "cardNo".
    if (result.endsWith(STATUS_SUCCESS)) {
      result = result.substring(0, result.length() - 4);
      String balance = ByteUtil.pasLong(result) + "";
      balance = CommUtils.divide(balance, "100", 2);
      startActivity(new Intent(this, NfcBlanceActivity.class).putExtra("cardNo", cardNo).putExtra("blance", balance));
      // Finishing removes this screen from the back stack, so leaving the balance screen does not
      // return here.
      finish();
    } else {
      ToastUtils.showToast(this, "读取错误");
    }
  }

  /**
   * 到交易界面
   *
   * @param listStr
   */
  private void toTranHistoryActivity(String listStr) {
    Log.e("result:", listStr);
    // The history list is passed as a Gson JSON string in the "listStr" extra, which
    // NfcTranHistoryActivity must read back.
    startActivity(new Intent(this, NfcTranHistoryActivity.class).putExtra("listStr", listStr));
    finish();
  }
}
