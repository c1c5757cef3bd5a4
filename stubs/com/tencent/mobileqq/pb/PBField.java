/*
 * Stand-in for the mini-game SDK's protobuf-micro runtime (com.tencent.mobileqq.pb): the base of
 * every field type, its factories, and the protobuf wire format (varints, length-delimited
 * values) the types share.
 */
package com.tencent.mobileqq.pb;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public abstract class PBField<T> {
    /** Set by set() and by reading the field; only fields that have a value are written. */
    protected boolean hasFlag;

    public static PBStringField initString(String value) {
        return new PBStringField(value);
    }

    public static PBUInt32Field initUInt32(int value) {
        return new PBUInt32Field(value);
    }

    public static PBEnumField initEnum(int value) {
        return new PBEnumField(value);
    }

    public static <T extends MessageMicro<T>> PBRepeatMessageField<T> initRepeatMessage(Class<T> messageClass) {
        return new PBRepeatMessageField<>(messageClass);
    }

    public boolean has() {
        return hasFlag;
    }

    /** Writes the field under tag (field number << 3 | wire type) when it has a value. */
    abstract void writeTo(ByteArrayOutputStream out, int tag);

    /** Reads one occurrence of the field; its tag has been read already. */
    abstract void readFrom(Input in) throws InvalidProtocolException;

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    static void writeLengthDelimited(ByteArrayOutputStream out, int tag, byte[] bytes) {
        writeVarint(out, tag);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** A cursor over encoded bytes. */
    static final class Input {
        private final byte[] buffer;
        private int position;

        Input(byte[] buffer) {
            this.buffer = buffer;
        }

        boolean atEnd() {
            return position >= buffer.length;
        }

        long readVarint() throws InvalidProtocolException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (atEnd()) {
                    throw new InvalidProtocolException("truncated varint");
                }
                byte b = buffer[position++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new InvalidProtocolException("malformed varint");
        }

        byte[] readBytes() throws InvalidProtocolException {
            long length = readVarint();
            if (length < 0 || length > buffer.length - position) {
                throw new InvalidProtocolException("truncated length-delimited field");
            }
            position += (int) length;
            return Arrays.copyOfRange(buffer, position - (int) length, position);
        }

        /** Steps over a value of a field this message does not know. */
        void skip(int wireType) throws InvalidProtocolException {
            if (wireType == 0) {
                readVarint();
            } else if (wireType == 2) {
                readBytes();
            } else if (wireType == 1 || wireType == 5) {
                int size = wireType == 1 ? 8 : 4;
                if (size > buffer.length - position) {
                    throw new InvalidProtocolException("truncated fixed field");
                }
                position += size;
            } else {
                throw new InvalidProtocolException("unsupported wire type " + wireType);
            }
        }
    }
}
