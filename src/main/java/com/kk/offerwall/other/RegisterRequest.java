/*
 * Register request whose static buildRegisterMessage makes a 101/0x00 packet holding an
 * InitRequest filled by fillRequestBody, so callers can build it without a task instance.
 */
package com.kk.offerwall.other;

import com.kk.j.entity.InitRequest;

public class RegisterRequest extends RequestTask<InitRequest> {

    static Packet buildRegisterMessage() {
        Packet message = new Packet((short) 101, (byte) 0x00);
        InitRequest request = new InitRequest();
        request.fillRequestBody();
        message.setRequest(request);
        return message;
    }

    @Override
    Packet createMessage() {
        return buildRegisterMessage();
    }
}
