/* Stand-in for the mini-game SDK's protobuf-micro enum field (int32 varint). */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;

public final class PBEnumField extends PBField<Integer> {
    private int value;

    PBEnumField(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
        hasFlag = true;
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        if (hasFlag) {
            writeVarint(out, tag);
            writeVarint(out, value);
        }
    }

    @Override
    void readFrom(Input in) throws InvalidProtocolException {
        set((int) in.readVarint());
    }
}
