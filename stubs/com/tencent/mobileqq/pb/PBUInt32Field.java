/* Stand-in for the mini-game SDK's protobuf-micro uint32 field (unsigned varint). */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;

public class PBUInt32Field extends PBField<Integer> {
    private int value;

    PBUInt32Field(int value) {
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
            writeVarint(out, wireValue());
        }
    }

    /** The value as the varint carries it: unsigned, 32 bits. */
    long wireValue() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    void readFrom(Input in) throws InvalidProtocolException {
        set((int) in.readVarint());
    }
}
