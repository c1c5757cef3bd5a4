/* Stand-in for the mini-game SDK's protobuf-micro repeated message field (one length-delimited entry per element). */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    private final Class<T> messageClass;
    private final List<T> values = new ArrayList<>();

    PBRepeatMessageField(Class<T> messageClass) {
        this.messageClass = messageClass;
    }

    public List<T> get() {
        return values;
    }

    public void add(T value) {
        values.add(value);
    }

    @Override
    public boolean has() {
        return !values.isEmpty();
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        for (T value : values) {
            writeLengthDelimited(out, tag, value.toByteArray());
        }
    }

    @Override
    void readFrom(Input in) throws InvalidProtocolException {
        T value;
        try {
            value = messageClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(messageClass + " has no public no-arg constructor", e);
        }
        value.mergeFrom(in.readBytes());
        values.add(value);
    }
}
