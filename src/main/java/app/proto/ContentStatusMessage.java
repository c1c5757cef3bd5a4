/*
 * Protobuf message holding a content id, a numeric status, a message string and an enum existence
 * status, each starting at an empty or zero default.
 */
package app.proto;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;

import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;

public final class ContentStatusMessage extends MessageMicro<ContentStatusMessage> {
    public final PBEnumField existStatus;
    public final PBStringField msg;
    public final PBUInt32Field status;
    public final PBStringField contentId;
    /**
     * Tags, names and defaults are listed in field order. Each tag is the field number shifted
     * left three bits plus the wire type, so 10 is field 1 as a length-delimited string and 16 is
     * field 2 as a varint.
     */
    public static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 26, 32}, new String[]{"contentId", "status", "msg", "existStatus"}, new Object[]{"", 0, "", 0}, ContentStatusMessage.class);

    public ContentStatusMessage() {
        this.contentId = PBField.initString("");
        this.status = PBField.initUInt32(0);
        this.msg = PBField.initString("");
        this.existStatus = PBField.initEnum(0);
    }
}
