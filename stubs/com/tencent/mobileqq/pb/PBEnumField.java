/* Stand-in for the mini-game SDK's protobuf-micro enum field (int32 varint): a uint32 field whose negative values go sign-extended. */
package com.tencent.mobileqq.pb;

public final class PBEnumField extends PBUInt32Field {
    PBEnumField(int value) {
        super(value);
    }

    @Override
    long wireValue() {
        return get();
    }
}
