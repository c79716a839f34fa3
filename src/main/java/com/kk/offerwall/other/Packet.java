/*
 * Builds a binary request frame: a header of random filler, version, command, encoding flags,
 * payload length, device id and more random filler, followed by a payload that CryptoManager
 * produces from a JSON-serialised BaseRequest. Call setRequest before toBytes, because toBytes
 * first encodes the body, stores its length, and only then writes the header.
 */
package com.kk.offerwall.other;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import com.kk.j.entity.BaseRequest;
import com.garnetec.manager.CryptoManager;
import org.apache.http.util.ByteArrayBuffer;

public class Packet {

    private short version = 11;
    private String deviceId;

    private byte[] prefix;
    private byte[] suffix;

    boolean compressible = true;
    short command;
    private byte encoding;
    private int bodyLength;
    private byte[] body;

    public Packet(short command, byte encoding) {
        this.command = command;
        this.encoding = encoding;
        this.deviceId = AppSession.getInstance().getDeviceId();
        // Fresh random filler for each instance, 8 and 15 characters long, placed around the fixed
        // header fields.
        this.prefix = RandomUtil.randomString(8, true).getBytes();
        this.suffix = RandomUtil.randomString(15, true).getBytes();
        applyEncoding();
    }

    /**
     * Field order is prefix, 2-byte version, 2-byte command, 1-byte encoding, 4-byte bodyLength,
     * device id bytes, suffix, with DataOutputStream writing numbers big-endian. With the 8- and
     * 15-byte fillers and, for example, a 16-byte id, the header is 8+2+2+1+4+16+15 = 48 bytes.
     */
    private byte[] buildHeader() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try {
            dos.write(prefix);
            dos.writeShort(version);
            dos.writeShort(command);
            dos.writeByte(encoding);
            dos.writeInt(bodyLength);
            dos.write(deviceId.getBytes());
            dos.write(suffix);
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Bytes written before an IOException are still returned, so a failed write gives a short
        // header rather than null.
        return os.toByteArray();
    }

    private void applyEncoding() {
        switch (encoding) {
            case 1:
                int rand = new Random().nextInt(100) % 1;
                encoding = ConfigFlags.apply(encoding, rand + 1, (byte) 1);
                break;
            default:
                break;
        }

        // compressible still holds its default true here, so the constructor always applies index
        // 7 with value 1; setRequest later rewrites that index from the request.
        if (compressible) {
            encoding = ConfigFlags.apply(encoding, 7, (byte) 1);
        }
    }

    public void setRequest(BaseRequest request) {
        if (request != null) {
            try {
                // Common params are filled in before serialisation so that they appear in the JSON
                // body.
                if (request.hasCommonParams) {
                    request.initCommonParams();
                }
                this.compressible = request.compressible;
                encoding = ConfigFlags.apply(encoding, 7, (byte) (compressible ? 1 : 0));
                String j = JsonUtils.toJson(request);
                // A null or empty JSON string leaves body unchanged, which is null for a fresh
                // packet.
                if (!TextUtils.isEmpty(j)) {
                    this.body = j.getBytes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] toBytes() {
        byte[] packet = null;
        try {
            byte[] payload = CryptoManager.getInstance().encodePayload(encoding, body);
            // bodyLength must be set before buildHeader runs, because the header embeds it.
            this.bodyLength = payload == null ? 0 : payload.length;

            byte[] header = buildHeader();

            int length = header == null ? 0 : header.length;
            if (payload != null) {
                length += payload.length;
            }

            ByteArrayBuffer bab = new ByteArrayBuffer(length);
            bab.append(header, 0, header.length);
            if (payload != null) {
                bab.append(payload, 0, payload.length);
            }
            packet = bab.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }

    /**
     * The constructor reads the device id only once; call this when the session's id may have
     * changed before toBytes.
     */
    public void refreshDeviceId() {
        this.deviceId = AppSession.getInstance().getDeviceId();
    }
}
