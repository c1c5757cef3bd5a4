/*
 * Stand-in for the mini-game SDK's protobuf-micro message base: a message lists its fields in a
 * static __fieldMap__ (tags, field names, defaults) and is written and read in the protobuf wire
 * format. A message is also a field of the message that holds it.
 */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;

public class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {

    /** The fields of one message class, in tag order; names are its public field names. */
    public static final class FieldMap {
        final int[] tags;
        final String[] names;
        final Class<?> messageClass;

        FieldMap(int[] tags, String[] names, Class<?> messageClass) {
            this.tags = tags;
            this.names = names;
            this.messageClass = messageClass;
        }

        PBField<?> field(MessageMicro<?> message, int index) {
            try {
                return (PBField<?>) messageClass.getField(names[index]).get(message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(messageClass + " has no public field " + names[index], e);
            }
        }
    }

    /** The defaults are the ones the message's constructor gives its fields. */
    public static FieldMap initFieldMap(int[] tags, String[] names, Object[] defaults, Class<?> messageClass) {
        return new FieldMap(tags, names, messageClass);
    }

    private FieldMap fieldMap() {
        try {
            return (FieldMap) getClass().getField("__fieldMap__").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " has no __fieldMap__", e);
        }
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    /** A message has a value once it was read or any of its fields has one. */
    @Override
    public boolean has() {
        if (hasFlag) {
            return true;
        }
        FieldMap map = fieldMap();
        for (int i = 0; i < map.tags.length; i++) {
            if (map.field(this, i).has()) {
                return true;
            }
        }
        return false;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldMap map = fieldMap();
        for (int i = 0; i < map.tags.length; i++) {
            map.field(this, i).writeTo(out, map.tags[i]);
        }
        return out.toByteArray();
    }

    /** Reads the encoded fields into this message; fields it does not know are skipped. */
    @SuppressWarnings("unchecked")
    public T mergeFrom(byte[] data) throws InvalidProtocolException {
        Input in = new Input(data);
        FieldMap map = fieldMap();
        while (!in.atEnd()) {
            int tag = (int) in.readVarint();
            if (tag >>> 3 == 0) {
                throw new InvalidProtocolException("invalid tag " + tag);
            }
            int index = -1;
            for (int i = 0; i < map.tags.length && index < 0; i++) {
                if (map.tags[i] == tag) {
                    index = i;
                }
            }
            if (index < 0) {
                in.skip(tag & 7);
            } else {
                map.field(this, index).readFrom(in);
            }
        }
        return (T) this;
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        if (has()) {
            writeLengthDelimited(out, tag, toByteArray());
        }
    }

    @Override
    void readFrom(Input in) throws InvalidProtocolException {
        mergeFrom(in.readBytes());
        hasFlag = true;
    }
}
