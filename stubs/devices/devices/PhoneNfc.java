/*
 * Stand-in for the phone's NFC controller with a card held to it, a device that can't be had here. Under
 * Robolectric it switches the shadow NfcAdapter on and, when a TransitCard is held to the phone, hands the
 * reader-mode callback a Tag (NFC-A, ISO-DEP) from a thread of its own, as the system's NFC service does; IsoDep
 * on that Tag answers each APDU from the card's state through CardIsoDep, a shadow that tests name in
 * @Config(shadows = PhoneNfc.CardIsoDep.class).
 */
package devices;

import android.content.pm.PackageManager;
import android.nfc.INfcCardEmulation;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;
import static com.galnelin.sdk.cardCos.support.ByteUtils.hexToBytes;
import static com.galnelin.sdk.cardCos.support.ByteUtils.bytesToHex;

public final class PhoneNfc {

    private static final Map<Tag, TransitCard> CARDS = Collections.synchronizedMap(new IdentityHashMap<>());

    private PhoneNfc() {
    }

    /** A phone with NFC, switched on. */
    public static void switchOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /**
     * A phone with NFC (switched on) that can also emulate a card (HCE): the feature and the system's card
     * emulation service, which answers its defaults (the payment services' choice is the CardEmulation shadow's).
     */
    public static void switchOnWithHce() {
        switchOn();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        Object service = Proxy.newProxyInstance(INfcCardEmulation.class.getClassLoader(),
                new Class<?>[]{INfcCardEmulation.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        ReflectionHelpers.setStaticField(NfcAdapter.class, "sCardEmulationService", service);
    }

    /** Holds the card to the phone until the reader-mode callback (if any) has returned. */
    public static void tap(TransitCard card) throws Throwable {
        final Tag tag = Tag.createMockTag(hexToBytes(card.uid), new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle(), new Bundle()}, 0);
        CARDS.put(tag, card);
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread service = new Thread(() -> {
            try {
                shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(tag);
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "NfcService");
        service.start();
        service.join();
        CARDS.remove(tag);
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    /** IsoDep on a Tag from tap(): each APDU goes to the card held to the phone. */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {

        private TransitCard card;

        @Implementation
        @Override
        protected void __constructor__(Tag tag) {
            card = CARDS.get(tag);
        }

        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) throws IOException {
            if (card == null || !CARDS.containsValue(card)) {
                throw new IOException("Tag was lost.");
            }
            return hexToBytes(card.transceive(bytesToHex(apdu)));
        }
    }
}
