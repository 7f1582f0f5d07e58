/*
 * Stand-in for a transit card (a PBOC-style e-purse CPU card), a device that can't be had here. It holds the
 * card's state - UID, basic data file 15, issuer file 05 with the deposit, purse balance, online counter, the
 * log of its last ten trades (file 18) and the issuer's keys (stubserver.IssuerKeys) - and answers the APDUs the
 * reader passes on from that state: a load raises the balance only with the server's MAC2 and is logged, a file
 * write takes effect only with the server's MAC.
 */
package devices;

import com.welrator.wftong.utils.ByteUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.IssuerKeys;

import static com.galnelin.sdk.cardCos.support.ByteUtils.hexToBytes;
import static com.galnelin.sdk.cardCos.support.ByteUtils.bytesToHex;

public class TransitCard {

    private static final SecureRandom RANDOM = new SecureRandom();

    public final String uid;
    /** Basic data: city at 2, issued flag at 8, version at 9, number at 12-19, dates at 20 and 24, types at 28. */
    public final byte[] file15 = new byte[30];
    /** The name of its purse application, which SELECT by name must give. */
    public String aid = "A00000000386980701";
    /** File 18, the trade log, newest first: 23-byte records (hex). */
    private final List<String> log = new ArrayList<>();
    private final byte[] file05 = new byte[8];
    private int balance;
    private int onlineCounter;
    private String random;
    /** The load begun by INITIALIZE FOR LOAD: amount and terminal (hex), session key. */
    private String loadData;
    private byte[] sessionKey;

    /**
     * @param number the card number field: 4 bytes of prefix and 4 of serial, in hex
     * @param types  main and sub type, e.g. "0100"
     */
    public TransitCard(String uid, String number, String types, boolean issued, int balance, int depositYuan) {
        this.uid = uid;
        System.arraycopy(hexToBytes("26102610000000000" + (issued ? "1" : "0") + "020000" + number + "20240101" + "20991231"
                + types), 0, file15, 0, 30);
        file05[7] = hexToBytes(String.format("%02d", depositYuan))[0];
        this.balance = balance;
    }

    public synchronized int balance() {
        return balance;
    }

    /** The card number as the app reads it from file 15. */
    public String cardId() {
        String number = bytesToHex(Arrays.copyOfRange(file15, 12, 20));
        return number.substring(0, 8) + ByteUtil.appendLengthForMessage(ByteUtil.AscToHex(number.substring(8)), 8);
    }

    /** The reader's diversification data for this card: the last 7 bytes of its application serial number. */
    public String serial() {
        return bytesToHex(Arrays.copyOfRange(file15, 13, 20));
    }

    /** Answers one APDU (hex) with its response and status word (hex). */
    public synchronized String transceive(String apdu) {
        String header = apdu.substring(0, 8).toUpperCase();
        if (header.startsWith("00A40400")) {
            return apdu.substring(10).equalsIgnoreCase(aid) ? "9000" : "6a82";
        } else if (header.startsWith("00A4")) {
            return "9000";
        } else if (header.startsWith("00B2")) {
            int record = Integer.parseInt(header.substring(4, 6), 16);
            return !header.endsWith("C4") ? "6a82" : record < 1 || record > log.size() ? "6a83" : log.get(record - 1) + "9000";
        } else if (header.startsWith("00B0")) {
            byte[] file = header.startsWith("00B095") ? file15 : header.startsWith("00B085") ? file05 : null;
            int offset = Integer.parseInt(apdu.substring(6, 8), 16);
            int length = Integer.parseInt(apdu.substring(8, 10), 16);
            return file == null || offset + length > file.length ? "6a82"
                    : bytesToHex(Arrays.copyOfRange(file, offset, offset + length)) + "9000";
        } else if (header.equals("00840000")) {
            byte[] challenge = new byte[4];
            RANDOM.nextBytes(challenge);
            random = bytesToHex(challenge);
            return random + "9000";
        } else if (header.startsWith("04D695")) {
            return updateFile15(apdu);
        } else if (header.equals("80500002")) {
            return initializeForLoad(apdu.substring(12, 20), apdu.substring(20, 32));
        } else if (header.equals("80520000")) {
            return creditForLoad(apdu.substring(10, 24), apdu.substring(24, 32));
        } else if (header.equals("805C0002")) {
            return String.format("%08x", balance) + "9000";
        }
        return "6d00";
    }

    /** UPDATE BINARY with secure messaging: the MAC over header and data, from the last challenge. */
    private String updateFile15(String apdu) {
        int length = Integer.parseInt(apdu.substring(8, 10), 16) - 4;
        String data = apdu.substring(10, 10 + length * 2);
        String mac = apdu.substring(10 + length * 2, 18 + length * 2);
        if (random == null) {
            return "6984";
        }
        String expected = IssuerKeys.mac(IssuerKeys.updateKey("00" + serial()), random + "00000000", apdu.substring(0, 10) + data);
        random = null;
        if (!expected.equalsIgnoreCase(mac)) {
            return "6988";
        }
        System.arraycopy(hexToBytes(data), 0, file15, Integer.parseInt(apdu.substring(6, 8), 16), length);
        return "9000";
    }

    private String initializeForLoad(String amount, String terminal) {
        byte[] challenge = new byte[4];
        RANDOM.nextBytes(challenge);
        String counter = String.format("%04x", onlineCounter);
        sessionKey = IssuerKeys.sessionKey(IssuerKeys.loadKey(cardId()), bytesToHex(challenge), counter);
        loadData = amount + "02" + terminal;
        String mac1 = IssuerKeys.mac(sessionKey, null, String.format("%08x", balance) + loadData);
        return String.format("%08x", balance) + counter + "0100" + bytesToHex(challenge) + mac1 + "9000";
    }

    /** CREDIT FOR LOAD: with MAC2 over the load and its date and time, the balance rises and a TAC is given. */
    private String creditForLoad(String dateTime, String mac2) {
        if (loadData == null) {
            return "6985";
        }
        if (!IssuerKeys.mac(sessionKey, null, loadData + dateTime).equalsIgnoreCase(mac2)) {
            return "9302";
        }
        balance += Integer.parseInt(loadData.substring(0, 8), 16);
        log(onlineCounter, loadData.substring(0, 8), "02", loadData.substring(10), dateTime);
        onlineCounter++;
        String tac = IssuerKeys.mac(IssuerKeys.tacKey(cardId()), null, loadData + dateTime);
        loadData = null;
        return tac + "9000";
    }

    /** A trade made at a terminal (a bus, an outlet), as the card logs it: amount in fen, type e.g. "06". */
    public synchronized void trade(int amount, String type, String terminal, String dateTime) {
        log(log.size(), String.format("%08x", amount), type, terminal, dateTime);
    }

    /** Record: serial (2 bytes), overdraft (3), amount (4), type (1), terminal (6), date and time (7); ten kept. */
    private void log(int serial, String amount, String type, String terminal, String dateTime) {
        log.add(0, String.format("%04x", serial) + "000000" + amount + type + terminal + dateTime);
        if (log.size() > 10) {
            log.remove(10);
        }
    }
}
