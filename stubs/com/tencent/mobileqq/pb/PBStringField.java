/* Stand-in for the mini-game SDK's protobuf-micro string field (length-delimited UTF-8). */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class PBStringField extends PBField<String> {
    private String value;

    PBStringField(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
        hasFlag = true;
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        if (hasFlag) {
            writeLengthDelimited(out, tag, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    void readFrom(Input in) throws InvalidProtocolException {
        set(new String(in.readBytes(), StandardCharsets.UTF_8));
    }
}
